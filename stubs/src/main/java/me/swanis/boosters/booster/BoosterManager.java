// Stand-in for SuperBoosters' API (me.swanis.boosters.booster.BoosterManager): the running boosters, global and
// personal.
package me.swanis.boosters.booster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BoosterManager {
    private final List<ActiveBooster> activeBoosters = new ArrayList<>();
    private final Map<UUID, Set<ActiveBooster>> activePersonalBoosters = new HashMap<>();

    public List<ActiveBooster> getActiveBoosters() {
        return activeBoosters;
    }

    public Map<UUID, Set<ActiveBooster>> getActivePersonalBoosters() {
        return activePersonalBoosters;
    }

    /** Starts the booster for everyone, or for the player alone when one is given. */
    public ActiveBooster activate(Booster booster, UUID player) {
        ActiveBooster active = new ActiveBooster(booster);
        if (player == null) activeBoosters.add(active);
        else activePersonalBoosters.computeIfAbsent(player, id -> new HashSet<>()).add(active);
        return active;
    }
}
