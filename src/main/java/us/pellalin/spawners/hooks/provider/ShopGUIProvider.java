/*
 * Lets ShopGUIPlus create and recognise this plugin's spawner items. The provider looks up
 * OptionsManager once in its constructor and delegates both item creation and item parsing to it.
 */
package us.pellalin.spawners.hooks.provider;

import net.brcdev.shopgui.spawner.external.provider.ExternalSpawnerProvider;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.objects.SpawnerItem;

public class ShopGUIProvider implements ExternalSpawnerProvider {

    private final OptionsManager optionsManager;

    public ShopGUIProvider(Core core) {
        optionsManager = core.getManager(OptionsManager.class);
    }

    @Override
    public String getName() {
        // The identifier under which ShopGUIPlus lists this provider.
        return "xSpawners";
    }

    @Override
    public ItemStack getSpawnerItem(EntityType type) {
        return optionsManager.getDrop(type);
    }

    @Override
    public EntityType getSpawnerEntityType(ItemStack item) {
        SpawnerItem spawner = optionsManager.parseSpawner(item);
        // Items that OptionsManager cannot parse as spawners report UNKNOWN instead of null.
        return spawner == null ? EntityType.UNKNOWN : spawner.getType();
    }
}
