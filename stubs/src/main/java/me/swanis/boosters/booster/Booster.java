// Stand-in for SuperBoosters' API (me.swanis.boosters.booster.Booster).
package me.swanis.boosters.booster;

public class Booster {
    private final String name;

    public Booster(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
