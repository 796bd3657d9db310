// Stand-in for SuperiorSkyblock2's API (com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI): players,
// islands with their blocks, worth and multipliers, block values, the spawners provider, and disbanding.
package com.bgsoftware.superiorskyblock.api;

import com.bgsoftware.superiorskyblock.api.events.IslandDisbandEvent;
import com.bgsoftware.superiorskyblock.api.handlers.BlockValuesManager;
import com.bgsoftware.superiorskyblock.api.hooks.SpawnersProvider;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.key.Key;
import com.bgsoftware.superiorskyblock.api.objects.Pair;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class SuperiorSkyblockAPI {
    private static Plugin plugin;
    private static final Map<UUID, SuperiorPlayer> players = new HashMap<>();
    private static final List<Island> islands = new ArrayList<>();
    private static final Map<Key, BigDecimal[]> values = new HashMap<>();
    private static SpawnersProvider spawnersProvider;

    /** Set up when the plugin is enabled: no islands, no values, no provider. */
    public static void load(Plugin plugin) {
        SuperiorSkyblockAPI.plugin = plugin;
        players.clear();
        islands.clear();
        values.clear();
        spawnersProvider = null;
    }

    public static SuperiorPlayer getPlayer(Player player) {
        return players.computeIfAbsent(player.getUniqueId(), id -> () -> id);
    }

    public static Island getIslandAt(Location location) {
        return islands.stream().filter(island -> island.isInsideRange(location)).findFirst().orElse(null);
    }

    public static void setSpawnersProvider(SpawnersProvider provider) {
        spawnersProvider = provider;
    }

    public static SpawnersProvider getSpawnersProvider() {
        return spawnersProvider;
    }

    public static BlockValuesManager getBlockValues() {
        return BLOCK_VALUES;
    }

    /** A new island of the owner, reaching size blocks from its centre each way. */
    public static Island createIsland(SuperiorPlayer owner, Location center, int size) {
        Island island = new IslandImpl(owner, center, size);
        islands.add(island);
        return island;
    }

    /** The island is disbanded: IslandDisbandEvent is fired and, unless it is cancelled, the island is gone. */
    public static void disbandIsland(Island island) {
        IslandDisbandEvent event = new IslandDisbandEvent(island.getOwner(), island);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) islands.remove(island);
    }

    private static final BlockValuesManager BLOCK_VALUES = new BlockValuesManager() {
        @Override
        public BigDecimal getBlockWorth(Key key) {
            return values.containsKey(key) ? values.get(key)[0] : BigDecimal.ZERO;
        }

        @Override
        public BigDecimal getBlockLevel(Key key) {
            return values.containsKey(key) ? values.get(key)[1] : BigDecimal.ZERO;
        }

        @Override
        public void registerCustomKey(Key key, BigDecimal worthValue, BigDecimal levelValue) {
            values.put(key, new BigDecimal[] {worthValue, levelValue});
        }
    };

    private static final class IslandImpl implements Island {
        private final SuperiorPlayer owner;
        private final Location center;
        private final int size;
        private final Set<SuperiorPlayer> members = new HashSet<>();
        private final Map<Key, Integer> blockCounts = new HashMap<>();
        private boolean beingRecalculated;
        private double spawnerRates = 1;
        private double mobDrops = 1;

        IslandImpl(SuperiorPlayer owner, Location center, int size) {
            this.owner = owner;
            this.center = center.clone();
            this.size = size;
        }

        @Override
        public SuperiorPlayer getOwner() {
            return owner;
        }

        @Override
        public boolean isMember(SuperiorPlayer player) {
            return owner.equals(player) || members.contains(player);
        }

        @Override
        public void addMember(SuperiorPlayer player) {
            members.add(player);
        }

        @Override
        public Location getCenter(World.Environment environment) {
            return center.clone();
        }

        @Override
        public Location getMinimumProtected() {
            return center.clone().add(-size, 0, -size);
        }

        @Override
        public Location getMaximumProtected() {
            return center.clone().add(size, 0, size);
        }

        @Override
        public boolean isInsideRange(Location location) {
            return location.getWorld() == center.getWorld() && Math.abs(location.getBlockX() - center.getBlockX()) < size
                    && Math.abs(location.getBlockZ() - center.getBlockZ()) < size;
        }

        @Override
        public boolean isBeingRecalculated() {
            return beingRecalculated;
        }

        @Override
        public void calcIslandWorth(SuperiorPlayer asker) {
            // In this stub the recalculation counts no blocks and only flags the island as
            // recalculating until the next server tick, unlike SuperiorSkyblock2, which
            // recalculates the island's worth and level from its blocks.
            beingRecalculated = true;
            Bukkit.getServer().getScheduler().runTask(plugin, () -> beingRecalculated = false);
        }

        @Override
        public double getSpawnerRatesMultiplier() {
            return spawnerRates;
        }

        @Override
        public void setSpawnerRatesMultiplier(double multiplier) {
            this.spawnerRates = multiplier;
        }

        @Override
        public double getMobDropsMultiplier() {
            return mobDrops;
        }

        @Override
        public void setMobDropsMultiplier(double multiplier) {
            this.mobDrops = multiplier;
        }

        @Override
        public void handleBlockPlace(Key key, int amount) {
            blockCounts.merge(key, amount, Integer::sum);
        }

        @Override
        public void handleBlockPlace(Block block, int amount) {
            handleBlockPlace(keyOf(block), amount);
        }

        @Override
        public void handleBlockBreak(Key key, int amount) {
            blockCounts.merge(key, -amount, Integer::sum);
            blockCounts.remove(key, 0);
        }

        @Override
        public void handleBlockBreak(Block block, int amount) {
            handleBlockBreak(keyOf(block), amount);
        }

        @Override
        public int getBlockCount(Key key) {
            return blockCounts.getOrDefault(key, 0);
        }

        @Override
        public BigDecimal getWorth() {
            return blockCounts.entrySet().stream().map(entry -> BLOCK_VALUES.getBlockWorth(entry.getKey()).multiply(BigDecimal.valueOf(entry.getValue())))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
        }

        /** A spawner's key comes from the spawners provider, as its material and the provider's sub-key. */
        private Key keyOf(Block block) {
            Pair<Integer, String> spawner = block.getType() == Material.SPAWNER && spawnersProvider != null ? spawnersProvider.getSpawner(block.getLocation()) : null;
            return Key.of(block.getType().name() + (spawner == null || spawner.getValue() == null ? "" : ":" + spawner.getValue()));
        }
    }
}
