/*
 * Answers SuperiorSkyblock's questions about spawners: how many are stacked at a location and
 * under which key, and what type a spawner item holds. The manager references are resolved once in
 * the constructor. Because upgradeable spawners report a key built by SuperiorSkyblockParserHook,
 * their island worth comes from the custom keys that the hook registered.
 */
package us.pellalin.spawners.hooks.provider;

import com.bgsoftware.superiorskyblock.api.hooks.SpawnersProvider;
import com.bgsoftware.superiorskyblock.api.objects.Pair;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.hooks.SuperiorSkyblockParserHook;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.managers.UpgradeManager;
import us.pellalin.spawners.objects.SpawnerItem;
import us.pellalin.spawners.objects.UpgradedSpawner;

public class SuperiorSpawnerProvider implements SpawnersProvider {

    private final OptionsManager optionsManager;
    private final SpawnersManager spawnersManager;
    private final UpgradeManager upgradeManager;

    public SuperiorSpawnerProvider(Core core) {
        this.optionsManager = core.getManager(OptionsManager.class);
        this.spawnersManager = core.getManager(SpawnersManager.class);
        this.upgradeManager = core.getManager(UpgradeManager.class);
    }

    @Override
    public Pair<Integer, String> getSpawner(Location location) {
        UpgradedSpawner spawner = spawnersManager.getSpawners().get(location);
        // An amount of -1 with a null key tells the caller there is no tracked spawner at this
        // location.
        if (spawner == null) return new Pair<>(-1, null);
        // Upgradeable types report the sub-key of their composite upgrade key, so upgrades affect
        // island worth. Other types report only the entity type name.
        String key = upgradeManager.isUpgradeable(spawner.getType()) ? SuperiorSkyblockParserHook.getKey(spawner).getSubKey() : spawner.getType().toString();
        return new Pair<>(spawner.getAmount(), key);
    }

    @Override
    public String getSpawnerType(ItemStack item) {
        SpawnerItem sitem = optionsManager.parseSpawner(item);
        // Items that cannot be parsed as spawners give null.
        return sitem == null ? null : sitem.getType().toString();
    }
}
