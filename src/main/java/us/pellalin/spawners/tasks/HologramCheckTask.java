/*
 * Refreshes the hologram of every spawner held by the SpawnersManager each time the scheduler runs
 * this task; the two constructors differ only in how that manager is obtained.
 */
package us.pellalin.spawners.tasks;

import org.bukkit.scheduler.BukkitRunnable;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.managers.SpawnersManager;

public class HologramCheckTask extends BukkitRunnable {

    private final SpawnersManager spawnersManager;

    public HologramCheckTask(Core core) {
        spawnersManager = core.getManager(SpawnersManager.class);
    }

    public void run() {
        spawnersManager.getSpawners().values().forEach(spawnersManager::updateHolo);
    }

    public HologramCheckTask(SpawnersManager spawnersManager) {
        this.spawnersManager = spawnersManager;
    }

}
