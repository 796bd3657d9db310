// Stand-in for SuperBoosters' API (me.swanis.boosters.booster.ActiveBooster): a booster that is running.
package me.swanis.boosters.booster;

public class ActiveBooster {
    private final Booster booster;

    public ActiveBooster(Booster booster) {
        this.booster = booster;
    }

    public Booster getBooster() {
        return booster;
    }
}
