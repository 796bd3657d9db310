// Stand-in for WorldGuard 6 (com.sk89q.worldguard.protection.flags.StateFlag): a flag that allows or denies.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {
    /**
     * def is dropped here; WorldGuard keeps it as the default.
     */
    public StateFlag(String name, boolean def) {
        super(name);
    }

    public enum State {
        ALLOW, DENY
    }
}
