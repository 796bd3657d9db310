/*
 * Registers this plugin as a spawner provider with ShopGUIPlus, and logs a warning instead of
 * failing when registration throws.
 */
package us.pellalin.spawners.hooks;

import net.brcdev.shopgui.ShopGuiPlusApi;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.hooks.provider.ShopGUIProvider;

public class ShopGUIPlusHook {

    public static void hook(Core core) {
        try {
            ShopGuiPlusApi.registerSpawnerProvider(new ShopGUIProvider(core));
        } catch (Exception ex) {
            core.warn("FAILED_HOOK", "ShopGUIPlus");
        }
    }

}
