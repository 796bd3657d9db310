// Stand-in for the Bukkit API (org.bukkit.entity.Entity).
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.Metadatable;

public interface Entity extends Metadatable, CommandSender {
    UUID getUniqueId();

    EntityType getType();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    List<Entity> getNearbyEntities(double x, double y, double z);

    void remove();

    boolean isValid();

    String getCustomName();

    void setCustomName(String name);

    boolean isCustomNameVisible();

    void setCustomNameVisible(boolean flag);

    void setGravity(boolean gravity);
}
