/*
 * An upgrade with one numeric rate, which the manager reads from the multiplier key for EXP and
 * SPAWN_RATE upgrades.
 */
package us.pellalin.spawners.objects;

import org.bukkit.inventory.ItemStack;

public class RateUpgrade extends Upgrade {
    private final double rate;

    public RateUpgrade(String id, UpgradeType type, int slot, double price, ItemStack purchase, ItemStack purchased,
                       double rate) {
        super(id, type, slot, price, purchase, purchased);
        this.rate = rate;
    }

    @Override
    public RateUpgrade clone() {
        // The copy keeps the rate along with all the base fields.
        return new RateUpgrade(getId(), getType(), getSlot(), getPrice(), getPurchase(), getPurchased(), rate);
    }

    public double getRate() {
        return rate;
    }
}
