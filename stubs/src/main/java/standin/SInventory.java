// Stand-in server part: an inventory. Items that are set are copied in; items read out are the stored ones, so a
// change to them shows in the inventory, as with a server's item mirrors. Slot 0 is a player's hand.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * The hand stays at slot 0 rather than following a selected hotbar slot, as it does on a server.
 */
public class SInventory implements PlayerInventory {
    private final ItemStack[] items;
    final String title;
    final List<HumanEntity> viewers = new ArrayList<>();

    SInventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            int max = stacks[i].getMaxStackSize();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(stacks[i]) && items[slot].getAmount() < max) {
                    int add = Math.min(amount, max - items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() + add);
                    amount -= add;
                }
            }
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (items[slot] == null) {
                    items[slot] = stacks[i].clone();
                    items[slot].setAmount(Math.min(amount, max));
                    amount -= items[slot].getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = stacks[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack wanted = stacks[i].clone();
            int amount = wanted.getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(wanted)) {
                    int take = Math.min(amount, items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() - take);
                    if (items[slot].getAmount() == 0) items[slot] = null;
                    amount -= take;
                }
            }
            if (amount > 0) {
                wanted.setAmount(amount);
                left.put(i, wanted);
            }
        }
        return left;
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public void setContents(ItemStack[] contents) {
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) return i;
        }
        return -1;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public List<HumanEntity> getViewers() {
        return new ArrayList<>(viewers);
    }

    @Override
    public ItemStack getItemInMainHand() {
        return items[0] == null ? new ItemStack(Material.AIR, 0) : items[0];
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }
}
