// Stand-in for the Bukkit API (org.bukkit.block.BlockState).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface BlockState {
    Block getBlock();

    Material getType();

    Location getLocation();

    boolean update();
}
