// Stand-in for Factions (com.massivecraft.factions.Faction).
package com.massivecraft.factions;

public interface Faction {
    String getTag();

    boolean isWilderness();
}
