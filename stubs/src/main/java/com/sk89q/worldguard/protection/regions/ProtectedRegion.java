// Stand-in for WorldGuard 6 (com.sk89q.worldguard.protection.regions.ProtectedRegion): a region with flags.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.protection.flags.Flag;

import java.util.HashMap;
import java.util.Map;

public abstract class ProtectedRegion {
    private final String id;
    private final Map<Flag<?>, Object> flags = new HashMap<>();

    protected ProtectedRegion(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @SuppressWarnings("unchecked")
    public <V> V getFlag(Flag<V> flag) {
        return (V) flags.get(flag);
    }

    public <V> void setFlag(Flag<V> flag, V value) {
        flags.put(flag, value);
    }

    public abstract boolean contains(int x, int y, int z);
}
