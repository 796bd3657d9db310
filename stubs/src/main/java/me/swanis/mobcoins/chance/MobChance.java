// Stand-in for SuperMobCoins' API (me.swanis.mobcoins.chance.MobChance): a percentage from 0 to 100.
package me.swanis.mobcoins.chance;

public class MobChance {
    private final double chance;

    public MobChance(double chance) {
        this.chance = chance;
    }

    public double getChance() {
        return chance;
    }
}
