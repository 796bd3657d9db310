// Stand-in for ASkyBlock's API (com.wasteofplastic.askyblock.Island): an island reaching protectionSize blocks
// from its centre each way, its owner among its members.
package com.wasteofplastic.askyblock;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;

public class Island {
    private final Location center;
    private final int protectionSize;
    private final UUID owner;
    private final List<UUID> members = new ArrayList<>();
    private boolean spawn;

    public Island(Location center, int protectionSize, UUID owner) {
        this.center = center.clone();
        this.protectionSize = protectionSize;
        this.owner = owner;
        if (owner != null) members.add(owner);
    }

    public Location getCenter() {
        return center.clone();
    }

    public int getMinX() {
        return center.getBlockX() - protectionSize;
    }

    public int getMinZ() {
        return center.getBlockZ() - protectionSize;
    }

    public int getProtectionSize() {
        return protectionSize;
    }

    public UUID getOwner() {
        return owner;
    }

    public List<UUID> getMembers() {
        return members;
    }

    public boolean isSpawn() {
        return spawn;
    }

    public void setSpawn(boolean spawn) {
        this.spawn = spawn;
    }

    /**
     * Spans 2 × protectionSize blocks from getMinX, unlike ASkyBlock, where protectionSize is the
     * protected box's whole width, starting half of it before the centre.
     */
    public boolean onIsland(Location target) {
        return target.getWorld() == center.getWorld() && target.getBlockX() >= getMinX() && target.getBlockX() < getMinX() + 2 * protectionSize
                && target.getBlockZ() >= getMinZ() && target.getBlockZ() < getMinZ() + 2 * protectionSize;
    }
}
