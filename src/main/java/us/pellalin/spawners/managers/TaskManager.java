/*
 * Schedules the plugin's recurring tasks from config.yml and keeps their ids so deinitialize can
 * cancel them. initialize cancels first, so calling it again does not stack duplicate timers. A
 * value of 0 leaves that task unscheduled.
 */
package us.pellalin.spawners.managers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitScheduler;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.tasks.HologramCheckTask;
import us.pellalin.spawners.tasks.KillAllTask;
import us.pellalin.spawners.tasks.MergeMobsTask;
import us.pellalin.spawners.tasks.SaveSpawnersTask;
import us.pellalin.spawners.templates.XManager;
import us.pellalin.spawners.utils.Files;

public class TaskManager extends XManager {

    /**
     * Scheduler ids of the tasks started by initialize.
     */
    private final List<Integer> tasks = new ArrayList<>();

    public TaskManager(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        this.deinitialize();

        final YamlConfiguration config = Files.getConfiguration(getCore(), "config.yml");
        // Seconds: the period is 20 ticks times the value, e.g. 2.5 gives 50 ticks, with the first
        // run after 200 ticks.
        double stackDelay = config.getDouble("stack.timer");
        if (stackDelay != 0) {
            this.tasks.add(new MergeMobsTask(getCore())
                    .runTaskTimer(getCore(), 200, (long) (20 * stackDelay))
                    .getTaskId());
        }

        // Minutes: 1200 ticks per minute, e.g. 0.5 gives a 600-tick period, with the first run
        // after 1200 ticks.
        double hologramCheckDelay = config.getDouble("spawner-hologram-check");
        if (hologramCheckDelay != 0) {
            this.tasks.add(new HologramCheckTask(getCore())
                    .runTaskTimer(getCore(), 1200L, (long) (1200 * hologramCheckDelay))
                    .getTaskId());
        }

        double saveFileDelay = config.getDouble("save-file-delay");
        if (saveFileDelay != 0) {
            // Runs off the main thread, every 1200 ticks times the value, with the first run after
            // 36000 ticks.
            this.tasks.add(new SaveSpawnersTask(getCore())
                    .runTaskTimerAsynchronously(getCore(), 36000L, (long) (1200 * saveFileDelay))
                    .getTaskId());
        }

        // Minutes as well, first run after 1200 ticks.
        double killAllDelay = config.getDouble("stack.kill-timer");
        if (killAllDelay != 0) {
            tasks.add(new KillAllTask(getCore())
                    .runTaskTimer(getCore(), 1200L, (long) (1200 * killAllDelay))
                    .getTaskId());
        }
    }

    @Override
    public void deinitialize() {
        BukkitScheduler scheduler = getCore().getServer().getScheduler();
        // Cancels each kept id, then clears the list so a later initialize starts from an empty
        // list.
        this.tasks.forEach(scheduler::cancelTask);
        this.tasks.clear();
    }
}
