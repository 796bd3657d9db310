/*
 * Tracks placed upgraded spawners in a map keyed by block location and runs their lifecycle:
 * loading them from spawners.json on a main-thread tick, saving them back, keeping a name hologram
 * over each, and removing them. initialize looks up the hook, options and upgrade managers that
 * most other methods use, and deinitialize saves, removes holograms, drops those managers and
 * clears the map. A player's "spawner_location" metadata string links that player to a spawner, so
 * removing a spawner closes the inventory of each online player whose latest value matches.
 * Placeholder pairs, merge lookups within a radius and spawn-delay scaling draw on the upgrade and
 * option managers.
 */
package us.pellalin.spawners.managers;

import com.cryptomorin.xseries.XMaterial;
import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.io.FileReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.objects.RateUpgrade;
import us.pellalin.spawners.objects.SpawnerItem;
import us.pellalin.spawners.objects.Upgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.templates.XManager;
import us.pellalin.spawners.utils.Files;
import us.pellalin.spawners.utils.Util;

public class SpawnersManager extends XManager {

    private HookManager hookManager;
    private OptionsManager optionsManager;
    private UpgradeManager upgradeManager;

    /**
     * Registry of tracked spawners; getNear, getSpawner and removeSpawner find an entry only when
     * the Location they build equals a key.
     */
    private final Map<Location, UpgradedSpawner> spawners = new HashMap<>();

    public SpawnersManager(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        // Leftover entries from an earlier run are saved and their holograms removed before the
        // managers are looked up again, so a reload does not keep stale state.
        if (!spawners.isEmpty()) {
            deinitialize();
        }

        // deinitialize sets these to null, so any method that uses them needs initialize to have
        // run since the last deinitialize.
        this.hookManager = getCore().getManager(HookManager.class);
        this.optionsManager = getCore().getManager(OptionsManager.class);
        this.upgradeManager = getCore().getManager(UpgradeManager.class);

        this.loadSpawners();
    }

    @Override
    public void deinitialize() {
        // Saving comes first, while upgradeManager is still set and the map still full, since
        // saveSpawners uses both; holograms are removed before the map is cleared for the same
        // reason.
        this.saveSpawners();
        this.removeHolograms();
        this.hookManager = null;
        this.optionsManager = null;
        this.upgradeManager = null;
        this.spawners.clear();
    }

    /**
     * Starts from the type's default upgrades; the result is not added to the map here, so callers
     * put it in themselves, as loadSpawners does.
     */
    public UpgradedSpawner createSpawner(Location location, EntityType type, int amount) {
        return new UpgradedSpawner(location, type, this.upgradeManager.getDefaultUpgrades(type), amount);
    }

    public UpgradedSpawner createSpawner(Location location, EntityType type) {
        return this.createSpawner(location, type, 1);
    }

    public boolean hasSpawnerData(Player player) {
        return player.hasMetadata("spawner_location");
    }

