/*
 * Ties spawner storage to SuperiorSkyblock islands. Disbanding an island removes stored spawners
 * in its protected area, and placing a spawner on an island that is being recalculated is
 * cancelled with a message. The manager is fetched once in the constructor and kept for the
 * listener's lifetime.
 */
package us.pellalin.spawners.listeners;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.events.IslandDisbandEvent;
import com.bgsoftware.superiorskyblock.api.island.Island;

import org.bukkit.World;
import org.bukkit.event.EventHandler;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.events.SpawnerPlaceEvent;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.templates.XListener;

public class SuperiorSkyblockListener extends XListener {
    private final SpawnersManager spawnersManager;

    public SuperiorSkyblockListener(Core core) {
        super(core);
        this.spawnersManager = core.getManager(SpawnersManager.class);
    }

    @EventHandler
    public void superiorskyblockIslandDisband(IslandDisbandEvent event) {
        Island island = event.getIsland();
        // The world to scan is taken from the island's normal-environment center.
        World world = island.getCenter(World.Environment.NORMAL).getWorld();
        int minx = island.getMinimumProtected().getBlockX();
        int minz = island.getMinimumProtected().getBlockZ();
        int maxx = island.getMaximumProtected().getBlockX();
        int maxz = island.getMaximumProtected().getBlockZ();
        // Drop every stored spawner inside the disbanded island's protected area
        for (int x = minx; x < maxx; x++)
            for (int z = minz; z < maxz; z++)
                for (int y = 0; y < 256; y++)
                    spawnersManager.removeSpawner(world.getBlockAt(x, y, z).getLocation());
    }


    /**
     * Runs at default priority, before the HIGH handler in SpawnerPlaceListener, which ignores
     * cancelled events and so skips merging or placing.
     */
    @EventHandler
    public void spawnerPlace(SpawnerPlaceEvent event) {
        Island island = SuperiorSkyblockAPI.getIslandAt(event.getSpawner().getLoc());
        if (island == null) return;
        // Only recalculating islands block placement; placements outside any island pass through
        // unchanged.
        if (island.isBeingRecalculated()) {
            event.setCancelled(true);
            getCore().sendMsg(event.getPlayer(), "SSB_RECALCULATING");
            return;
        }
    }
}
