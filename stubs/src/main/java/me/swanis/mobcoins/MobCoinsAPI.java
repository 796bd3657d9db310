// Stand-in for SuperMobCoins' API (me.swanis.mobcoins.MobCoinsAPI): the coin item, drop chances and balances.
package me.swanis.mobcoins;

import me.swanis.mobcoins.chance.ChanceManager;
import me.swanis.mobcoins.profile.ProfileManager;

import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MobCoinsAPI {
    private static ChanceManager chanceManager;
    private static ProfileManager profileManager;

    /** Set up when the plugin is enabled: no chances set, no coins held. */
    public static void load() {
        chanceManager = new ChanceManager();
        profileManager = new ProfileManager();
    }

    /** A new coin item each time. */
    public static ItemStack getMobCoinItem() {
        ItemStack item = new ItemStack(Material.SUNFLOWER);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("\u00A7e\u00A7lMob Coin");
        meta.setLore(Collections.singletonList("\u00A77Trade it in the mob coin shop."));
        item.setItemMeta(meta);
        return item;
    }

    public static ChanceManager getChanceManager() {
        return chanceManager;
    }

    public static ProfileManager getProfileManager() {
        return profileManager;
    }
}
