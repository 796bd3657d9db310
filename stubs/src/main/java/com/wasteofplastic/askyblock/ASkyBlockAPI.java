// Stand-in for ASkyBlock's API (com.wasteofplastic.askyblock.ASkyBlockAPI): its islands, and an admin deleting one.
package com.wasteofplastic.askyblock;

import com.wasteofplastic.askyblock.events.IslandPreDeleteEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class ASkyBlockAPI {
    private static ASkyBlockAPI instance;
    private final List<Island> islands = new ArrayList<>();

    public static ASkyBlockAPI getInstance() {
        return instance;
    }

    /** Set up when the plugin is enabled, with no islands. */
    public static void load() {
        instance = new ASkyBlockAPI();
    }

    public Island getIslandAt(Location location) {
        return islands.stream().filter(island -> island.onIsland(location)).findFirst().orElse(null);
    }

    public Island newIsland(Location center, int protectionSize, UUID owner) {
        Island island = new Island(center, protectionSize, owner);
        islands.add(island);
        return island;
    }

    /** An admin deletes the island: IslandPreDeleteEvent is fired, then the island is gone. */
    public void deleteIsland(Island island) {
        Bukkit.getServer().getPluginManager().callEvent(new IslandPreDeleteEvent(island.getOwner(), island));
        islands.remove(island);
    }
}
