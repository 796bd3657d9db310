// Stand-in for the Bukkit API (org.bukkit.entity.EntityType): common entity types.
package org.bukkit.entity;

import java.util.Locale;

public enum EntityType {
    DROPPED_ITEM(false), EXPERIENCE_ORB(false), ARROW(false), PRIMED_TNT(false), ARMOR_STAND(true),
    BAT(true), BLAZE(true), CAVE_SPIDER(true), CHICKEN(true), COW(true), CREEPER(true), ENDERMAN(true),
    ENDER_DRAGON(true), IRON_GOLEM(true), MAGMA_CUBE(true), PIG(true), SHEEP(true), SKELETON(true), SLIME(true),
    SPIDER(true), SQUID(true), VILLAGER(true), WITCH(true), WITHER_SKELETON(true), WOLF(true), ZOMBIE(true),
    ZOMBIE_VILLAGER(true), ZOMBIFIED_PIGLIN(true), PLAYER(true), UNKNOWN(false);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() {
        return alive;
    }

    public String getName() {
        // Names come from the constant (DROPPED_ITEM gives "dropped_item"), while some Bukkit
        // names differ, such as "item".
        return this == UNKNOWN ? null : name().toLowerCase(Locale.ROOT);
    }

    public static EntityType fromName(String name) {
        for (EntityType type : values()) {
            if (type != UNKNOWN && type.getName().equalsIgnoreCase(name)) return type;
        }
        return null;
    }
}
