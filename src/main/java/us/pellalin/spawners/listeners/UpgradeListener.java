/*
 * Drives clicks and closing in the upgrade inventory. Both handlers act only while the player
 * carries the upgrade_type metadata, which SpawnerUpgradeListener sets after opening the
 * inventory. A valid click on a new upgrade removes that metadata, closes the view, checks the
 * balance and fires SpawnerUpgradeEvent. A plain close removes the metadata and, one tick later,
 * reopens the amount or main inventory depending on the reopen settings.
 */
package us.pellalin.spawners.listeners;

import java.text.NumberFormat;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.scheduler.BukkitRunnable;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.events.SpawnerUpgradeEvent;
import us.pellalin.spawners.managers.AmountInvManager;
import us.pellalin.spawners.managers.HookManager;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.managers.UpgradeManager;
import us.pellalin.spawners.objects.Upgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.templates.XListener;
import us.pellalin.spawners.utils.Util;

public class UpgradeListener extends XListener {
    private AmountInvManager amountInvManager;
    private HookManager hookManager;
    private SpawnersManager spawnersManager;
    private UpgradeManager upgradeManager;

    public UpgradeListener(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        this.amountInvManager = getCore().getManager(AmountInvManager.class);
        this.hookManager = getCore().getManager(HookManager.class);
        this.spawnersManager = getCore().getManager(SpawnersManager.class);
        this.upgradeManager = getCore().getManager(UpgradeManager.class);
    }

    @Override
    public void deinitialize() {
        this.amountInvManager = null;
        this.hookManager = null;
        this.spawnersManager = null;
        this.upgradeManager = null;
    }

    @EventHandler
    public void inventoryClickSpawnerUpgrade(InventoryClickEvent event) {
        if (event.getInventory() == null) return;

        Player player = (Player) event.getWhoClicked();

        if (!player.hasMetadata("upgrade_type")) return;

        UpgradeType type = UpgradeType.valueOf(player.getMetadata("upgrade_type").get(0).asString());
        UpgradedSpawner spawner = spawnersManager.getSpawner(player);

        if (spawner == null) return;

        String upgradeName = upgradeManager.getUpgradeId(spawner.getUpgrades().get(type));
        // The expected title is rebuilt from the configured template, so a click can be matched to
        // this spawner's upgrade inventory by view title.
        String title = upgradeManager.getUpgradeInvs().get(type).getTitle()
                .replace("{entity}", Util.getName(spawner.getType()))
                .replace("{upgrade}", upgradeName);

        // Without long titles, the expected title is cut to 32 characters, so a 40-character title
        // is compared by its first 32.
        if (!getCore().isAllowLongTitles() && title.length() > 32) title = title.substring(0, 32);

        if (!event.getView().getTitle().equals(title)) return;

        // Cancelled before any item check, so nothing can be taken from or moved within this
        // inventory.
        event.setCancelled(true);

        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;

        // The raw slot matches the slot where UpgradeInventoryPreOpenListener placed each upgrade
        // item; empty or unmapped slots do nothing.
        Upgrade upgrade = upgradeManager.getUpgrade(spawner.getType(), type, event.getRawSlot());

        if (upgrade == null) return;

        Upgrade current = spawner.getUpgrades().get(type);

        if (current != null && current.getId().equals(upgrade.getId())) {
            getCore().sendMsg(player, "ALREADY_UPGRADED");

            return;
        }

        // The tag is removed before closing so the close handler returns early and does not reopen
        // a menu over the purchase.
        player.removeMetadata("upgrade_type", getCore());
        player.closeInventory();

        // A price of 50 on a stack of 4 costs 200. With a balance of 150 the player gets NO_MONEY,
        // and the inventory is already closed.
        double cost = upgrade.getPrice() * spawner.getAmount();

        if (hookManager.getEcon().getBalance(player) < cost) {
            getCore().sendMsg(player, "NO_MONEY", NumberFormat.getNumberInstance().format(cost));

            return;
        }

        // Passes a clone, so the event's handlers work on their own copy of the configured
        // upgrade.
        getCore().getServer().getPluginManager().callEvent(new SpawnerUpgradeEvent(player, spawner, upgrade.clone()));
    }

    @EventHandler
    public void inventoryCloseSpawnerUpgrade(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();

        if (!player.hasMetadata("upgrade_type")) return;

        player.removeMetadata("upgrade_type", getCore());

        UpgradedSpawner spawner = spawnersManager.getSpawner(player);

        if (spawner == null) return;

        // With neither reopen setting on, the inventory simply stays closed.
        if (!(amountInvManager.isReopen() || upgradeManager.isReopen()))
            return;

        // Deferred one tick so the next inventory opens after this close has finished; the online
        // check covers a player leaving during that tick.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isOnline()) return;

                UpgradeType alone = upgradeManager.getUpgradeTypeIfAlone(spawner.getType());

                // When the spawner type has only one upgrade type, the amount inventory is
                // reopened if it is enabled and set to reopen. Otherwise spawner_location metadata
                // is cleared, as it also is on the main-menu branch when reopen is off.
                if (alone != null) {
                    if (amountInvManager.isEnabled() && amountInvManager.isReopen())
                        amountInvManager.openInv(player, spawner);
                    else
                        player.removeMetadata("spawner_location", getCore());
                } else {
                    if (!upgradeManager.isReopen())
                        player.removeMetadata("spawner_location", getCore());
                    else
                        upgradeManager.openMainInv(player, spawner);
                }
            }
        }.runTaskLater(getCore(), 1L);
    }


}
