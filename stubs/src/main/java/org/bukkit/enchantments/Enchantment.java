// Stand-in for the Bukkit API (org.bukkit.enchantments.Enchantment): the enchantments the plugin reads.
package org.bukkit.enchantments;

public abstract class Enchantment {
    public static final Enchantment SILK_TOUCH = new Enchantment("silk_touch") { };
    public static final Enchantment LOOT_BONUS_MOBS = new Enchantment("looting") { };

    private final String name;

    protected Enchantment(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
