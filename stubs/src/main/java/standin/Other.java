// Stand-in server part: the stand-in of another plugin that has no main class of its own here. Enabling it sets
// up that plugin's API as the real plugin does when it starts.
package standin;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.massivecraft.factions.Board;
import com.wasteofplastic.askyblock.ASkyBlockAPI;

import me.swanis.boosters.BoostersAPI;
import me.swanis.mobcoins.MobCoinsAPI;

import net.brcdev.shopgui.ShopGuiPlusApi;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Other extends JavaPlugin {
    @Override
    public void onEnable() {
        switch (getName()) {
            case "Vault" -> getServer().getServicesManager().register(Economy.class, new Bank(), this, ServicePriority.Normal);
            case "Factions" -> Board.getInstance().load();
            case "ASkyBlock" -> ASkyBlockAPI.load();
            case "SuperiorSkyblock2" -> SuperiorSkyblockAPI.load(this);
            case "SuperBoosters" -> BoostersAPI.load();
            case "SuperMobCoins" -> MobCoinsAPI.load();
            case "ShopGUIPlus" -> ShopGuiPlusApi.load();
            case "HolographicDisplays" -> HologramsAPI.load();
            default -> { }
        }
    }
}
