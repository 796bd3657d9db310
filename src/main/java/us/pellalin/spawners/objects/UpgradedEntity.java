/*
 * Holds the spawner location, a changeable amount and an upgrade map for an entity linked to a
 * spawner.
 */
package us.pellalin.spawners.objects;

import java.util.Map;

import org.bukkit.Location;

public class UpgradedEntity {
    private final Location spawner;
    private int amount;
    /**
     * Kept by reference from the constructor, so it is not an independent copy.
     */
    private final Map<UpgradeType, Upgrade> upgrades;

    public Location getSpawner() {
        return spawner;
    }

    public int getAmount() {
        return amount;
    }

    public Map<UpgradeType, Upgrade> getUpgrades() {
        return upgrades;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public UpgradedEntity(Location spawner, int amount, Map<UpgradeType, Upgrade> upgrades) {
        this.spawner = spawner;
        this.amount = amount;
        this.upgrades = upgrades;
    }
}
