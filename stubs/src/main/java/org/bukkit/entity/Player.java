// Stand-in for the Bukkit API (org.bukkit.entity.Player).
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

public interface Player extends HumanEntity, OfflinePlayer {
    boolean isSneaking();

    void setSneaking(boolean sneak);

    void updateInventory();
}
