// Stand-in server part: a block of a world. Its spawner state writes straight through to the block.
package standin;

import java.util.Locale;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;

/**
 * getState gives a spawner state whatever the block's type, where a server gives one only for a
 * spawner block, and update() on it does nothing but return true.
 */
public class SBlock extends Meta implements Block {
    private final SWorld world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private EntityType spawnedType = EntityType.PIG;
    private int delay = 20;

    SBlock(SWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public void setType(Material type) {
        if (type == Material.SPAWNER && this.type != Material.SPAWNER) {
            spawnedType = EntityType.PIG;
            delay = 20;
        }
        this.type = type;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Chunk getChunk() {
        return world.getChunkAt(getLocation());
    }

    @Override
    public CreatureSpawner getState() {
        return new State();
    }

    @Override
    public boolean breakNaturally() {
        // Nothing is dropped here, unlike a server, where breaking a block naturally drops its
        // items.
        boolean broken = type != Material.AIR;
        setType(Material.AIR);
        return broken;
    }

    @Override
    public String toString() {
        return "Block{" + type + " at " + x + "," + y + "," + z + "}";
    }

    /** The block's state; for a spawner block, its spawner. */
    class State implements CreatureSpawner {
        @Override
        public Block getBlock() {
            return SBlock.this;
        }

        @Override
        public Material getType() {
            return type;
        }

        @Override
        public Location getLocation() {
            return SBlock.this.getLocation();
        }

        @Override
        public boolean update() {
            return true;
        }

        @Override
        public EntityType getSpawnedType() {
            return spawnedType;
        }

        @Override
        public void setSpawnedType(EntityType type) {
            spawnedType = type;
        }

        @Override
        public int getDelay() {
            return delay;
        }

        @Override
        public void setDelay(int delay) {
            SBlock.this.delay = delay;
        }

        @Override
        public String getCreatureTypeName() {
            return spawnedType.getName().toLowerCase(Locale.ROOT);
        }
    }
}
