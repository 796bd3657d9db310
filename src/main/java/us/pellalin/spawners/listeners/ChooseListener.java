/*
 * Drives the spawner menus. Right-clicking a spawner block opens the amount inventory if enabled,
 * else the upgrade inventory. Clicking an upgrade-type item in the main menu opens that type's
 * upgrade inventory. Closing the main menu can reopen the amount inventory a tick later. The
 * clicked location is stored as spawner_location player metadata before a menu opens, and the
 * later handlers get the spawner from the spawner manager by player. The chosen type is stored as
 * upgrade_type metadata, which the delayed reopen checks.
 */
package us.pellalin.spawners.listeners;

import com.cryptomorin.xseries.XMaterial;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.managers.AmountInvManager;
import us.pellalin.spawners.managers.HookManager;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.managers.UpgradeManager;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.templates.XListener;
import us.pellalin.spawners.utils.NBTEditor;
import us.pellalin.spawners.utils.Util;

public class ChooseListener extends XListener {

    private AmountInvManager amountInvManager;
    private HookManager hookManager;
    private SpawnersManager spawnersManager;
    private UpgradeManager upgradeManager;

    public ChooseListener(Core core) {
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

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void openMainInv(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        if (event.getClickedBlock().getType() != XMaterial.SPAWNER.parseMaterial()) {
            return;
        }
        // Holding a spawner item leaves the interaction alone, so the normal block interaction
        // such as placing goes ahead.
        if (event.getItem() != null && event.getItem().getType() == XMaterial.SPAWNER.parseMaterial()) {
            return;
        }

        Player player = event.getPlayer();
        Location loc = event.getClickedBlock().getLocation();
        // Cancelled before the permission check, so even a refused player gets no normal
        // interaction with the block.
        event.setCancelled(true);

        if (!this.hookManager.isAllowed(player, loc)) {
            getCore().sendMsg(player, "NO_UPGRADE");
            return;
        }

        CreatureSpawner cs = (CreatureSpawner) event.getClickedBlock().getState();
        UpgradedSpawner spawner = this.spawnersManager.getSpawners().getOrDefault(loc, null);
        // A spawner with no record is created, stored and given a hologram before any menu opens.
        if (spawner == null) {
            this.spawnersManager.getSpawners().put(loc, spawner = this.spawnersManager.createSpawner(loc, cs.getSpawnedType()));
            this.spawnersManager.updateHolo(spawner);
        }

        // Refused only when this type has no upgrades and the amount inventory is off; with the
        // amount inventory on, the menu opens even without upgrades.
        if (!this.upgradeManager.getUpgrades().containsKey(spawner.getType()) && !this.amountInvManager.isEnabled()) {
            getCore().sendMsg(player, "NO_UPGRADE");
            return;
        }

        player.setMetadata("spawner_location", new FixedMetadataValue(getCore(), Util.locationToString(loc)));
        // An enabled amount inventory takes precedence over the upgrade inventory.
        if (this.amountInvManager.isEnabled()) {
            this.amountInvManager.openInv(player, spawner);
            return;
        }
        this.upgradeManager.openUpgradeInventory(player, spawner);
    }

    @EventHandler
    public void chooseUpgradeType(InventoryClickEvent event) {
        if (event.getInventory() == null) {
            return;
        }

        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) {
            return;
        }

        Player player = (Player) event.getWhoClicked();
        // No spawner for this player means the click is not handled here.
        UpgradedSpawner spawner = this.spawnersManager.getSpawner(player);
        if (spawner == null) {
            return;
        }

        // The title is rebuilt from the main inventory template with {entity} filled in, then cut
        // to 32 characters unless long titles are allowed; e.g. a 40-character title compares on
        // its first 32.
        String title = this.upgradeManager.getMainInv().getTitle().replace("{entity}", Util.getName(spawner.getType()));
        if (!getCore().isAllowLongTitles()) {
            if (title.length() > 32) {
                title = title.substring(0, 32);
            }
        }

        if (!event.getView().getTitle().equals(title)) {
            return;
        }

        // Every click in the main menu is cancelled, so items cannot be moved out of it.
        event.setCancelled(true);

        String utype;
        // Items with an empty upgrade_type tag do nothing beyond the cancelled click.
        if ((utype = NBTEditor.get(event.getCurrentItem(), "upgrade_type")).isEmpty()) {
            return;
        }

        // valueOf throws IllegalArgumentException if the tag holds a name that is not an
        // UpgradeType constant.
        UpgradeType type = UpgradeType.valueOf(utype);
        // Closing fires the close handler, whose reopen waits one tick; upgrade_type is set below
        // in this same tick, so that reopen skips, while a refused choice sets no metadata and the
        // amount inventory comes back.
        player.closeInventory();

        // A type with no upgrades, or none of this kind, has nothing to open.
        if (!this.upgradeManager.getUpgrades().containsKey(spawner.getType()) || this.upgradeManager.getUpgrades().get(spawner.getType()).get(type).isEmpty()) {
            getCore().sendMsg(player, "NO_UPGRADE");
            return;
        }

        player.setMetadata("upgrade_type", new FixedMetadataValue(getCore(), type.toString()));
        this.upgradeManager.openInv(player, spawner, type);
    }

    @EventHandler
    public void reopenAmountInventory(InventoryCloseEvent event) {
        // Runs only when the amount inventory is enabled and set to reopen.
        if (!this.amountInvManager.isEnabled() || !this.amountInvManager.isReopen()) {
            return;
        }

        Player player = (Player) event.getPlayer();
        UpgradedSpawner spawner = this.spawnersManager.getSpawner(player);
        if (spawner == null) {
            return;
        }

        // Built the same way as in chooseUpgradeType, so only closing the main menu triggers a
        // reopen.
        String title = this.upgradeManager.getMainInv().getTitle().replace("{entity}", Util.getName(spawner.getType()));
        if (!getCore().isAllowLongTitles()) {
            if (title.length() > 32) {
                title = title.substring(0, 32);
            }
        }

        if (!event.getView().getTitle().equals(title)) {
            return;
        }

        // The reopen runs one tick later, after the close has finished; by then a chosen upgrade
        // type has set upgrade_type, and the task skips such players and those who went offline.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isOnline()) {
                    return;
                }
                if (player.hasMetadata("upgrade_type")) {
                    return;
                }
                ChooseListener.this.amountInvManager.openInv(player, spawner);
            }
        }.runTaskLater(getCore(), 1L);
    }

}
