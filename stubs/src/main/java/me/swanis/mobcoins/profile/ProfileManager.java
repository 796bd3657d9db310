// Stand-in for SuperMobCoins' API (me.swanis.mobcoins.profile.ProfileManager): a profile per player.
package me.swanis.mobcoins.profile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class ProfileManager {
    private final Map<UUID, Profile> profiles = new HashMap<>();

    public Profile getProfile(Player player) {
        return profiles.computeIfAbsent(player.getUniqueId(), id -> new Profile());
    }
}
