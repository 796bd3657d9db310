// Stand-in for SuperMobCoins' API (me.swanis.mobcoins.profile.Profile): a player's mob coin balance.
package me.swanis.mobcoins.profile;

public class Profile {
    private int mobCoins;

    public int getMobCoins() {
        return mobCoins;
    }

    public void setMobCoins(int mobCoins) {
        this.mobCoins = mobCoins;
    }
}
