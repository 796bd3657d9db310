/*
 * Describes a spawner by entity type, amount and a map from upgrade type to upgrade; AmountSpawner
 * copies these values.
 */
package us.pellalin.spawners.objects;

import java.util.Map;

import org.bukkit.entity.EntityType;

public class SpawnerItem {
    private final EntityType type;
    private final int amount;
    private final Map<UpgradeType, Upgrade> upgrades;

    public EntityType getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public Map<UpgradeType, Upgrade> getUpgrades() {
        return upgrades;
    }

    public SpawnerItem(EntityType type, int amount, Map<UpgradeType, Upgrade> upgrades) {
        this.type = type;
        this.amount = amount;
        // The map is kept by reference, so later changes made through the caller's map show up
        // here.
        this.upgrades = upgrades;
    }
}
