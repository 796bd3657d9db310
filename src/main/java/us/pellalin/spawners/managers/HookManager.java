/*
 * Detects which optional server plugins are enabled, caches the result as flags and handles, and
 * exposes checks built on them. initialize may run more than once. The handled flags stop
 * listeners and the ShopGUIPlus hook from being registered twice, and deinitialize resets them so
 * the next initialize registers again. isAllowed combines the region, faction and skyblock checks
 * into one answer, and handleSuperMobCoins turns kills of a stacked entity into mob coins using
 * the cached config switches.
 */
package us.pellalin.spawners.managers;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.util.List;
import java.util.Random;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.hooks.BoosterChecker;
import us.pellalin.spawners.hooks.FactionsChecker;
import us.pellalin.spawners.hooks.ShopGUIPlusHook;
import us.pellalin.spawners.hooks.SkyblockChecker;
import us.pellalin.spawners.hooks.SuperMobCoinsHandler;
import us.pellalin.spawners.hooks.SuperiorSkyblockHook;
import us.pellalin.spawners.hooks.WorldGuardChecker;
import us.pellalin.spawners.hooks.skyblock.ASkyblockChecker;
import us.pellalin.spawners.hooks.skyblock.IridiumSkyblockChecker;
import us.pellalin.spawners.hooks.skyblock.SuperiorSkyblockChecker;
import us.pellalin.spawners.listeners.ASkyBlockListener;
import us.pellalin.spawners.listeners.SilkSpawnersListener;
import us.pellalin.spawners.listeners.SuperiorSkyblockListener;
import us.pellalin.spawners.objects.UpgradedEntity;
import us.pellalin.spawners.templates.XManager;
import us.pellalin.spawners.utils.Util;

public class HookManager extends XManager {

	/**
	 * Cached plugin presence; usingBoosters and usingSMC also require their config hook to be
	 * enabled.
	 */
	private boolean usingFactions, usingBoosters, usingSMC, usingHD, usingPAPI;
	private SkyblockChecker skyblockHook;
	private WorldGuardPlugin worldGuard;
	private Economy econ;
	
	/**
	 * The handled flags record one-time registrations. usingSS2Parser is set only from outside,
	 * through setUsingSS2Parser. The smc flags are SuperMobCoins drop switches read from config.
	 */
	private boolean handledASB, handledSS, handledSS2, usingSS2Parser, handledShop, smcPlayerDrops, smcPlayerAutomatic, smcNaturalDrops;

	public HookManager(Core core) {
		super(core);
	}
	
	@Override
	public void initialize() {
		// The Vault economy is looked up once and kept across later initialize calls until
		// deinitialize clears it.
		if (econ == null) {
			econ = Util.setupVault(Economy.class);
		}
		
		usingFactions = getCore().getServer().getPluginManager().isPluginEnabled("Factions");
		
		// Only one skyblock plugin is hooked, checked in this order: ASkyBlock, then
		// IridiumSkyblock, then SuperiorSkyblock2.
		if (getCore().getServer().getPluginManager().isPluginEnabled("ASkyBlock")) {
			skyblockHook = new ASkyblockChecker();
			
			if (!handledASB) {
				getCore().getServer().getPluginManager().registerEvents(new ASkyBlockListener(getCore()), getCore());
				handledASB = true;
			}
		} else if (getCore().getServer().getPluginManager().isPluginEnabled("IridiumSkyblock")) {
			skyblockHook = new IridiumSkyblockChecker();
		} else if (getCore().getServer().getPluginManager().isPluginEnabled("SuperiorSkyblock2")) {
			// SuperiorSkyblockHook.hook runs on every initialize while SuperiorSkyblock2 is
			// enabled; only the listener registration below is guarded.
			SuperiorSkyblockHook.hook(getCore());
			skyblockHook = new SuperiorSkyblockChecker();
			
			if (!handledSS2 && getCore().getConfig().getBoolean("hooks.superiorskyblock2.enabled")) {
				getCore().getServer().getPluginManager().registerEvents(new SuperiorSkyblockListener(getCore()), getCore());
				handledSS2 = true;
			}
		}
		
		usingBoosters = getCore().getConfig().getBoolean("hooks.superboosters.enabled") && getCore().getServer().getPluginManager().isPluginEnabled("SuperBoosters");
		usingSMC = getCore().getConfig().getBoolean("hooks.supermobcoins.enabled") && getCore().getServer().getPluginManager().isPluginEnabled("SuperMobCoins");
		usingHD = getCore().getServer().getPluginManager().isPluginEnabled("HolographicDisplays");
		usingPAPI = getCore().getServer().getPluginManager().isPluginEnabled("PlaceholderAPI");
		
		// WorldGuard is fetched only when no handle is cached yet.
		if (worldGuard == null && getCore().getServer().getPluginManager().isPluginEnabled("WorldGuard")) {
		    worldGuard = (WorldGuardPlugin) getCore().getServer().getPluginManager().getPlugin("WorldGuard");
		}

		// The listener is registered at most once between deinitialize calls, whatever the number
		// of reloads.
		if (!handledSS && getCore().getServer().getPluginManager().isPluginEnabled("SilkSpawners")) {
			getCore().getServer().getPluginManager().registerEvents(new SilkSpawnersListener(getCore()), getCore());
			handledSS = true;
		}
		
		if (!handledShop && getCore().getConfig().getBoolean("hooks.shopguiplus.enabled") && getCore().getServer().getPluginManager().isPluginEnabled("ShopGUIPlus")) {
		    ShopGUIPlusHook.hook(getCore());
		    handledShop = true;
		}

		smcPlayerDrops = getCore().getConfig().getBoolean("hooks.supermobcoins.drops.player.enabled");
		smcPlayerAutomatic = getCore().getConfig().getBoolean("hooks.supermobcoins.drops.player.automatic");
		smcNaturalDrops = getCore().getConfig().getBoolean("hooks.supermobcoins.drops.natural");
	}
	
