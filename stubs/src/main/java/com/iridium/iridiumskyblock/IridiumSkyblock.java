// Stand-in for IridiumSkyblock (com.iridium.iridiumskyblock.IridiumSkyblock): the plugin and its island manager.
package com.iridium.iridiumskyblock;

import org.bukkit.plugin.java.JavaPlugin;

public class IridiumSkyblock extends JavaPlugin {
    private static IslandManager islandManager;

    public static IslandManager getIslandManager() {
        return islandManager;
    }

    @Override
    public void onEnable() {
        islandManager = new IslandManager();
    }
}
