// Stand-in for Factions (com.massivecraft.factions.Factions): the factions, wilderness first.
package com.massivecraft.factions;

public abstract class Factions {
    private static final Factions instance = new Factions() {
    };
    private final Faction wilderness = create("Wilderness", true);

    public static Factions getInstance() {
        return instance;
    }

    public Faction getWilderness() {
        return wilderness;
    }

    public Faction createFaction(String tag) {
        return create(tag, false);
    }

    private static Faction create(String tag, boolean wilderness) {
        return new Faction() {
            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public boolean isWilderness() {
                return wilderness;
            }
        };
    }
}
