// Stand-in for IridiumSkyblock (com.iridium.iridiumskyblock.IslandManager): the islands.
package com.iridium.iridiumskyblock;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;

public class IslandManager {
    private final List<Island> islands = new ArrayList<>();

    public Island createIsland(Location center, int size, UUID owner) {
        Island island = new Island(center, size, owner);
        islands.add(island);
        return island;
    }

    public Island getIslandViaLocation(Location location) {
        return islands.stream().filter(island -> island.isInIsland(location)).findFirst().orElse(null);
    }
}
