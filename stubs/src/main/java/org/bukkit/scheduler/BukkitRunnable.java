// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitRunnable).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    /**
     * Scheduling an already scheduled runnable just replaces its task here; Bukkit throws
     * IllegalStateException.
     */
    public synchronized BukkitTask runTask(Plugin plugin) {
        return task = Bukkit.getScheduler().runTask(plugin, this);
    }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public synchronized BukkitTask runTaskLaterAsynchronously(Plugin plugin, long delay) {
        return task = Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, this, delay);
    }

    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        return task = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period);
    }

    public synchronized void cancel() {
        task.cancel();
    }

    /**
     * This gives -1 before the runnable is scheduled; Bukkit throws IllegalStateException instead.
     */
    public synchronized int getTaskId() {
        return task == null ? -1 : task.getTaskId();
    }
}
