// Stand-in for the Bukkit API (org.bukkit.Material): the materials that the configs, items and tests use.
package org.bukkit;

public enum Material {
    AIR(0), STONE, DIRT, GRASS_BLOCK, COBBLESTONE, CHEST, SPAWNER, TNT,
    BONE, ROTTEN_FLESH, STRING, GUNPOWDER, IRON_INGOT, GOLD_INGOT, GOLD_NUGGET, EMERALD, DIAMOND, COAL, PAPER,
    SUNFLOWER, BLAZE_ROD, ARROW, EXPERIENCE_BOTTLE, CLOCK, LIME_DYE, RED_DYE, BOOK,
    GRAY_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    ENDER_PEARL(16), DIAMOND_PICKAXE(1), DIAMOND_SWORD(1);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) return material;
        }
        return null;
    }
}
