package us.pellalin.spawners.utils;

import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.objects.Upgrade;
import us.pellalin.spawners.objects.UpgradeType;

/**
 * String tags on items, kept in the item's persistent data under the plugin's name.
 */
public class NBTEditor {

    /**
     * An empty string when the item has no such tag.
     */
    public static String get(ItemStack item, String key) {
        // An absent item, absent meta and absent tag all read as "", the same as a tag written
        // empty.
        if (item == null || !item.hasItemMeta()) return "";
        String value = item.getItemMeta().getPersistentDataContainer().get(key(key), PersistentDataType.STRING);
        return value == null ? "" : value;
    }

    /**
     * Tags the item itself and returns it.
     */
    public static ItemStack set(ItemStack item, String key, String value, Class<String> type) {
        // getItemMeta hands out a copy, so the tag only reaches the item through setItemMeta.
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(key(key), PersistentDataType.STRING, value);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Writes the tags that OptionsManager.parseSpawner reads back: the type, the amount and each upgrade's id
     * (empty for none).
     */
    public static ItemStack register(ItemStack item, int amount, EntityType type, Map<UpgradeType, Upgrade> upgrades) {
        set(item, "spawners_type", type.toString(), String.class);
        set(item, "spawners_amount", String.valueOf(amount), String.class);
        // Keys must be lowercase, so an upgrade type DROP becomes "spawners_upgrade_drop". A null
        // upgrade is written as "".
        upgrades.forEach((utype, upgrade) -> set(item, "spawners_upgrade_" + utype.toString().toLowerCase(),
                upgrade == null ? "" : upgrade.getId(), String.class));
        return item;
    }

    private static NamespacedKey key(String key) {
        // The namespace is the plugin's name. Key names may hold only lowercase letters, digits,
        // "_", "." and "-".
        return new NamespacedKey(JavaPlugin.getPlugin(Core.class), key);
    }
}
