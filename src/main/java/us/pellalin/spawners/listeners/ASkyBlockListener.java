/*
 * Just before an ASkyBlock island is deleted, passes every block location in the island's area to
 * the spawner manager's removeSpawner, so stored spawners there are cleared.
 */
package us.pellalin.spawners.listeners;

import com.wasteofplastic.askyblock.Island;
import com.wasteofplastic.askyblock.events.IslandPreDeleteEvent;

import org.bukkit.World;
import org.bukkit.event.EventHandler;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.templates.XListener;

public class ASkyBlockListener extends XListener {

    private final SpawnersManager spawnersManager;

    public ASkyBlockListener(Core core) {
        super(core);
        this.spawnersManager = core.getManager(SpawnersManager.class);
    }

    @EventHandler
    public void askyblockIslandPreDelete(IslandPreDeleteEvent event) {
        Island island = event.getIsland();
        World world = island.getCenter().getWorld();
        int minx = island.getMinX();
        int minz = island.getMinZ();
        // The scan spans protection size times two blocks on each axis from the min corner; e.g. a
        // protection size of 50 gives 100 by 100 columns.
        int prot = island.getProtectionSize() * 2;
        // Remove every spawner within the island's area
        for (int x = minx; x < (minx + prot); x++) {
            for (int z = minz; z < (minz + prot); z++) {
                // Every height from 0 to 255 is passed on, so removeSpawner gets each location
                // whether or not it holds a spawner.
                for (int y = 0; y < 256; y++) {
                    this.spawnersManager.removeSpawner(world.getBlockAt(x, y, z).getLocation());
                }
            }
        }
    }

}
