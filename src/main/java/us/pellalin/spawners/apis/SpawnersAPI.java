package us.pellalin.spawners.apis;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.objects.SpawnerItem;
import us.pellalin.spawners.objects.UpgradedSpawner;

/**
 * Facade over the options and spawners managers; every call reads the live managers through the
 * core.
 */
public class SpawnersAPI {

    private final Core core;

    /**
     * Get the config instance of the item.
     * @param item the item.
     * @return null if the item is not a spawner.
     */
    public SpawnerItem getSpawnerItem(ItemStack item) {
        return this.core.getManager(OptionsManager.class).parseSpawner(item);
    }

    /**
     * Get an upgraded spawner.
     * @param loc the location.
     * @return null if the location isn't a spawner
     */
    public UpgradedSpawner getSpawner(Location loc) {
        // Keyed by exact location, so the passed location must match the stored block location to
        // be found.
        return this.core.getManager(SpawnersManager.class).getSpawners().getOrDefault(loc, null);
    }

    public SpawnersAPI(Core core) {
        this.core = core;
    }

}
