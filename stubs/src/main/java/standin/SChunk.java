// Stand-in server part: a 16 x 16 column of a world.
package standin;

import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class SChunk implements Chunk {
    private final SWorld world;
    private final int x;
    private final int z;

    SChunk(SWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Entity[] getEntities() {
        return world.getEntities().stream().filter(e -> equals(e.getLocation().getChunk())).toArray(Entity[]::new);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SChunk && ((SChunk) o).world == world && ((SChunk) o).x == x && ((SChunk) o).z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, z);
    }
}
