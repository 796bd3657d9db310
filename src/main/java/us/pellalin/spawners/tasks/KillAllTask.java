/*
 * Removes every upgraded living entity the MobManager reports, clearing its metadata first, then
 * sends each online player the KILLALL message with the number removed.
 */
package us.pellalin.spawners.tasks;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.managers.MobManager;

public class KillAllTask extends BukkitRunnable {

    private final Core core;
    private final MobManager manager;

    public KillAllTask(Core core) {
        this.core = core;
        this.manager = core.getManager(MobManager.class);
    }

    public void run() {
        final List<LivingEntity> remove = manager.getUpgradedLivingEntities();
        // With nothing to remove it returns before messaging, so players never get a notice with a
        // zero count.
        if (remove.size() == 0) return;
        remove.forEach(en -> {
            manager.removeMetadata(en);
            en.remove();
        });
        core.getServer().getOnlinePlayers().forEach(player -> core.sendMsg(player, "KILLALL", String.valueOf(remove.size())));
    }

}
