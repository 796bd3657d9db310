/*
 * Loads spawner upgrade definitions and menu layouts from upgrades.yml into memory, answers
 * lookups on them, and builds the menus where a player picks upgrades. initialize always calls
 * deinitialize first, then fills the shared state: the per-entity upgrade table, one menu template
 * per upgrade type, the main-menu buttons, the main menu template and the reopen flag. The lookup
 * methods only read that table. openUpgradeInventory checks isUpgradeable and
 * getUpgradeTypeIfAlone to choose between one type's menu and the main menu. Each open builds a
 * new Inventory from a template's size and contents.
 */
package us.pellalin.spawners.managers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.events.UpgradeInventoryPreOpenEvent;
import us.pellalin.spawners.objects.Drop;
import us.pellalin.spawners.objects.DropUpgrade;
import us.pellalin.spawners.objects.MenuItem;
import us.pellalin.spawners.objects.RateUpgrade;
import us.pellalin.spawners.objects.Upgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.templates.XManager;
import us.pellalin.spawners.utils.Files;
import us.pellalin.spawners.utils.NBTEditor;
import us.pellalin.spawners.utils.Util;

public class UpgradeManager extends XManager {
    /**
     * Keyed by entity type, then upgrade type. Every configured entity gets an entry for every
     * UpgradeType, so the inner lists are never null; a type with no config stays an empty list.
     * An upgrade whose id is "default" in any case is treated as the base tier, not a purchasable
     * one.
     */
    private final Map<EntityType, Map<UpgradeType, List<Upgrade>>> upgrades = new HashMap<>();
    /**
     * Holds only keys under upgrades.inventories that name an UpgradeType, so the "main" section
     * is never stored here.
     */
    private final Map<UpgradeType, Util.XInventory> upgradeInvs = new HashMap<>();
    /**
     * Main-menu buttons, one for each key under main.items that names an upgrade type and has a
     * readable item.
     */
    private final List<MenuItem> invItems = new ArrayList<>();
    private Util.XInventory mainInv;
    private boolean reopen;


    public UpgradeManager(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        // Clearing first means a reload does not keep entities, menus or buttons that were removed
        // from the file.
        deinitialize();

        YamlConfiguration config = Files.getConfiguration(Files.getFile(getCore(), "upgrades.yml", true));

        if (config.isConfigurationSection("upgrades.inventories")) {
            config.getConfigurationSection("upgrades.inventories").getKeys(false).stream().filter(UpgradeType::isType)
                    .forEach(s -> {
                        upgradeInvs.put(UpgradeType.valueOf(s.toUpperCase()),
                                Util.getInventory(config, "upgrades.inventories." + s));
                    });
        }

        if (config.isConfigurationSection("upgrades.types")) {

            // An entity name Util.getEntity cannot resolve is warned about, and that entity is
            // skipped with all its upgrades.
            config.getConfigurationSection("upgrades.types").getKeys(false).forEach(etypes -> {
                EntityType etype = Util.getEntity(etypes);

                if (etype == null) {
                    getCore().warn("INVALID_ENTITY", etypes);
                    return;
                }

                // Each UpgradeType gets an empty list before parsing, so lookups such as
                // getDefault and openInv find a list even for types the file leaves out.
                upgrades.put(etype, new HashMap<>());

                Arrays.stream(UpgradeType.values()).forEach(utype -> {
                    upgrades.get(etype).put(utype, new ArrayList<>());
                });

                config.getConfigurationSection("upgrades.types." + etypes).getKeys(false).forEach(utypes -> {
                    if (!UpgradeType.isType(utypes.toUpperCase())) {
                        getCore().warn("INVALID_UPGRADE_TYPE", utypes);
                        return;
                    }

                    UpgradeType type = UpgradeType.valueOf(utypes.toUpperCase());
                    // This local list shadows the field; the field is reached through
                    // this.upgrades when the list is stored.
                    List<Upgrade> upgrades = new ArrayList<>();

                    config.getConfigurationSection("upgrades.types." + etypes + "." + utypes).getKeys(false)
                            .forEach(upgrade -> {
                                String path = "upgrades.types." + etypes + "." + utypes + "." + upgrade + ".";

                                int slot = config.getInt(path + "slot");
                                double price = config.getDouble(path + "price");

                                ItemStack purchase = Util.getItem(config, path + "items.purchase");

                                // A missing item is warned about and the upgrade is left out.
                                if (purchase == null) {
                                    getCore().warn("INVALID_ITEM", path + "items.purchase");
                                    // Inside the lambda, return skips only this upgrade and goes
                                    // on to the next key.
                                    return;
                                }

                                ItemStack purchased = Util.getItem(config, path + "items.purchased");

                                if (purchased == null) {
                                    getCore().warn("INVALID_ITEM", path + "items.purchased");
                                    return;
                                }

                                Upgrade upgradeM;

                                // For an unhandled type the default branch returns, so no upgrade
                                // is added.
                                switch (type) {
                                    case DROP:
                                        upgradeM = new DropUpgrade(upgrade, type, slot, price, purchase, purchased);

                                        if (config.isConfigurationSection(path + "drops")) {
                                            config.getConfigurationSection(path + "drops").getKeys(false)
                                                    .forEach(id -> {
                                                        // getInt gives 0 for a missing key, so a drop with
                                                        // neither min nor max always yields 0 items.
                                                        int min = config.getInt(path + "drops." + id + ".min");
                                                        int max = config.getInt(path + "drops." + id + ".max");

                                                        ItemStack item = Util.getItem(config, path + "drops." + id);

                                                        // The drop is left out after the warning.
                                                        if (item == null) {
                                                            getCore().warn("INVALID_UPGRADE_ITEM", path + "drops." + id);
                                                            return;
                                                        }

                                                        ((DropUpgrade) upgradeM).getDrops().add(
                                                                new Drop(min, max, item));
                                                    });
                                        }
                                        break;
                                    case EXP:
                                    case SPAWN_RATE:
                                        // EXP and SPAWN_RATE share RateUpgrade, and both read
                                        // their value from the multiplier key.
                                        upgradeM = new RateUpgrade(upgrade, type, slot, price, purchase, purchased,
                                                config.getDouble(path + "multiplier"));
                                        break;
                                    default:
                                        return;
                                }

                                upgrades.add(upgradeM);
                            });

                    this.upgrades.get(etype).put(type, upgrades);
                });
            });
        }

        mainInv = Util.getInventory(config, "upgrades.inventories.main");

        if (config.isConfigurationSection("upgrades.inventories.main.items")) {
            config.getConfigurationSection("upgrades.inventories.main.items").getKeys(false).forEach(s -> {
                String path = "upgrades.inventories.main.items." + s + ".";

                // Each key names the upgrade type that its button shows, and that type is later
                // written into the item's NBT.
                if (!UpgradeType.isType(s.toUpperCase())) {
                    getCore().warn("INVALID_UPGRADE_TYPE", s);
                    return;
                }

                ItemStack item = Util.getItem(config, path);

                if (item == null) {
                    // The warning shows the path without its trailing dot.
                    getCore().warn("INVALID_ITEM", path.substring(0, path.length() - 1));
                    return;
                }

                invItems.add(new MenuItem(UpgradeType.valueOf(s.toUpperCase()), config.getInt(path + "slot"), item));
            });
        }

        reopen = config.getBoolean("upgrades.inventories.main.reopen");
    }

