/*
 * Persists spawner data by calling SpawnersManager.saveSpawners each time the scheduler runs this
 * task.
 */
package us.pellalin.spawners.tasks;

import org.bukkit.scheduler.BukkitRunnable;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.managers.SpawnersManager;

public class SaveSpawnersTask extends BukkitRunnable {

    private final SpawnersManager manager;

    public SaveSpawnersTask(Core core) {
        this.manager = core.getManager(SpawnersManager.class);
    }

    public void run() {
        manager.saveSpawners();
    }

}
