/*
 * Answers whether a player stands on an IridiumSkyblock island they own or belong to, found from
 * the player's current location.
 */
package us.pellalin.spawners.hooks.skyblock;

import com.iridium.iridiumskyblock.IridiumSkyblock;
import com.iridium.iridiumskyblock.Island;

import org.bukkit.entity.Player;

import us.pellalin.spawners.hooks.SkyblockChecker;

public class IridiumSkyblockChecker implements SkyblockChecker {

    @Override
    public boolean hasAccess(Player player) {
        Island island = IridiumSkyblock.getIslandManager().getIslandViaLocation(player.getLocation());
        if (island == null) {
            return false;
        }

        // Owner and members are held as UUID strings, so the player's UUID is turned into text,
        // and the owner is checked apart from the member list.
        String uuid = player.getUniqueId().toString();
        return uuid.equals(island.getOwner()) || island.getMembers().contains(uuid);
    }

}
