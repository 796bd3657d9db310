// Stand-in for the Bukkit API (org.bukkit.inventory.InventoryView): an open inventory screen, its top part first.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract String getTitle();

    public ItemStack getItem(int slot) {
        int top = getTopInventory().getSize();
        return slot < top ? getTopInventory().getItem(slot) : getBottomInventory().getItem(slot - top);
    }
}
