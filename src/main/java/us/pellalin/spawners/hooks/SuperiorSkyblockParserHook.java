/*
 * Builds SuperiorSkyblock block keys that encode a spawner's entity type plus its DROP, EXP and
 * SPAWN_RATE upgrades, and gives each key a worth. At startup, initialize reads optional overrides
 * from custom-ss2-values.yml and registers a key for every combination of upgrades. At runtime,
 * getKey rebuilds the key for a placed spawner, the provider reports it, and the place and break
 * handlers tell the island which key or block changed.
 */
package us.pellalin.spawners.hooks;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.handlers.BlockValuesManager;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.key.Key;
import com.cryptomorin.xseries.XMaterial;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.managers.UpgradeManager;
import us.pellalin.spawners.objects.Upgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.utils.Files;

@SuppressWarnings("deprecation")
public class SuperiorSkyblockParserHook {

    /**
     * Failure to load the file or register keys is passed on to the hook, which warns and leaves
     * the parser flag unset.
     */
    public static void initialize(Core core) {
        registerKeys(core, getCustomValues(core));
    }

    private static Map<String, Double> getCustomValues(Core core) {
        Map<String, Double> values = new HashMap<>();
        // Each key under "values" gets the "MOB_SPAWNER:" prefix and is uppercased, so a lowercase
        // config entry can still match the uppercase keys built in registerKeys.
        YamlConfiguration config = Files.getConfiguration(Files.getFile(core, "custom-ss2-values.yml", true));
        if (config.isConfigurationSection("values"))
            config.getConfigurationSection("values").getKeys(false).forEach(key -> {
                values.put("MOB_SPAWNER:" + key.toUpperCase(), config.getDouble("values." + key));
            });
        return values;
    }

    private static void registerKeys(Core core, Map<String, Double> values) {
        UpgradeManager upgradeManager = core.getManager(UpgradeManager.class);
        BlockValuesManager blockValues = SuperiorSkyblockAPI.getBlockValues();
        // The map for each entity type must hold a list for each of the three upgrade types,
        // because copying a missing list throws. That exception reaches the hook's catch block.
        upgradeManager.getUpgrades().forEach((etype, map) -> {
            String spawnerMaterial = XMaterial.SPAWNER.parseMaterial().toString();
            BigDecimal worth = blockValues.getBlockWorth(Key.of(spawnerMaterial + ":" + etype));
            // Treat a worth of -1 as 0
            if (worth.doubleValue() == -1) worth = worth.add(BigDecimal.ONE);
            // All upgrade combinations of a type share the plain spawner's level; only their worth
            // differs.
            BigDecimal level = blockValues.getBlockLevel(Key.of(spawnerMaterial + ":" + etype));

            // A null entry stands for the spawner without an upgrade of that type
            List<Upgrade> dropUpgrades = new ArrayList<>(map.get(UpgradeType.DROP));
            dropUpgrades.add(null);
            List<Upgrade> expUpgrades = new ArrayList<>(map.get(UpgradeType.EXP));
            expUpgrades.add(null);
            List<Upgrade> spawnRateUpgrades = new ArrayList<>(map.get(UpgradeType.SPAWN_RATE));
            spawnRateUpgrades.add(null);

            final BigDecimal fworth = worth;

            // Registers the Cartesian product of the three lists. For example, two drop upgrades,
            // one exp upgrade and no spawn-rate upgrades give 3 × 2 × 1 = 6 keys.
            dropUpgrades.forEach(dropUpgrade -> expUpgrades.forEach(expUpgrade -> spawnRateUpgrades.forEach(spawnRateUpgrade -> {
                String key = ("MOB_SPAWNER:" + etype + "~DROP," + upgradeManager.getUpgradeId(dropUpgrade, true)
                        + "~EXP," + upgradeManager.getUpgradeId(expUpgrade, true) + "~SPAWN_RATE," +
                        upgradeManager.getUpgradeId(spawnRateUpgrade, true)).toUpperCase();
                // A configured override replaces the sum of the upgrade prices but is still added
                // to the base worth. Without an override, a base worth of 100 with a drop upgrade
                // priced 50, an exp upgrade priced 20 and no spawn-rate upgrade gives 170.
                BigDecimal value = values.containsKey(key) ? BigDecimal.valueOf(fworth.doubleValue() + values.get(key)) : BigDecimal.valueOf(fworth.doubleValue() + getPrice(dropUpgrade) + getPrice(expUpgrade) + getPrice(spawnRateUpgrade));
                // A key that already has a positive worth is left as it is rather than registered
                // again.
                if (blockValues.getBlockWorth(Key.of(key)).doubleValue() > 0) return;
                blockValues.registerCustomKey(Key.of(key), value, level);
            })));
        });

    }

    /**
     * A missing upgrade adds nothing to the price.
     */
    private static double getPrice(Upgrade upgrade) {
        return upgrade == null ? 0 : upgrade.getPrice();
    }

    public static Key getKey(UpgradedSpawner spawner) {
        // A null spawner maps to the plain spawner material key.
        if (spawner == null) return Key.of(XMaterial.SPAWNER.parseMaterial().toString());

        // Builds the same uppercase "TYPE~DROP,id~EXP,id~SPAWN_RATE,id" layout that registerKeys
        // uses, with DEFAULT standing in for each upgrade type the spawner lacks.
        String key = "MOB_SPAWNER:" + spawner.getType().toString() + "~";

        Upgrade temp;
        key += "DROP," + ((temp = spawner.getUpgrades().get(UpgradeType.DROP)) == null ? "DEFAULT" : temp.getId()) + "~";
        key += "EXP," + ((temp = spawner.getUpgrades().get(UpgradeType.EXP)) == null ? "DEFAULT" : temp.getId()) + "~";
        key += "SPAWN_RATE," + ((temp = spawner.getUpgrades().get(UpgradeType.SPAWN_RATE)) == null ? "DEFAULT" : temp.getId());

        key = key.toUpperCase();

        return Key.of(key);
    }

    /**
     * Updates the island that contains the spawner by amount, using the upgrade-aware key when
     * useKeys is set and otherwise the block at the spawner's location. It does nothing outside
     * any island.
     */
    public static void handleSpawnerPlace(UpgradedSpawner spawner, int amount, boolean useKeys) {
        Island island = SuperiorSkyblockAPI.getIslandAt(spawner.getLoc());
        if (island == null) return;
        if (useKeys)
            island.handleBlockPlace(getKey(spawner), amount);
        else
            island.handleBlockPlace(spawner.getLoc().getBlock(), amount);
    }

    /**
     * Mirror of handleSpawnerPlace for removal, with the same choice between key and block and the
     * same early return when there is no island.
     */
    public static void handleSpawnerBreak(UpgradedSpawner spawner, int amount, boolean useKeys) {
        Island island = SuperiorSkyblockAPI.getIslandAt(spawner.getLoc());
        if (island == null) return;
        if (useKeys)
            island.handleBlockBreak(getKey(spawner), amount);
        else
            island.handleBlockBreak(spawner.getLoc().getBlock(), amount);
    }

}
