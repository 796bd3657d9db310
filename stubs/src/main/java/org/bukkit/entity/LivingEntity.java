// Stand-in for the Bukkit API (org.bukkit.entity.LivingEntity), with the health members of Damageable.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    void setMaxHealth(double health);

    Player getKiller();

    void setCanPickupItems(boolean pickup);

    void setRemoveWhenFarAway(boolean remove);
}
