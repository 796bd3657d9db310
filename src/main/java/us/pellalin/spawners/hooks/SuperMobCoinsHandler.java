/*
 * Thin wrappers over the MobCoins plugin that give its coin item, the drop chance for an entity
 * type, and a way to add coins to a player's profile.
 */
package us.pellalin.spawners.hooks;

import me.swanis.mobcoins.MobCoinsAPI;
import me.swanis.mobcoins.profile.Profile;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SuperMobCoinsHandler {

    public static ItemStack getItem() {
        return MobCoinsAPI.getMobCoinItem();
    }

    public static double getChance(EntityType type) {
        try {
            return MobCoinsAPI.getChanceManager().getChance(type).getChance();
        } catch (NullPointerException ignored) {}
        return 0;
    }

    public static void increasePlayerBalance(Player player, int amount) {
        Profile pf = MobCoinsAPI.getProfileManager().getProfile(player);
        // Read-then-write on the profile: the new balance is the current balance plus amount.
        pf.setMobCoins(pf.getMobCoins() + amount);
    }
}
