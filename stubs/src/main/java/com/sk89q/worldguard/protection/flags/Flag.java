// Stand-in for WorldGuard 6 (com.sk89q.worldguard.protection.flags.Flag).
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {
    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
