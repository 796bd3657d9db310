/*
 * Bridges to SuperiorSkyblock: access means membership of the island at the player's location. Two
 * helpers return the spawner-rate and mob-drop multipliers of the island at a given location.
 */
package us.pellalin.spawners.hooks.skyblock;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import us.pellalin.spawners.hooks.SkyblockChecker;

public class SuperiorSkyblockChecker implements SkyblockChecker {

    @Override
    public boolean hasAccess(Player player) {
        SuperiorPlayer sp = SuperiorSkyblockAPI.getPlayer(player);
        Island island = SuperiorSkyblockAPI.getIslandAt(player.getLocation());
        // No island at the location means no access, whatever the player's memberships elsewhere.
        return island != null && island.isMember(sp);
    }

    public double getSpawnerRate(Location location) {
        Island island = SuperiorSkyblockAPI.getIslandAt(location);
        // Outside any island the multiplier is 1, so a rate scaled by it stays unchanged.
        return island == null ? 1 : island.getSpawnerRatesMultiplier();
    }

    public double getDropRate(Location location) {
        Island island = SuperiorSkyblockAPI.getIslandAt(location);
        return island == null ? 1 : island.getMobDropsMultiplier();
    }

}
