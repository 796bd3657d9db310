/*
 * Fills an upgrade inventory just before it opens and then shows it to the player. Each upgrade
 * offered by the event gets a cloned item with its placeholders filled and its id written as NBT,
 * and that item is set at the upgrade's slot. UpgradeListener later finds the clicked upgrade by
 * raw slot, so the slots used here are the ones clicks resolve against.
 */
package us.pellalin.spawners.listeners;

import java.text.NumberFormat;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.inventory.ItemStack;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.events.UpgradeInventoryPreOpenEvent;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.objects.RateUpgrade;
import us.pellalin.spawners.objects.Upgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.templates.XListener;
import us.pellalin.spawners.utils.Files;
import us.pellalin.spawners.utils.NBTEditor;
import us.pellalin.spawners.utils.Util;

public class UpgradeInventoryPreOpenListener extends XListener {
    private SpawnersManager manager;

    public UpgradeInventoryPreOpenListener(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        this.manager = getCore().getManager(SpawnersManager.class);
    }

    @Override
    public void deinitialize() {
        this.manager = null;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void upgradeInventoryPreOpen(UpgradeInventoryPreOpenEvent event) {
        if (event.isCancelled()) return;
        Player player = event.getPlayer();
        UpgradedSpawner spawner = event.getSpawner();
        // The spawner's current upgrade of this type, or null, decides which item variant each
        // entry shows.
        Upgrade upgrade = spawner.getUpgrades().get(event.getType());
        event.getUpgrades().forEach(u -> {
            // The current upgrade shows its purchased item and every other upgrade shows its
            // purchase item. Cloning means the edits below work on a copy, not on the stored item
            // objects.
            ItemStack up = (upgrade != null && upgrade.getId().equals(u.getId())) ? u.getPurchased().clone() : u.getPurchase().clone();
            List<Files.Pair<String, String>> pairs = manager.getPairs(spawner.getType(), spawner.getUpgrades());
            pairs.add(new Files.Pair<>("{amount}", NumberFormat.getNumberInstance().format(spawner.getAmount())));
            pairs.add(new Files.Pair<>("{price}", NumberFormat.getNumberInstance().format(u.getPrice())));
            // The total is unit price times stack size: a price of 250 with 3 spawners gives 750.
            pairs.add(new Files.Pair<>("{total_price}", NumberFormat.getNumberInstance().format(u.getPrice() * spawner.getAmount())));
            // Every non-DROP upgrade is cast to RateUpgrade, so those upgrade types must hold rate
            // upgrades.
            if (event.getType() != UpgradeType.DROP) pairs.add(new Files.Pair<>("{multiplier}", String.valueOf(((RateUpgrade) u).getRate())));
            up = Util.replace(up, pairs);
            up = NBTEditor.set(up, "upgrade_id", u.getId(), String.class);
            event.getInventory().setItem(u.getSlot(), up);
        });

        player.openInventory(event.getInventory());
    }

}
