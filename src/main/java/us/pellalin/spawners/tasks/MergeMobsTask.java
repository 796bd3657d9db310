/*
 * Finds groups of nearby upgraded mobs that can merge and announces each group as a MobMergeEvent;
 * this task changes no amounts itself. Each upgraded living entity in turn may act as a target. It
 * collects upgraded neighbours of its type within the merge radius and keeps those that fit under
 * the entity limit and share its drop and exp upgrades. The task records each group and marks its
 * members taken. Invalid entities met during the scan lose their metadata and are removed before
 * any event fires.
 */
package us.pellalin.spawners.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.events.MobMergeEvent;
import us.pellalin.spawners.managers.MobManager;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.objects.DropUpgrade;
import us.pellalin.spawners.objects.RateUpgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedEntity;

public class MergeMobsTask extends BukkitRunnable {

    private final Core core;
    private final OptionsManager optionsManager;
    private final MobManager manager;

    public MergeMobsTask(Core core) {
        this.core = core;
        this.optionsManager = core.getManager(OptionsManager.class);
        this.manager = core.getManager(MobManager.class);
    }

    public void run() {
        if (manager.getUpgradedEntities().isEmpty()) return;
        // Each key maps source entities to their amounts, and each value is the target those
        // sources merge into.
        final Map<Map<LivingEntity, Integer>, LivingEntity> stacking = new HashMap<>();
        final List<LivingEntity> remove = new ArrayList<>();
        // Entities already merging in this run, as a source or as a target.
        final List<LivingEntity> taken = new ArrayList<>();
        manager.getUpgradedLivingEntities().forEach(entity -> {
            // Entities already marked invalid, or already merging, in this run are skipped.
            if (remove.contains(entity) || taken.contains(entity)) return;
            if (entity == null || !entity.isValid()) {
                remove.add(entity);
                return;
            }
            final UpgradedEntity upgraded = manager.getUpgradedEntities().get(entity.getUniqueId());
            if (upgraded == null) return;
            final int limit = optionsManager.getOption(entity.getType(), OptionsManager.Option.ENTITY_LIMIT);
            // A target already at or over its type's limit takes in nothing.
            if (upgraded.getAmount() >= limit) return;
            // Both upgrades are compared with Objects.equals below, so two entities that both lack
            // an upgrade still count as matching.
            final DropUpgrade dropUpgrade = (DropUpgrade) upgraded.getUpgrades().get(UpgradeType.DROP);
            final RateUpgrade expUpgrade = (RateUpgrade) upgraded.getUpgrades().get(UpgradeType.EXP);
            final Map<LivingEntity, UpgradedEntity> stack = new HashMap<>();
            final int radius = optionsManager.getOption(entity.getType(), OptionsManager.Option.ENTITY_MERGE_RADIUS);
            for (final Entity check : entity.getNearbyEntities(radius, radius, radius)) {
                // Only valid entities of the same type that are neither marked invalid nor already
                // merging in this run become candidates.
                if (entity.equals(check) || !check.isValid() || check.getType() != entity.getType() || remove.contains(check) || taken.contains(check)) {
                    continue;
                }
                final UpgradedEntity uEntity = manager.getUpgradedEntities().get(check.getUniqueId());
                if (uEntity == null) continue;
                stack.put((LivingEntity) check, uEntity);
            }
            int total = upgraded.getAmount();
            final List<LivingEntity> rejected = new ArrayList<>();
            for (final Map.Entry<LivingEntity, UpgradedEntity> check : stack.entrySet()) {
                final UpgradedEntity ue = check.getValue();
                // A candidate must be no larger than the target and keep the running total
                // strictly under the limit. With limit 10, target 4 and candidates 3, 5 and 2: 5
                // is rejected as larger, 3 brings the total to 7 and 2 brings it to 9. Another
                // candidate of 4 would then fail, since 13 is not under 10. Which candidates fit
                // first follows HashMap iteration order.
                if (ue.getAmount() <= upgraded.getAmount() && total + ue.getAmount() < limit) {
                    if (Objects.equals(dropUpgrade, ue.getUpgrades().get(UpgradeType.DROP))
                            && Objects.equals(expUpgrade, ue.getUpgrades().get(UpgradeType.EXP))) {
                        total += ue.getAmount();
                    } else {
                        rejected.add(check.getKey());
                    }
                } else {
                    rejected.add(check.getKey());
                }
            }
            // No candidate was accepted, so this entity is not marked taken and may still be
            // absorbed by a later target in this run.
            if (total == upgraded.getAmount()) return;
            rejected.forEach(stack::remove);
            final Map<LivingEntity, Integer> forEvent = new HashMap<>();
            stack.forEach((le, ue) -> {
                forEvent.put(le, ue.getAmount());
            });
            stacking.put(forEvent, entity);
            // Marking the target and all its sources keeps each of them out of any later group in
            // this run.
            taken.add(entity);
            taken.addAll(forEvent.keySet());
            stack.clear();
        });
        // Entities found null or invalid during the scan lose their metadata and are removed from
        // the world here.
        remove.forEach(en -> {
            manager.removeMetadata(en);
            en.remove();
        });
        // Events are fired after all grouping is done. An entity takes part in one event at most.
        stacking.forEach((from, to) -> core.getServer().getPluginManager().callEvent(new MobMergeEvent(from, to)));
    }

}
