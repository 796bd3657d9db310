/*
 * Hooks into SuperiorSkyblock by installing the spawner provider and then registering the
 * upgrade-aware block keys. The parser flag is set last, so it is set only when both earlier steps
 * finished without an exception; any failure logs a warning and leaves the flag unset.
 */
package us.pellalin.spawners.hooks;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.hooks.provider.SuperiorSpawnerProvider;
import us.pellalin.spawners.managers.HookManager;

public class SuperiorSkyblockHook {

    public static void hook(Core core) {
        try {
            SuperiorSkyblockAPI.setSpawnersProvider(new SuperiorSpawnerProvider(core));
            SuperiorSkyblockParserHook.initialize(core);
            core.getManager(HookManager.class).setUsingSS2Parser(true);
        } catch (Exception ex) {
            core.warn("FAILED_HOOK", "SuperiorSkyblock");
        }
    }

}