    @Override
    public void deinitialize() {
        upgrades.clear();
        upgradeInvs.clear();
        invItems.clear();
        if (mainInv != null) {
            // The old template's contents are cleared before the reference is dropped.
            mainInv.getInventory().clear();
        }
        mainInv = null;
        reopen = false;
    }

    /**
     * Returns true only if the entity has at least one upgrade whose id is not "default". For
     * example, an entity with just a default tier under every type returns false.
     */
    public boolean isUpgradeable(final EntityType type) {
        if (!upgrades.containsKey(type)) {
            return false;
        }

        return upgrades.get(type).values().stream().flatMap(Collection::stream)
                .anyMatch(upgrade -> !upgrade.getId().equalsIgnoreCase("default"));
    }

    /**
     * The result always has a key for every UpgradeType. The value is that type's "default"
     * upgrade, or null if there is none or the entity is not configured.
     */
    public Map<UpgradeType, Upgrade> getDefaultUpgrades(final EntityType type) {
        Map<UpgradeType, Upgrade> upgrades = new HashMap<>();
        Map<UpgradeType, List<Upgrade>> found = this.upgrades.get(type);

        Arrays.stream(UpgradeType.values()).forEach(utype -> {
            upgrades.put(utype, found != null ? getDefault(found.get(utype)) : null);
        });
        return upgrades;
    }

    /**
     * Matches "default" case-insensitively and returns the first match, or null. The list must not
     * be null, which the pre-filled lists in initialize guarantee.
     */
    private Upgrade getDefault(List<Upgrade> upgrades) {
        return upgrades.stream().filter(upgrade -> upgrade.getId().equalsIgnoreCase("default")).findFirst().orElse(null);
    }

    /**
     * Returns the one type that has purchasable tiers, or null if none or several do. A list
     * counts as empty when it has no entries or holds only the default. For example, DROP
     * [default, tier1], EXP [default] and SPAWN_RATE [] give DROP.
     */
    public UpgradeType getUpgradeTypeIfAlone(final EntityType type) {
        Map<UpgradeType, List<Upgrade>> found = upgrades.get(type);

        if (found == null) {
            return null;
        }

        UpgradeType ret = null;

        for (Map.Entry<UpgradeType, List<Upgrade>> entry : found.entrySet()) {
            List<Upgrade> list = entry.getValue();

            if (list.isEmpty() || (list.size() == 1 && list.get(0).getId().equalsIgnoreCase("default"))) {
                continue;
            }

            if (ret != null) {
                return null;
            }

            ret = entry.getKey();
        }

        return ret;
    }

