// Stand-in for the Bukkit API (org.bukkit.block.Block).
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;

public interface Block extends Metadatable {
    Material getType();

    void setType(Material type);

    World getWorld();

    Location getLocation();

    Chunk getChunk();

    BlockState getState();

    boolean breakNaturally();
}
