package us.pellalin.spawners.apis;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.LivingEntity;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.managers.MobManager;
import us.pellalin.spawners.objects.Upgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedEntity;

/**
 * Read-only facade over the mob manager for other plugins; it looks up state each call and holds
 * only the core.
 */
public class MobsAPI {

    private final Core core;

    /**
     * Get an upgraded entity.
     * @param entity the living entity.
     * @return null if the entity is not upgraded.
     */
    public UpgradedEntity getUpgradedEntity(LivingEntity entity) {
        MobManager manager = this.core.getManager(MobManager.class);
        // An entity without the plugin's metadata is treated as not upgraded even if its id is
        // still in the map.
        if (!manager.hasMetadata(entity)) return null;
        return manager.getUpgradedEntities().get(entity.getUniqueId());
    }

    /**
     * Get the stack size.
     * @param entity the living entity.
     * @return 1 by default.
     */
    public int getAmount(LivingEntity entity) {
        UpgradedEntity upgraded = this.getUpgradedEntity(entity);
        return upgraded == null ? 1 : upgraded.getAmount();
    }

    /**
     * Get an upgraded entity's perks.
     * @param entity the living entity.
     * @return an empty map if the entity isn't upgraded.
     */
    public Map<UpgradeType, Upgrade> getUpgrades(LivingEntity entity) {
        UpgradedEntity upgraded = this.getUpgradedEntity(entity);
        // A fresh map each time for plain entities, so callers may add to it without touching
        // shared state.
        return upgraded == null ? new HashMap<>() : upgraded.getUpgrades();
    }

    public MobsAPI(Core core) {
        this.core = core;
    }

}
