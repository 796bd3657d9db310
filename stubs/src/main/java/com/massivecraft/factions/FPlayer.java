// Stand-in for Factions (com.massivecraft.factions.FPlayer): a player's membership.
package com.massivecraft.factions;

public interface FPlayer {
    Faction getFaction();

    void setFaction(Faction faction);
}
