// Stand-in for Factions (com.massivecraft.factions.FLocation): the chunk of a location.
package com.massivecraft.factions;

import java.util.Objects;

import org.bukkit.Location;

public class FLocation {
    private final String worldName;
    private final int x;
    private final int z;

    public FLocation(Location location) {
        this.worldName = location.getWorld().getName();
        this.x = location.getBlockX() >> 4;
        this.z = location.getBlockZ() >> 4;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FLocation && ((FLocation) o).worldName.equals(worldName) && ((FLocation) o).x == x && ((FLocation) o).z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(worldName, x, z);
    }
}
