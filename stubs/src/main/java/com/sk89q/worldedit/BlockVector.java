// Stand-in for WorldEdit (com.sk89q.worldedit.BlockVector): a block position, as WorldGuard 6 regions take it.
package com.sk89q.worldedit;

public class BlockVector {
    private final int x;
    private final int y;
    private final int z;

    public BlockVector(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getBlockX() {
        return x;
    }

    public int getBlockY() {
        return y;
    }

    public int getBlockZ() {
        return z;
    }
}
