// Stand-in for SuperiorSkyblock2's API (com.bgsoftware.superiorskyblock.api.island.Island).
package com.bgsoftware.superiorskyblock.api.island;

import com.bgsoftware.superiorskyblock.api.key.Key;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import java.math.BigDecimal;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public interface Island {
    SuperiorPlayer getOwner();

    boolean isMember(SuperiorPlayer player);

    void addMember(SuperiorPlayer player);

    Location getCenter(World.Environment environment);

    Location getMinimumProtected();

    Location getMaximumProtected();

    boolean isInsideRange(Location location);

    boolean isBeingRecalculated();

    void calcIslandWorth(SuperiorPlayer asker);

    double getSpawnerRatesMultiplier();

    void setSpawnerRatesMultiplier(double multiplier);

    double getMobDropsMultiplier();

    void setMobDropsMultiplier(double multiplier);

    void handleBlockPlace(Key key, int amount);

    void handleBlockPlace(Block block, int amount);

    void handleBlockBreak(Key key, int amount);

    void handleBlockBreak(Block block, int amount);

    int getBlockCount(Key key);

    BigDecimal getWorth();
}
