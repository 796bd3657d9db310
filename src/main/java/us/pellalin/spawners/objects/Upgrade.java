/*
 * The base for a purchasable spawner upgrade: an id, its type, a menu slot, a price, and items for
 * the unbought and bought states. Only the price can change after construction, through setPrice.
 * DropUpgrade and RateUpgrade extend it with their own data and override clone.
 */
package us.pellalin.spawners.objects;

import org.bukkit.inventory.ItemStack;

public class Upgrade {
    private final String id;
    private final UpgradeType type;
    private final int slot;
    private double price;
    private final ItemStack purchase;
    private final ItemStack purchased;

    /**
     * Replaces every underscore with a space; for example, "tier_two" becomes "tier two".
     */
    public String getPrettyId() {
        return id.replace("_", " ");
    }

    @Override
    public Upgrade clone() {
        // Makes a new object with the current price. The purchase and purchased ItemStacks are the
        // same instances, not copies.
        return new Upgrade(id, type, slot, price, purchase, purchased);
    }

    public String getId() {
        return id;
    }

    public UpgradeType getType() {
        return type;
    }

    public int getSlot() {
        return slot;
    }

    public double getPrice() {
        return price;
    }

    public ItemStack getPurchase() {
        return purchase;
    }

    public ItemStack getPurchased() {
        return purchased;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Upgrade(String id, UpgradeType type, int slot, double price, ItemStack purchase, ItemStack purchased) {
        this.id = id;
        this.type = type;
        this.slot = slot;
        this.price = price;
        this.purchase = purchase;
        this.purchased = purchased;
    }
}