    /**
     * Reads the last metadata value, the most recently set one; an empty list makes the index -1
     * throw, which is caught and gives null.
     */
    public String getSpawnerData(Player player) {
        try {
            List<MetadataValue> meta = player.getMetadata("spawner_location");
            return meta.get(meta.size() - 1).asString();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Parses the latest metadata string into a Location and looks it up; gives null when there is
     * no metadata, parsing throws, or nothing is tracked there.
     */
    public UpgradedSpawner getSpawner(Player player) {
        try {
            List<MetadataValue> meta = player.getMetadata("spawner_location");
            return this.spawners.get(Util.stringToLocation(meta.get(meta.size() - 1).asString()));
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The block change runs in a task on the main thread on the next tick; update() writes the new
     * creature type back to the world block.
     */
    public void replaceBlock(UpgradedSpawner spawner) {
        new BukkitRunnable() {
            @Override
            public void run() {
                Block block = spawner.getLoc().getBlock();
                block.setType(XMaterial.SPAWNER.parseMaterial());
                CreatureSpawner cs = (CreatureSpawner) block.getState();
                cs.setSpawnedType(spawner.getType());
                cs.update();
            }
        }.runTask(this.getCore());
    }

    /**
     * An untracked location is a no-op, so the block is only cleared for spawners this manager
     * holds.
     */
    public void removeSpawner(Location location) {
        UpgradedSpawner spawner = this.spawners.remove(location);
        if (spawner == null) {
            return;
        }

        spawner.deleteHolo();
        location.getBlock().setType(Material.AIR);

        // Compared as a string with each player's latest metadata value, so only players linked to
        // this exact location have their inventory closed.
        String sloc = Util.locationToString(spawner.getLoc());
        this.getCore().getServer().getOnlinePlayers().forEach(player -> {
            if (!hasSpawnerData(player)) {
                return;
            }

            if (!sloc.equals(getSpawnerData(player))) {
                return;
            }

            player.closeInventory();
        });
    }

    public List<Files.Pair<String, String>> getPlaceholders(SpawnerItem spawner) {
        return getPairs(spawner.getType(), spawner.getUpgrades());
    }

    public List<Files.Pair<String, String>> getPlaceholders(UpgradedSpawner spawner) {
        return getPairs(spawner.getType(), spawner.getUpgrades());
    }

    /**
     * Returns six pairs; for EXP and SPAWN_RATE a missing upgrade gives multiplier "1.0",
     * otherwise the upgrade must be a RateUpgrade, e.g. an EXP rate of 2.0 gives
     * "{upgrade_exp_multiplier}" = "2.0".
     */
    public List<Files.Pair<String, String>> getPairs(EntityType type, Map<UpgradeType, Upgrade> upgrades) {
        List<Files.Pair<String, String>> placeholders = new ArrayList<>();
        placeholders.add(new Files.Pair<>("{entity}", Util.getName(type)));
        placeholders.add(new Files.Pair<>("{upgrade_drop}", this.upgradeManager.getUpgradeId(upgrades.get(UpgradeType.DROP))));

        Upgrade temp;
        // temp is assigned inside the argument so the next line reads the same EXP upgrade for its
        // multiplier.
        placeholders.add(new Files.Pair<>("{upgrade_exp}", this.upgradeManager.getUpgradeId(temp = upgrades.get(UpgradeType.EXP))));
        placeholders.add(new Files.Pair<>("{upgrade_exp_multiplier}", temp == null ? "1.0" : String.valueOf(((RateUpgrade) temp).getRate())));

        placeholders.add(new Files.Pair<>("{upgrade_spawn_rate}", this.upgradeManager.getUpgradeId(temp = upgrades.get(UpgradeType.SPAWN_RATE))));
        placeholders.add(new Files.Pair<>("{upgrade_spawn_rate_multiplier}", temp == null ? "1.0" : String.valueOf(((RateUpgrade) temp).getRate())));

        return placeholders;
    }

    /**
     * Searches shells outward from distance 1 up to the type's merge radius, so the nearest match
     * returns first and the start block itself is never checked; a radius below 1 returns null at
     * once. With radius 2 it checks 26 blocks at distance 1, then 98 at distance 2. A match must
     * be a spawner block, tracked, of the same type and with an equal upgrades map.
     */
    public UpgradedSpawner getNear(Location loc, EntityType type, Map<UpgradeType, Upgrade> upgrades) {
        int radius = this.optionsManager.getOption(type, OptionsManager.Option.SPAWNER_MERGE_RADIUS);

        for (int i = 1; i <= radius; i++) {
            for (int x = -i; x <= i; x++) {
                for (int y = -i; y <= i; y++) {
                    for (int z = -i; z <= i; z++) {
                        // only the outer shell of the cube at distance i is checked
                        if (i != Math.abs(x) && i != Math.abs(y) && i != Math.abs(z)) {
                            continue;
                        }
                        Location loc2 = loc.clone().add(x, y, z);
                        if (loc2.getBlock().getType() == XMaterial.SPAWNER.parseMaterial()) {
                            if (this.spawners.containsKey(loc2) && this.spawners.get(loc2).getType() == type && upgrades.equals(this.spawners.get(loc2).getUpgrades())) {
                                return this.spawners.get(loc2);
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Any existing hologram is deleted first. With the HD hook the hologram sits 1.75 above the
     * block's center; otherwise the spawner's own entity is made and moved next tick to 0.8 below
     * it.
     */
    private void createHolo(UpgradedSpawner spawner) {
        spawner.deleteHolo();
        if (this.hookManager.isUsingHD()) {
            spawner.setHologram(HologramsAPI.createHologram(getCore(), spawner.getLoc().clone().add(0.5, 1.75, 0.5)));
        } else {
            spawner.createHolo();
            new BukkitRunnable() {
                @Override
                public void run() {
                    spawner.getHolo().teleport(spawner.getLoc().clone().add(0.5, -0.8, 0.5));
                }
            }.runTask(getCore());
        }

        // The option is in seconds and is turned into ticks; 0 keeps the hologram, while 5 deletes
        // it after 100 ticks.
        int remove = this.optionsManager.getOption(spawner.getType(), OptionsManager.Option.SPAWNER_TEMPORARY_HOLOGRAMS);
        if (remove == 0) {
            return;
        }
        new BukkitRunnable() {
            @Override
            public void run() {
                spawner.deleteHolo();
            }
        }.runTaskLater(getCore(), remove * 20);
    }

    /**
     * Rebuilds the hologram when the active backend's one is missing, invalid or deleted, then
     * sets its text. The default-name option is used only while the upgrades equal the type's
     * defaults.
     */
    public void updateHolo(UpgradedSpawner spawner) {
        if ((!this.hookManager.isUsingHD() && (spawner.getHolo() == null || !spawner.getHolo().isValid())) || (this.hookManager.isUsingHD() && (spawner.getHologram() == null || spawner.getHologram().isDeleted()))) {
            this.createHolo(spawner);
        }

        OptionsManager.Option nameOption = this.upgradeManager.getDefaultUpgrades(spawner.getType()).equals(spawner.getUpgrades())
                ? OptionsManager.Option.SPAWNER_DEFAULT_NAME
                : OptionsManager.Option.SPAWNER_UPGRADED_NAME;

        String name = this.optionsManager.getName(spawner.getType(), nameOption, spawner.getAmount(), spawner.getUpgrades());
        // The entity name is preferred; the HD hologram is used only when there is no entity, and
        // its lines are cleared so it shows just the one line.
        if (spawner.getHolo() != null) {
            spawner.getHolo().setCustomName(name);
        } else if (spawner.getHologram() != null) {
            spawner.getHologram().clearLines();
            spawner.getHologram().appendTextLine(name);
        }
    }

    private void removeHolograms() {
        // Removes whichever hologram kind the active backend uses; spawners without one are
        // skipped.
        if (!this.getCore().getManager(HookManager.class).isUsingHD()) {
            this.spawners.values().stream().map(UpgradedSpawner::getHolo).filter(Objects::nonNull).forEach(Entity::remove);
        } else {
            this.spawners.values().stream().map(UpgradedSpawner::getHologram).filter(Objects::nonNull).forEach(Hologram::delete);
        }
    }

    /**
     * The cast truncates, e.g. delay 401 with rate 2 gives 200, and a rate of 0.5 turns 400 into
     * 800.
     */
    public void setSpawnRate(CreatureSpawner spawner, RateUpgrade upgrade) {
        // Without an upgrade the delay stays as the server set it. A rate of 2 halves the delay.
        double rate = upgrade == null ? 1 : upgrade.getRate();

        BukkitRunnable runnable = new BukkitRunnable() {
            @Override
            public void run() {
                spawner.setDelay((int) (spawner.getDelay() / rate));
            }
        };

        // With the SuperiorSkyblock hook the change waits 2 ticks; otherwise it runs on the next
        // tick.
        if (this.hookManager.isUsingSuperiorSkyblock()) {
            runnable.runTaskLater(getCore(), 2);
        } else {
            runnable.runTask(getCore());
        }
    }

    /**
     * Writes one JSON object keyed by simpleLocationToString, each entry holding TYPE, AMOUNT and
     * an UPGRADE_<type> id per upgrade. The whole file is overwritten, and a write failure is only
     * printed.
     */
    public void saveSpawners() {

        JSONObject all = new JSONObject();
        this.spawners.forEach((k, v) -> {
            JSONObject list = new JSONObject();
            list.put("TYPE", v.getType().toString());
            list.put("AMOUNT", v.getAmount());
            v.getUpgrades().forEach((k2, v2) -> list.put("UPGRADE_" + k2.toString(), this.upgradeManager.getUpgradeId(v2, true)));
            all.put(Util.simpleLocationToString(k), list);
        });

        try {
            java.nio.file.Files.write(Paths.get(this.getCore().getDataFolder().getPath() + "/spawners.json"), all.toJSONString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSpawners() {
        // Loading runs on the next main-thread tick, so worlds and blocks can be read. An entry
        // that fails is reported and the rest of the file still loads.
        new BukkitRunnable() {
            @Override
            public void run() {
                try (FileReader reader = new FileReader(Files.getFile(getCore(), "spawners.json", true))) {
                    UpgradeManager manager = SpawnersManager.this.getCore().getManager(UpgradeManager.class);
                    JSONObject json = (JSONObject) new JSONParser().parse(reader);
                    json.forEach((k, v) -> {
                        try {
                            Location loc = Util.stringToLocation((String) k);
                            // Entries whose key does not parse to a Location are skipped.
                            if (loc == null || loc.getBlock() == null) {
                                return;
                            }

                            EntityType type = Util.getEntity(((Map<?, ?>) v).get("TYPE").toString());
                            // Going through Double accepts both "3" and "3.0", each giving 3.
                            int amount = (int) Double.parseDouble(((Map<?, ?>) v).get("AMOUNT").toString());

                            // Entries whose block is no longer a spawner are skipped, so the next
                            // save no longer writes them.
                            if (loc.getBlock().getType() != XMaterial.SPAWNER.parseMaterial()) {
                                return;
                            }

                            UpgradedSpawner spawner;
                            // Every UpgradeType needs an UPGRADE_ key in the entry; each value is
                            // resolved for this entity type and replaces the default from
                            // createSpawner.
                            SpawnersManager.this.spawners.put(loc, spawner = SpawnersManager.this.createSpawner(loc, type, amount));
                            Arrays.stream(UpgradeType.values()).forEach(u ->
                                    spawner.getUpgrades().put(u, manager.getUpgrade(type, u, ((Map<?, ?>) v).get("UPGRADE_" + u.toString()).toString())));

                            // Runs after the upgrades are set, so the name picks default or
                            // upgraded text from the loaded upgrades.
                            SpawnersManager.this.updateHolo(spawner);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.runTask(this.getCore());
    }

    public HookManager getHookManager() {
        return this.hookManager;
    }

    public OptionsManager getOptionsManager() {
        return this.optionsManager;
    }

    public UpgradeManager getUpgradeManager() {
        return this.upgradeManager;
    }

    /**
     * Returns the live map, so changes made by callers change the registry itself.
     */
    public Map<Location, UpgradedSpawner> getSpawners() {
        return this.spawners;
    }
}
