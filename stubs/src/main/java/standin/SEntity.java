// Stand-in server part: entities. The nested kinds add the interfaces of living entities, armor stands, the ender
// dragon and items lying in the world; their members all live here.
package standin;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * setGravity, setCanPickupItems, setRemoveWhenFarAway, setVisible and setBasePlate ignore their
 * argument and keep no state, unlike a server, where each changes the entity.
 */
public class SEntity extends Meta implements Entity {
    final SWorld world;
    private final EntityType type;
    private final UUID uuid = UUID.randomUUID();
    private Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean valid = true;
    private double health = 20;
    private double maxHealth = 20;
    Player killer;
    ItemStack stack;

    SEntity(SWorld world, EntityType type, Location location) {
        this.world = world;
        this.type = type;
        this.location = location.clone();
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return world.getEntities().stream().filter(e -> e != this && Math.abs(e.getLocation().getX() - location.getX()) <= x
                && Math.abs(e.getLocation().getY() - location.getY()) <= y && Math.abs(e.getLocation().getZ() - location.getZ()) <= z)
                .collect(Collectors.toList());
    }

    @Override
    public void remove() {
        valid = false;
        world.entities.remove(this);
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(String name) {
        this.customName = name;
    }

    @Override
    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        this.customNameVisible = flag;
    }

    @Override
    public void setGravity(boolean gravity) {
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public String getName() {
        return customName != null ? customName : type.getName();
    }

    @Override
    public boolean hasPermission(String name) {
        return false;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", but was " + health);
        this.health = health;
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(double health) {
        this.maxHealth = health;
        this.health = Math.min(this.health, health);
    }

    public Player getKiller() {
        return killer;
    }

    public void setCanPickupItems(boolean pickup) {
    }

    public void setRemoveWhenFarAway(boolean remove) {
    }

    public void setVisible(boolean visible) {
    }

    public void setBasePlate(boolean basePlate) {
    }

    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public String toString() {
        return type + (customName == null ? "" : "[" + customName + "]") + "@" + location;
    }

    static class Living extends SEntity implements LivingEntity {
        Living(SWorld world, EntityType type, Location location) {
            super(world, type, location);
        }
    }

    static class Stand extends Living implements ArmorStand {
        Stand(SWorld world, Location location) {
            super(world, EntityType.ARMOR_STAND, location);
        }
    }

    static class Dragon extends Living implements EnderDragon {
        Dragon(SWorld world, Location location) {
            super(world, EntityType.ENDER_DRAGON, location);
        }
    }

    static class Drop extends SEntity implements Item {
        Drop(SWorld world, Location location, ItemStack stack) {
            super(world, EntityType.DROPPED_ITEM, location);
            this.stack = stack.clone();
        }
    }
}
