/*
 * An upgrade that carries a list of Drop entries, filled while upgrades.yml is parsed for
 * DROP-type upgrades.
 */
package us.pellalin.spawners.objects;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class DropUpgrade extends Upgrade {
    private final List<Drop> drops = new ArrayList<>();

    public DropUpgrade(String id, UpgradeType type, int slot, double price, ItemStack purchase, ItemStack purchased) {
        super(id, type, slot, price, purchase, purchased);
    }

    @Override
    public DropUpgrade clone() {
        DropUpgrade upgrade = new DropUpgrade(getId(), getType(), getSlot(), getPrice(), getPurchase(),
                getPurchased());
        // The clone gets its own list, but the Drop objects in it are the same instances as the
        // original's.
        upgrade.drops.addAll(drops);
        return upgrade;
    }

    public List<Drop> getDrops() {
        return drops;
    }
}
