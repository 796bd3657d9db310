/*
 * Pairs a SpawnerItem's type, amount and upgrades map (shared, not copied) with an ItemStack.
 */
package us.pellalin.spawners.objects;

import org.bukkit.inventory.ItemStack;

public class AmountSpawner extends SpawnerItem {
    private final ItemStack item;

    public ItemStack getItem() {
        return item;
    }

    public AmountSpawner(final SpawnerItem sitem, final ItemStack item) {
        super(sitem.getType(), sitem.getAmount(), sitem.getUpgrades());
        this.item = item;
    }
}
