// Stand-in for IridiumSkyblock (com.iridium.iridiumskyblock.Island): owner and members as UUID strings, the
// owner kept apart from the members.
package com.iridium.iridiumskyblock;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public class Island {
    private final Location center;
    private final int size;
    private final String owner;
    private final Set<String> members = new HashSet<>();

    public Island(Location center, int size, UUID owner) {
        this.center = center.clone();
        this.size = size;
        this.owner = owner.toString();
    }

    public String getOwner() {
        return owner;
    }

    public Set<String> getMembers() {
        return members;
    }

    public boolean isInIsland(Location location) {
        return location.getWorld() == center.getWorld() && Math.abs(location.getBlockX() - center.getBlockX()) <= size / 2
                && Math.abs(location.getBlockZ() - center.getBlockZ()) <= size / 2;
    }
}
