/*
 * Answers whether a player stands on an ASkyBlock island they are a member of, finding the island
 * from the player's current location.
 */
package us.pellalin.spawners.hooks.skyblock;

import com.wasteofplastic.askyblock.ASkyBlockAPI;
import com.wasteofplastic.askyblock.Island;

import org.bukkit.entity.Player;

import us.pellalin.spawners.hooks.SkyblockChecker;

public class ASkyblockChecker implements SkyblockChecker {

    @Override
    public boolean hasAccess(Player player) {
        Island island = ASkyBlockAPI.getInstance().getIslandAt(player.getLocation());
        // Spots outside any island, and the spawn island, deny access even to listed members.
        if (island == null || island.isSpawn()) {
            return false;
        }
        return island.getMembers().contains(player.getUniqueId());
    }

}
