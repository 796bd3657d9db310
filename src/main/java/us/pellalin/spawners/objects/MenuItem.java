/*
 * One main-menu button: the upgrade type it shows, its slot, and the template item whose
 * placeholder is filled when the menu is built.
 */
package us.pellalin.spawners.objects;

import org.bukkit.inventory.ItemStack;

public class MenuItem {
    private final UpgradeType type;
    private final int slot;
    private final ItemStack item;

    public UpgradeType getType() {
        return type;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return item;
    }

    public MenuItem(UpgradeType type, int slot, ItemStack item) {
        this.type = type;
        this.slot = slot;
        this.item = item;
    }
}
