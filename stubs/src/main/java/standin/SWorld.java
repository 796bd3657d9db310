// Stand-in server part: a world of blocks (air until set) and entities. Living entities that it spawns fire an
// EntitySpawnEvent first, as on a server.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Spawning fires a plain EntitySpawnEvent, not the CreatureSpawnEvent that a server fires for
 * creatures, so listeners for that subclass hear nothing.
 */
public class SWorld implements World {
    final Host host;
    private final String name;
    private final Map<List<Integer>, SBlock> blocks = new HashMap<>();
    final List<Entity> entities = new ArrayList<>();

    SWorld(Host host, String name) {
        this.host = host;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new SBlock(this, x, y, z));
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public Chunk getChunkAt(Location location) {
        return new SChunk(this, location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    @Override
    public List<LivingEntity> getLivingEntities() {
        return entities.stream().filter(LivingEntity.class::isInstance).map(LivingEntity.class::cast).collect(Collectors.toList());
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        SEntity entity = create(location, type);
        if (entity instanceof LivingEntity) {
            EntitySpawnEvent event = new EntitySpawnEvent(entity);
            host.callEvent(event);
            if (event.isCancelled()) entity.remove();
        }
        return entity;
    }

    /** Adds an entity of the type to the world without any event. */
    SEntity create(Location location, EntityType type) {
        SEntity entity = type == EntityType.ARMOR_STAND ? new SEntity.Stand(this, location)
                : type == EntityType.ENDER_DRAGON ? new SEntity.Dragon(this, location)
                : type.isAlive() ? new SEntity.Living(this, type, location) : new SEntity(this, type, location);
        entities.add(entity);
        return entity;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // The item lands at the exact location, with no random offset and no ItemSpawnEvent,
        // unlike a server.
        SEntity.Drop drop = new SEntity.Drop(this, location, item);
        entities.add(drop);
        return drop;
    }

    /** The items lying in this world. */
    public List<ItemStack> drops() {
        return entities.stream().filter(Item.class::isInstance).map(e -> ((Item) e).getItemStack()).collect(Collectors.toList());
    }
}