	@Override
	public void deinitialize() {
		usingFactions = false;
		usingBoosters = false;
		usingSMC = false;
		usingPAPI = false;
		
		skyblockHook = null;
	    worldGuard = null;
	    econ = null;
	    
	    handledASB = false;
		handledSS = false;
		handledSS2 = false;
		handledShop = false;
	}
	
	/**
	 * The bypass permission skips every check. Otherwise the location must pass each active hook,
	 * and the first hook that refuses denies access.
	 */
	public boolean isAllowed(Player player, Location location) {
		if (player.hasPermission("spawners.bypass")) return true;
		if (worldGuard != null && !WorldGuardChecker.allowed(worldGuard, location)) return false;
		if (usingFactions && !FactionsChecker.checkLocation(player, location)) return false;
		if (isUsingSkyBlock() && !skyblockHook.hasAccess(player)) return false;
		
		return true;
	}

	/**
	 * Rolls one chance per entity in the stack, so a stack of 5 with a chance of 20 makes 5
	 * independent rolls at 20%. Each roll compares a value from 0 to 100 against the chance.
	 */
	public void handleSuperMobCoins(EntityType type, UpgradedEntity entity, Player killer, List<ItemStack> drops) {
		ItemStack coin = SuperMobCoinsHandler.getItem();
		// The coin starts at zero and is raised by one for each successful roll.
		coin.setAmount(0);
		
		Random ran = new Random();
		double chance = SuperMobCoinsHandler.getChance(type);
		for (int i = 0; i < entity.getAmount(); i++) {
			if ((ran.nextDouble() * 100) <= chance) coin.setAmount(coin.getAmount() + 1);
		}
		
		if (coin.getAmount() > 0) {
			// An active booster doubles the coins. With no killer the global booster state is
			// checked; otherwise the killer's booster is checked.
			if (usingBoosters && (killer == null ? BoosterChecker.isBoosterActive() : BoosterChecker.isBoosterActive(killer))) {
				coin.setAmount(coin.getAmount() * 2);
			}
			
			// With a killer and automatic mode, the coins go straight to the killer's balance and
			// are never dropped. Otherwise they are added to drops only when the matching switch
			// allows it: natural drops when there is no killer, player drops when there is one.
			if (killer != null && smcPlayerAutomatic) {
				SuperMobCoinsHandler.increasePlayerBalance(killer, coin.getAmount());
				getCore().sendMsg(killer, "SUPERMOBCOINS_OBTAIN", String.valueOf(coin.getAmount()));
			} else if ((killer == null && smcNaturalDrops) || (killer != null && smcPlayerDrops)) {
				drops.add(coin);
			}
		}
	}

	public boolean isUsingSkyBlock() {
		return skyblockHook != null;
	}

	/**
	 * Superior Skyblock is detected by the type of the chosen checker, so it is true only when
	 * that plugin won the detection order.
	 */
	public boolean isUsingSuperiorSkyblock() {
		return skyblockHook instanceof SuperiorSkyblockChecker;
	}

	public boolean isUsingFactions() {
		return usingFactions;
	}

	public boolean isUsingBoosters() {
		return usingBoosters;
	}

	public boolean isUsingSMC() {
		return usingSMC;
	}

	public boolean isUsingHD() {
		return usingHD;
	}

	public boolean isUsingPAPI() {
		return usingPAPI;
	}

	public SkyblockChecker getSkyblockHook() {
		return skyblockHook;
	}

	public WorldGuardPlugin getWorldGuard() {
		return worldGuard;
	}

	public Economy getEcon() {
	    return econ;
	}

	public boolean isHandledASB() {
		return handledASB;
	}

	public boolean isHandledSS() {
		return handledSS;
	}

	public boolean isHandledSS2() {
		return handledSS2;
	}

	public boolean isUsingSS2Parser() {
		return usingSS2Parser;
	}

	public boolean isHandledShop() {
		return handledShop;
	}

	public boolean isSmcPlayerDrops() {
		return smcPlayerDrops;
	}

	public boolean isSmcPlayerAutomatic() {
		return smcPlayerAutomatic;
	}

	public boolean isSmcNaturalDrops() {
		return smcNaturalDrops;
	}

	public void setUsingSS2Parser(boolean usingSS2Parser) {
		this.usingSS2Parser = usingSS2Parser;
	}

}
