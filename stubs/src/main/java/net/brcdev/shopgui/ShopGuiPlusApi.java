// Stand-in for ShopGUIPlus' API (net.brcdev.shopgui.ShopGuiPlusApi): spawner providers, one per name, which the
// shop asks for spawner items and their types.
package net.brcdev.shopgui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.brcdev.shopgui.spawner.external.provider.ExternalSpawnerProvider;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class ShopGuiPlusApi {
    private static final Map<String, ExternalSpawnerProvider> providers = new LinkedHashMap<>();

    /** Set up when the plugin is enabled, with no providers. */
    public static void load() {
        providers.clear();
    }

    /** Throws when a provider of that name is registered already. */
    public static void registerSpawnerProvider(ExternalSpawnerProvider provider) {
        if (providers.putIfAbsent(provider.getName(), provider) != null) {
            throw new IllegalStateException("A spawner provider named " + provider.getName() + " is registered already");
        }
    }

    /** The shop's spawner item for the type, from the first provider registered. */
    public static ItemStack getSpawnerItem(EntityType type) {
        return providers.values().iterator().next().getSpawnerItem(type);
    }

    /** The type of a spawner item, from the first provider registered. */
    public static EntityType getSpawnerEntityType(ItemStack item) {
        return providers.values().iterator().next().getSpawnerEntityType(item);
    }
}
