// Stand-in for SuperMobCoins' API (me.swanis.mobcoins.chance.ChanceManager): the coin drop chance of each mob.
package me.swanis.mobcoins.chance;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.entity.EntityType;

public class ChanceManager {
    private final Map<EntityType, MobChance> chances = new EnumMap<>(EntityType.class);

    /** The chance for the mob, or null when none is set. */
    public MobChance getChance(EntityType type) {
        return chances.get(type);
    }

    public void setChance(EntityType type, double chance) {
        chances.put(type, new MobChance(chance));
    }
}
