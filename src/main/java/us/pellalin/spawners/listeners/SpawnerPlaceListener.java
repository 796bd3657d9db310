/*
 * Handles a spawner placement by either merging the placed spawner into a nearby matching stack or
 * creating a new spawner block. Managers are fetched in initialize and cleared in deinitialize, so
 * the handler depends on initialize having run. The merge path caps the stack at the per-type
 * limit and hands any overflow back as an item, while the new-block path sets up the block and
 * registers the spawner by location. Both paths consume the held item, and the SuperiorSkyblock
 * hook is told about added amounts when that hook is active.
 */
package us.pellalin.spawners.listeners;

import com.cryptomorin.xseries.XMaterial;

import java.text.NumberFormat;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.inventory.ItemStack;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.events.SpawnerPlaceEvent;
import us.pellalin.spawners.hooks.SuperiorSkyblockParserHook;
import us.pellalin.spawners.managers.HookManager;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.objects.RateUpgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.templates.XListener;
import us.pellalin.spawners.utils.Files;

public class SpawnerPlaceListener extends XListener {
    private HookManager hookManager;
    private OptionsManager optionsManager;
    private SpawnersManager spawnersManager;

    public SpawnerPlaceListener(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        this.hookManager = getCore().getManager(HookManager.class);
        this.optionsManager = getCore().getManager(OptionsManager.class);
        this.spawnersManager = getCore().getManager(SpawnersManager.class);
    }

    @Override
    public void deinitialize() {
        this.hookManager = null;
        this.optionsManager = null;
        this.spawnersManager = null;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void spawnerPlace(SpawnerPlaceEvent event) {
        Player player = event.getPlayer();
        UpgradedSpawner placed = event.getSpawner();
        Location loc = placed.getLoc();
        EntityType type = placed.getType();
        int amount = placed.getAmount();
        int limit = optionsManager.getOption(type, OptionsManager.Option.SPAWNER_LIMIT);
        boolean placeAll = optionsManager.getOption(type, OptionsManager.Option.SPAWNER_SNEAK_PLACE);
        // Looks for an existing nearby spawner with the same type and upgrades; a non-null result
        // switches the handler from creating a block to merging.
        UpgradedSpawner spawner = spawnersManager.getNear(loc, type, placed.getUpgrades());
        boolean added = false;
        // Holds the overflow item and stays null when everything fits or no merge happens.
        ItemStack rest = null;
        if (spawner != null) {
            // Cancelled as soon as a match exists and before the limit check, so the refusal path
            // below also leaves the event cancelled.
            event.setCancelled(true);
            // A stack at or above the limit is refused; the stack keeps its size and the held item
            // is left untouched.
            if (spawner.getAmount() >= limit) {
                List<Files.Pair<String, String>> placeholders = spawnersManager.getPlaceholders(placed);
                placeholders.add(new Files.Pair<>("{limit}", NumberFormat.getNumberInstance().format(limit)));
                getCore().sendMsg(player, "MAX_SPAWNER_SIZE", placeholders);
                return;
            }

            // Overflow case: only the part that fits is merged, filling the stack to the limit,
            // and the leftover is handed back below. With limit 10, stack 7 and amount 5, 3 are
            // merged and a drop of 2 comes back.
            if (spawner.getAmount() + amount > limit) {
                int merged = limit - spawner.getAmount();
                rest = optionsManager.getDrop(spawner, amount - merged);
                amount = merged;
            }

            spawner.setAmount(spawner.getAmount() + amount);
            spawnersManager.updateHolo(spawner);

            // The hook receives only the merged count, never the overflow.
            if (hookManager.isUsingSuperiorSkyblock())
                SuperiorSkyblockParserHook.handleSpawnerPlace(spawner, amount, hookManager.isUsingSS2Parser());

            added = true;
        }

        // Runs for both the merge and new-block paths. Normally one item is taken from the hand,
        // but a hand of exactly one, or sneaking with sneak-place enabled, clears the hand. A hand
        // of 5 while not sneaking becomes 4.
        if (player.getItemInHand().getAmount() != 1 && (!placeAll || !player.isSneaking()))
            player.getItemInHand().setAmount(player.getItemInHand().getAmount() - 1);
        else
            player.setItemInHand(new ItemStack(Material.AIR));

        // A merged stack needs no block of its own. A leftover becomes the hand when the whole hand
        // was placed, else its own item: a full inventory drops it at the player's feet, as a give
        // does.
        if (added) {
            if (rest == null) return;
            if (placeAll && player.isSneaking()) {
                player.setItemInHand(rest);
            } else if (player.getInventory().firstEmpty() != -1) {
                player.getInventory().addItem(rest);
            } else {
                player.getWorld().dropItemNaturally(player.getLocation(), rest);
            }
            return;
        }

        // New-block path: the block becomes a spawner and update() commits its spawned type. The
        // spawn-rate upgrade is then applied to the block state, and the placed object is stored
        // under the block's location so later lookups find it.
        Block block = loc.getBlock();
        block.setType(XMaterial.SPAWNER.parseMaterial());
        CreatureSpawner cs = (CreatureSpawner) block.getState();
        cs.setSpawnedType(type);
        cs.update();
        // The cast requires the SPAWN_RATE entry, when present, to be a RateUpgrade.
        RateUpgrade supgrade = (RateUpgrade) placed.getUpgrades().get(UpgradeType.SPAWN_RATE);
        spawnersManager.setSpawnRate(cs, supgrade);
        spawnersManager.getSpawners().put(cs.getLocation(), placed);
        spawnersManager.updateHolo(placed);


        // Unlike the merge path, only amount - 1 is reported, so a single spawner reports nothing.
        // For amount 3 the hook receives 2.
        if (amount > 1 && hookManager.isUsingSuperiorSkyblock())
            SuperiorSkyblockParserHook.handleSpawnerPlace(placed, amount - 1, hookManager.isUsingSS2Parser());

    }

}
