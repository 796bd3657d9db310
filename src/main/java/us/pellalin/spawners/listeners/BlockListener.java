/*
 * Handles spawner blocks in the world. Placing a spawner item creates a stored upgraded spawner,
 * and breaking one raises a SpawnerBreakEvent. An explosion drops a share of a spawner stack and
 * destroys the block only when the stack runs out. Break and explosion handlers look up the stored
 * UpgradedSpawner by block location and, if none is stored, create and store one from the block's
 * spawned type. Manager references are set in initialize and cleared in deinitialize, so the
 * handlers need initialize to have run.
 */
package us.pellalin.spawners.listeners;

import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.metadata.FixedMetadataValue;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.events.SpawnerBreakEvent;
import us.pellalin.spawners.events.SpawnerPlaceEvent;
import us.pellalin.spawners.managers.HookManager;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.objects.SpawnerItem;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.templates.XListener;

public class BlockListener extends XListener {

    private HookManager hookManager;
    private OptionsManager optionsManager;
    private SpawnersManager spawnersManager;

    public BlockListener(Core core) {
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

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void blockPlace(BlockPlaceEvent event) {
        SpawnerItem spawnerItem;
        // Items the options manager does not parse as spawners leave the placement untouched.
        if ((spawnerItem = this.optionsManager.parseSpawner(event.getItemInHand())) == null) {
            return;
        }

        Player player = event.getPlayer();
        Location loc = event.getBlock().getLocation();
        // The check runs before any spawner is created, so a refused placement stores nothing.
        if (!this.hookManager.isAllowed(player, loc)) {
            event.setCancelled(true);
            getCore().sendMsg(player, "NO_PLACE");
            return;
        }

        boolean placeAll = this.optionsManager.getOption(spawnerItem.getType(), OptionsManager.Option.SPAWNER_SNEAK_PLACE);
        // With sneak-place on for this type, sneaking multiplies by the whole held stack; e.g. an
        // item worth 2 with 5 in hand gives 10, otherwise 2.
        int amount = spawnerItem.getAmount() * ((placeAll && player.isSneaking()) ? player.getItemInHand().getAmount() : 1);

        // Spawner Upgrades
        UpgradedSpawner spawner = this.spawnersManager.createSpawner(loc, spawnerItem.getType(), amount);
        // Upgrades carried on the item are copied onto the new spawner.
        spawner.getUpgrades().putAll(spawnerItem.getUpgrades());

        // Call event
        SpawnerPlaceEvent spawnerPlaceEvent = new SpawnerPlaceEvent(player, spawner);
        getCore().getServer().getPluginManager().callEvent(spawnerPlaceEvent);
        // Listeners of SpawnerPlaceEvent can veto the block placement by cancelling it.
        if (spawnerPlaceEvent.isCancelled()) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void blockBreak(BlockBreakEvent event) {
        // XMaterial resolves the spawner material for the running server version.
        if (event.getBlock().getType() != XMaterial.SPAWNER.parseMaterial()) {
            return;
        }

        Location loc = event.getBlock().getLocation();
        CreatureSpawner cs = (CreatureSpawner) event.getBlock().getState();
        // A missing record is created from the block's spawned type and stored, so the break event
        // always carries a spawner.
        UpgradedSpawner spawner = this.spawnersManager.getSpawners().getOrDefault(loc, null);
        if (spawner == null) {
            this.spawnersManager.getSpawners().put(loc, spawner = this.spawnersManager.createSpawner(loc, cs.getSpawnedType()));
        }

        // Without SuperiorSkyblock the block itself is never broken by the server here; with it,
        // the break goes ahead unless the event below is cancelled.
        if (!this.hookManager.isUsingSuperiorSkyblock()) {
            event.setCancelled(true);
        }

        Player player = event.getPlayer();
        SpawnerBreakEvent spawnerBreakEvent = new SpawnerBreakEvent(player, spawner);
        getCore().getServer().getPluginManager().callEvent(spawnerBreakEvent);
        // Cancelling the SpawnerBreakEvent cancels the block break in either case.
        if (spawnerBreakEvent.isCancelled()) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void entityExplode(EntityExplodeEvent event) {
        Entity entity = event.getEntity();
        // Explosions with no source entity, or from the ender dragon, are left untouched by this
        // handler.
        if (entity == null || entity instanceof EnderDragon) {
            return;
        }

        List<Block> remove = new ArrayList<>();
        Random random = new Random();
        event.blockList().forEach(block -> {
            if (block.getType() != XMaterial.SPAWNER.parseMaterial()) {
                return;
            }

            // Mark the spawner block as being broken
            block.setMetadata("spawner_breaking", new FixedMetadataValue(getCore(), true));

            // As in blockBreak, a spawner with no record gets one created and stored first.
            Location loc = block.getLocation();
            CreatureSpawner cs = (CreatureSpawner) block.getState();
            UpgradedSpawner spawner = this.spawnersManager.getSpawners().getOrDefault(loc, null);
            if (spawner == null) {
                this.spawnersManager.getSpawners().put(loc, spawner = this.spawnersManager.createSpawner(loc, cs.getSpawnedType()));
            }

            double dropPercent = this.optionsManager.getOption(spawner.getType(), OptionsManager.Option.SPAWNER_DROP_PERCENT);
            double dropChance = this.optionsManager.getOption(spawner.getType(), OptionsManager.Option.SPAWNER_DROP_CHANCE);
            // Drop amount is the stack times the drop percent, rounded, at least 1 and at most the
            // stack; e.g. 10 at 0.25 gives round(2.5) = 3, and 1 at 0.1 still gives 1.
            int amount = (int) Math.min(spawner.getAmount(), Math.max(1, Math.round(spawner.getAmount() * dropPercent)));
            // The chance is rolled per spawner block; a failed roll still takes the amount off the
            // stack, so those spawners are lost.
            if (random.nextDouble() <= dropChance) {
                block.getWorld().dropItemNaturally(loc, this.optionsManager.getDrop(spawner, amount));
            }

            spawner.setAmount(spawner.getAmount() - amount);
            // A used-up stack is removed from storage and its block stays in the explosion list to
            // be destroyed; otherwise the hologram is refreshed and the block is spared.
            if (spawner.getAmount() == 0) {
                this.spawnersManager.removeSpawner(loc);
                return;
            }

            this.spawnersManager.updateHolo(spawner);
            remove.add(block);
        });

        // Blocks are taken out after the loop because forEach is still iterating the list inside
        // it.
        event.blockList().removeAll(remove);
    }

}
