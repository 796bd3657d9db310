/*
 * Contract for skyblock plugins that decide whether a player has access.
 */
package us.pellalin.spawners.hooks;

import org.bukkit.entity.Player;

public interface SkyblockChecker {
    boolean hasAccess(Player player);
}