    /**
     * Compares ids case-insensitively and returns the first match. Returns null when the entity or
     * type is not configured or no id matches.
     */
    public Upgrade getUpgrade(final EntityType etype, final UpgradeType type, final String id) {
        if (upgrades.containsKey(etype) && upgrades.get(etype).containsKey(type)) {
            for (Upgrade upgrade : upgrades.get(etype).get(type)) {
                if (upgrade.getId().equalsIgnoreCase(id)) {
                    return upgrade;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * If two upgrades share a slot, the one earlier in the list is returned.
     */
    public Upgrade getUpgrade(final EntityType etype, final UpgradeType type, final int slot) {
        if (upgrades.containsKey(etype) && upgrades.get(etype).containsKey(type)) {
            for (Upgrade upgrade : upgrades.get(etype).get(type)) {
                if (upgrade.getSlot() == slot) {
                    return upgrade;
                }
            }
            return null;
        }
        return null;
    }

    public String getUpgradeId(final Upgrade upgrade, final boolean regular) {
        // A null upgrade shows as "Default". Otherwise regular=true gives the raw id and false
        // gives the id with underscores turned into spaces.
        return upgrade == null ? "Default" : regular ? upgrade.getId() : upgrade.getPrettyId();
    }

    public String getUpgradeId(final Upgrade upgrade) {
        return getUpgradeId(upgrade, false);
    }

    public void openUpgradeInventory(final Player player, final UpgradedSpawner spawner) {
        if (!isUpgradeable(spawner.getType())) {
            getCore().sendMsg(player, "NO_UPGRADE");
            return;
        }

        // With exactly one purchasable type, its menu opens at once and that type is stored as
        // "upgrade_type" metadata on the player. Otherwise the main menu opens.
        UpgradeType alone = getUpgradeTypeIfAlone(spawner.getType());

        if (alone != null) {
            openInv(player, spawner, alone);
            player.setMetadata("upgrade_type", new FixedMetadataValue(getCore(), alone.toString()));
            return;
        }

        openMainInv(player, spawner);
    }

    public void openMainInv(final Player player, final UpgradedSpawner spawner) {
        String title = mainInv.getTitle().replace("{entity}", Util.getName(spawner.getType()));

        // Unless the core allows long titles, a title over 32 characters is cut to its first 32.
        if (!getCore().isAllowLongTitles() && title.length() > 32) {
            title = title.substring(0, 32);
        }

        Inventory copy = getCore().getServer().createInventory(null, mainInv.getInventory().getSize(), title);
        copy.setContents(mainInv.getInventory().getContents());

        invItems.forEach(u -> {
            // The spawner's current upgrade of this type fills the placeholder, and a null upgrade
            // shows "Default".
            Upgrade upgrade = spawner.getUpgrades().get(u.getType());
            // The stored button item is cloned, so it is not the stack passed to replace and
            // tagged for this player.
            ItemStack item = Util.replace(u.getItem().clone(), "{upgrade_" + u.getType().toString().toLowerCase() + "}",
                    getUpgradeId(upgrade));
            // Stores the type name under the NBT key upgrade_type on the button item.
            item = NBTEditor.set(item, "upgrade_type", u.getType().toString(), String.class);
            copy.setItem(u.getSlot(), item);
        });

        player.openInventory(copy);
    }

    /**
     * Assumes a menu was configured for this type; without one, inventory is null and this throws.
     */
    public void openInv(final Player player, final UpgradedSpawner spawner, final UpgradeType type) {
        // The spawner's type must be configured, or the later upgrades lookup throws. The title
        // fills {entity} and {upgrade}, then gets the same 32-character cut as the main menu.
        Util.XInventory inventory = upgradeInvs.get(type);
        Upgrade upgrade = spawner.getUpgrades().get(type);
        String title = inventory.getTitle().replace("{entity}", Util.getName(spawner.getType())).replace("{upgrade}",
                getUpgradeId(upgrade));

        if (!getCore().isAllowLongTitles() && title.length() > 32) {
            title = title.substring(0, 32);
        }

        Inventory copy = getCore().getServer().createInventory(null, inventory.getInventory().getSize(), title);
        copy.setContents(inventory.getInventory().getContents());
        // Clones are passed on, so setPrice on them does not change the loaded definitions.
        // DropUpgrade clones still share their Drop objects.
        List<Upgrade> clone = upgrades.get(spawner.getType()).get(type).stream().map(Upgrade::clone)
                .collect(Collectors.toList());
        // The method ends by firing UpgradeInventoryPreOpenEvent with the built inventory. It
        // never calls openInventory itself.
        getCore().getServer().getPluginManager().callEvent(new UpgradeInventoryPreOpenEvent(player, spawner,
                type, clone, copy));
    }

    /**
     * The getters return the live collections, so changing them changes what the manager serves
     * until the next initialize.
     */
    public Map<EntityType, Map<UpgradeType, List<Upgrade>>> getUpgrades() {
        return upgrades;
    }

    public Map<UpgradeType, Util.XInventory> getUpgradeInvs() {
        return upgradeInvs;
    }

    public List<MenuItem> getInvItems() {
        return invItems;
    }

    public Util.XInventory getMainInv() {
        return mainInv;
    }

    public boolean isReopen() {
        return reopen;
    }
}
