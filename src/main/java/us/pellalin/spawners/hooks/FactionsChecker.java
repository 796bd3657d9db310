/*
 * Allows a player to act at a location only when the land there is wilderness or is claimed by the
 * player's own faction.
 */
package us.pellalin.spawners.hooks;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class FactionsChecker {

    public static boolean checkLocation(Player player, Location loc) {
        Faction fac = FPlayers.getInstance().getByPlayer(player).getFaction();
        Faction floc = Board.getInstance().getFactionAt(new FLocation(loc));
        // Any other faction's claim returns false.
        return floc.isWilderness() || fac.equals(floc);
    }

}
