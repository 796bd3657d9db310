// Stand-in for SuperBoosters' API (me.swanis.boosters.BoostersAPI).
package me.swanis.boosters;

import me.swanis.boosters.booster.BoosterManager;

public class BoostersAPI {
    private static BoosterManager boosterManager;

    public static BoosterManager getBoosterManager() {
        return boosterManager;
    }

    /** Set up when the plugin is enabled, with no boosters running. */
    public static void load() {
        boosterManager = new BoosterManager();
    }
}
