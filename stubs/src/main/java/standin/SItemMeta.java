// Stand-in server part: item meta (name, lore, enchantments) that is also its own persistent data container.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * The data container stores each value as given, with no conversion by its type. has and get check
 * only the type's complex class, so two types that share one complex class read each other's
 * values.
 */
public class SItemMeta implements ItemMeta, PersistentDataContainer {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Map<NamespacedKey, Object> data = new HashMap<>();

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasEnchant(Enchantment ench) {
        return enchants.containsKey(ench);
    }

    @Override
    public int getEnchantLevel(Enchantment ench) {
        return enchants.getOrDefault(ench, 0);
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // ignoreLevelRestriction is ignored and any level is stored. True comes back only for a
        // new enchantment, not for a changed level as on a server.
        return enchants.put(ench, level) == null;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return this;
    }

    @Override
    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        data.put(key, value);
    }

    @Override
    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        return type.getComplexType().isInstance(data.get(key));
    }

    @Override
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        return has(key, type) ? type.getComplexType().cast(data.get(key)) : null;
    }

    @Override
    public SItemMeta clone() {
        SItemMeta clone = new SItemMeta();
        clone.displayName = displayName;
        clone.setLore(lore);
        clone.enchants = new LinkedHashMap<>(enchants);
        clone.data = new HashMap<>(data);
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SItemMeta)) return false;
        SItemMeta m = (SItemMeta) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants) && data.equals(m.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, data);
    }

    @Override
    public String toString() {
        return "name=" + displayName + ", lore=" + lore + ", enchants=" + enchants + ", data=" + data;
    }
}
