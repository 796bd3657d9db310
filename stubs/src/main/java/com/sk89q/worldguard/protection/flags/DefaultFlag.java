// Stand-in for WorldGuard 6 (com.sk89q.worldguard.protection.flags.DefaultFlag): the flags the plugin reads.
package com.sk89q.worldguard.protection.flags;

public final class DefaultFlag {
    public static final StateFlag BLOCK_PLACE = new StateFlag("block-place", false);

    private DefaultFlag() {
    }
}
