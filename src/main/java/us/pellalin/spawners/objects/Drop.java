/*
 * One configured drop: an item and an inclusive amount range, read from a drop section's min and
 * max keys.
 */
package us.pellalin.spawners.objects;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.inventory.ItemStack;

public class Drop {
    private final int minAmount;
    private final int maxAmount;
    private final ItemStack item;

    /**
     * If min >= max it returns min. Otherwise it picks uniformly within the inclusive range; for
     * example, 1 and 3 gives 1, 2 or 3.
     */
    public int getDropAmount() {
        return minAmount >= maxAmount ? minAmount : ThreadLocalRandom.current().nextInt(minAmount, maxAmount + 1);
    }

    public int getMinAmount() {
        return minAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public ItemStack getItem() {
        return item;
    }

    public Drop(int minAmount, int maxAmount, ItemStack item) {
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.item = item;
    }
}
