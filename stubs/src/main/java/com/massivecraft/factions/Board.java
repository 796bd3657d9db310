// Stand-in for Factions (com.massivecraft.factions.Board): chunk claims; unclaimed land is wilderness.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

public abstract class Board {
    private static final Board instance = new Board() {
    };
    private final Map<FLocation, Faction> claims = new HashMap<>();

    public static Board getInstance() {
        return instance;
    }

    /** Starts with no claims, as when the plugin loads an empty board. */
    public boolean load() {
        claims.clear();
        return true;
    }

    public Faction getFactionAt(FLocation location) {
        return claims.getOrDefault(location, Factions.getInstance().getWilderness());
    }

    public void setFactionAt(Faction faction, FLocation location) {
        claims.put(location, faction);
    }
}
