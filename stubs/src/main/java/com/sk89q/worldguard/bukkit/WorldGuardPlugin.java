// Stand-in for WorldGuard 6 (com.sk89q.worldguard.bukkit.WorldGuardPlugin): the plugin, with a region manager per world.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private final Map<World, RegionManager> managers = new HashMap<>();

    public RegionManager getRegionManager(World world) {
        // Never null here, unlike WorldGuard.
        return managers.computeIfAbsent(world, w -> new RegionManager());
    }
}
