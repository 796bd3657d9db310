/*
 * Detects whether a booster named exactly "MobCoins" is running, either server-wide or, for the
 * player overload, as that player's personal booster. The player check tests the global list first
 * and falls back to an empty set when the player has no personal boosters.
 */
package us.pellalin.spawners.hooks;

import java.util.HashSet;

import me.swanis.boosters.BoostersAPI;
import me.swanis.boosters.booster.ActiveBooster;
import me.swanis.boosters.booster.Booster;

import org.bukkit.entity.Player;

public class BoosterChecker {

    public static boolean isBoosterActive(Player player) {
        return isBoosterActive() || BoostersAPI.getBoosterManager().getActivePersonalBoosters().getOrDefault(player.getUniqueId(), new HashSet<>())
                .stream().map(ActiveBooster::getBooster).map(Booster::getName).anyMatch(s -> s.equals("MobCoins"));
    }

    public static boolean isBoosterActive() {
        return BoostersAPI.getBoosterManager().getActiveBoosters().stream().map(ActiveBooster::getBooster).map(Booster::getName).anyMatch(s -> s.equals("MobCoins"));
    }

}
