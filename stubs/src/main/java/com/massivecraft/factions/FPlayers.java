// Stand-in for Factions (com.massivecraft.factions.FPlayers): each player's membership, wilderness until set.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public abstract class FPlayers {
    private static final FPlayers instance = new FPlayers() {
    };
    private final Map<UUID, FPlayer> players = new HashMap<>();

    public static FPlayers getInstance() {
        return instance;
    }

    public FPlayer getByPlayer(Player player) {
        return players.computeIfAbsent(player.getUniqueId(), id -> new FPlayer() {
            private Faction faction = Factions.getInstance().getWilderness();

            @Override
            public Faction getFaction() {
                return faction;
            }

            @Override
            public void setFaction(Faction faction) {
                this.faction = faction;
            }
        });
    }
}
