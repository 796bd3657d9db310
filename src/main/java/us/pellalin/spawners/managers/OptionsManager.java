/*
 * Loads per-entity spawner and mob settings from options.yml into a map keyed by EntityType, where
 * the "default" section is stored under EntityType.ARROW and backs every type that leaves an
 * option unset. initialize must run before any other call, since it fetches the SpawnersManager
 * and UpgradeManager and fills the map; deinitialize drops both again. getOption reads a type's
 * own value and otherwise the ARROW entry. getDrop builds spawner items from the configured
 * templates by filling placeholders and writing NBT tags, while parseSpawner reads those tags back
 * or, for untagged items, matches the display name and lore against regexes compiled from the same
 * templates.
 */
package us.pellalin.spawners.managers;

import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.objects.RateUpgrade;
import us.pellalin.spawners.objects.SpawnerItem;
import us.pellalin.spawners.objects.Upgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.templates.XManager;
import us.pellalin.spawners.utils.Files;
import us.pellalin.spawners.utils.NBTEditor;
import us.pellalin.spawners.utils.Util;

public class OptionsManager extends XManager {

    private SpawnersManager spawnersManager;
    private UpgradeManager upgradeManager;
    /**
     * Per-type option values. After initialize, the ARROW entry holds a non-null value for every
     * Option that the built-in defaults supply, while other types hold only the keys their config
     * section sets.
     */
    private final Map<EntityType, Map<Option, Object>> options = new HashMap<>();

    public OptionsManager(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        // Clearing first makes a reload start from an empty map instead of keeping entries for
        // types that were removed from the file.
        deinitialize();
        this.spawnersManager = getCore().getManager(SpawnersManager.class);
        this.upgradeManager = getCore().getManager(UpgradeManager.class);
        YamlConfiguration config = Files.getConfiguration(Files.getFile(getCore(), "options.yml", true));

        if (config.isConfigurationSection("options")) {
            config.getConfigurationSection("options").getKeys(false).forEach(s -> {
                // The "default" key is stored under ARROW, the fallback slot that getOption reads.
                // A name that Util.getEntity cannot resolve is warned about and skipped.
                EntityType type = s.equalsIgnoreCase("default") ? EntityType.ARROW : Util.getEntity(s);
                if (type == null) {
                    getCore().warn("INVALID_ENTITY", s);
                    return;
                }

                // Only keys that are present in the config are stored here, so a missing key falls
                // through to the ARROW entry when it is looked up.
                Map<Option, Object> options = new HashMap<>();

                if (config.isSet("options." + s + ".entity.default-name")) options.put(Option.ENTITY_DEFAULT_NAME, config.getString("options." + s + ".entity.default-name"));
                if (config.isSet("options." + s + ".entity.upgraded-name")) options.put(Option.ENTITY_UPGRADED_NAME, config.getString("options." + s + ".entity.upgraded-name"));
                if (config.isSet("options." + s + ".entity.limit")) options.put(Option.ENTITY_LIMIT, config.getInt("options." + s + ".entity.limit"));
                if (config.isSet("options." + s + ".entity.merge-radius")) options.put(Option.ENTITY_MERGE_RADIUS, config.getInt("options." + s + ".entity.merge-radius"));
                if (config.isSet("options." + s + ".entity.health")) options.put(Option.ENTITY_HEALTH, config.getDouble("options." + s + ".entity.health"));
                if (config.isSet("options." + s + ".entity.health-all")) options.put(Option.ENTITY_HEALTH_ALL, config.getBoolean("options." + s + ".entity.health-all"));
                if (config.isSet("options." + s + ".entity.kill-all.player")) options.put(Option.ENTITY_KILLALL_PLAYER, config.getBoolean("options." + s + ".entity.kill-all.player"));
                if (config.isSet("options." + s + ".entity.kill-all.natural")) options.put(Option.ENTITY_KILLALL_NATURAL, config.getBoolean("options." + s + ".entity.kill-all.natural"));
                if (config.isSet("options." + s + ".entity.aggressive")) options.put(Option.ENTITY_AGGRESSIVE, config.getBoolean("options." + s + ".entity.aggressive"));

                if (config.isSet("options." + s + ".spawner.default-name")) options.put(Option.SPAWNER_DEFAULT_NAME, config.getString("options." + s + ".spawner.default-name"));
                if (config.isSet("options." + s + ".spawner.upgraded-name")) options.put(Option.SPAWNER_UPGRADED_NAME, config.getString("options." + s + ".spawner.upgraded-name"));
                if (config.isSet("options." + s + ".spawner.limit")) options.put(Option.SPAWNER_LIMIT, config.getInt("options." + s + ".spawner.limit"));
                if (config.isSet("options." + s + ".spawner.one-per")) options.put(Option.SPAWNER_ONE_PER, config.getBoolean("options." + s + ".spawner.one-per"));
                if (config.isSet("options." + s + ".spawner.merge-radius")) options.put(Option.SPAWNER_MERGE_RADIUS, config.getInt("options." + s + ".spawner.merge-radius"));
                if (config.isSet("options." + s + ".spawner.temporary-holograms")) options.put(Option.SPAWNER_TEMPORARY_HOLOGRAMS, config.getInt("options." + s + ".spawner.temporary-holograms"));
                if (config.isSet("options." + s + ".spawner.silktouch.enabled")) options.put(Option.SPAWNER_SILK_ENABLED, config.getBoolean("options." + s + ".spawner.silktouch.enabled"));
                if (config.isSet("options." + s + ".spawner.silktouch.permission")) options.put(Option.SPAWNER_SILK_PERMISSION, config.getString("options." + s + ".spawner.silktouch.permission"));
                // The config gives percentages, which are stored as fractions, so a drop-chance of
                // 25 becomes 0.25. The drop-rate on the next line works the same way.
                if (config.isSet("options." + s + ".spawner.explosions.drop-chance")) options.put(Option.SPAWNER_DROP_CHANCE, config.getDouble("options." + s + ".spawner.explosions.drop-chance") / 100);
                if (config.isSet("options." + s + ".spawner.explosions.drop-rate")) options.put(Option.SPAWNER_DROP_PERCENT, config.getDouble("options." + s + ".spawner.explosions.drop-rate") / 100);
                if (config.isSet("options." + s + ".spawner.sneak-break-all.enabled")) options.put(Option.SPAWNER_SNEAK_BREAK, config.getBoolean("options." + s + ".spawner.sneak-break-all.enabled"));
                if (config.isSet("options." + s + ".spawner.sneak-break-all.singles")) options.put(Option.SPAWNER_SINGLES, config.getBoolean("options." + s + ".spawner.sneak-break-all.singles"));
                if (config.isSet("options." + s + ".spawner.sneak-place-all")) options.put(Option.SPAWNER_SNEAK_PLACE, config.getBoolean("options." + s + ".spawner.sneak-place-all"));

                // The item is stored even if Util.getItem returns null, and getOption treats a
                // null value as unset. The regex is compiled only for a real item.
                if (config.isSet("options." + s + ".spawner.items.default")) {
                    ItemStack defaultItem = Util.getItem(config, "options." + s + ".spawner.items.default");
                    options.put(Option.SPAWNER_DEFAULT_ITEM, defaultItem);
                    if (defaultItem != null) options.put(Option.SPAWNER_DEFAULT_REGEX, getRegex(defaultItem));
                }

                if (config.isSet("options." + s + ".spawner.items.upgraded")) {
                    ItemStack upgradedItem = Util.getItem(config, "options." + s + ".spawner.items.upgraded");
                    options.put(Option.SPAWNER_UPGRADED_ITEM, upgradedItem);
                    if (upgradedItem != null) options.put(Option.SPAWNER_UPGRADED_REGEX, getRegex(upgradedItem));
                }

                // This replaces any map stored earlier for the same type.
                this.options.put(type, options);
            });
        }

        // Built-in values, one for each Option. They are used only to complete the ARROW entry
        // below.
        Map<Option, Object> def = new HashMap<>();

        // Defaults
        def.put(Option.ENTITY_DEFAULT_NAME, "&6&lx{amount} {entity}");
        def.put(Option.ENTITY_UPGRADED_NAME, "&6&lx{amount} {entity} &8(&f{upgrade_drop}&8)");
        def.put(Option.ENTITY_LIMIT, 1000);
        def.put(Option.ENTITY_MERGE_RADIUS, 5);
        def.put(Option.ENTITY_HEALTH, 0.5);
        def.put(Option.ENTITY_HEALTH_ALL, true);
        def.put(Option.ENTITY_KILLALL_PLAYER, false);
        def.put(Option.ENTITY_KILLALL_NATURAL, true);
        def.put(Option.ENTITY_AGGRESSIVE, false);

        def.put(Option.SPAWNER_DEFAULT_NAME, "&6&lx{amount} {entity}");
        def.put(Option.SPAWNER_UPGRADED_NAME, "&6&lx{amount} {entity} &8(&f{upgrade_drop}&8)");
        def.put(Option.SPAWNER_LIMIT, 100);
        def.put(Option.SPAWNER_ONE_PER, true);
        def.put(Option.SPAWNER_MERGE_RADIUS, 5);
        def.put(Option.SPAWNER_TEMPORARY_HOLOGRAMS, 0);
        def.put(Option.SPAWNER_SILK_ENABLED, true);
        def.put(Option.SPAWNER_SILK_PERMISSION, "xspawners.silktouch");
        def.put(Option.SPAWNER_DROP_CHANCE, 0.25);
        def.put(Option.SPAWNER_DROP_PERCENT, 0.15);
        def.put(Option.SPAWNER_SNEAK_BREAK, true);
        def.put(Option.SPAWNER_SINGLES, false);
        def.put(Option.SPAWNER_SNEAK_PLACE, true);

        ItemStack item = Util.createItem(XMaterial.SPAWNER.parseMaterial(), "&6&l[!] &e&lMOB SPAWNER &6» &7{entity}", new String[]{"&6&l* &eAmount: &7{amount}"});
        def.put(Option.SPAWNER_DEFAULT_ITEM, item);
        def.put(Option.SPAWNER_DEFAULT_REGEX, getRegex(item));
        ItemStack upgraded = Util.createItem(XMaterial.SPAWNER.parseMaterial(), "&6&l[!] &e&lMOB SPAWNER &6» &7{entity}", new String[]{" ", "&6&l* &eAmount: &7{amount}", "&6&l* &eItem Drop: &7{upgrade_drop}", "&6&l* &eExp Multiplier: &7x{upgrade_exp_multiplier}", "&6&l* &eSpawn Rate Multiplier: &7x{upgrade_spawn_rate_multiplier}", " "});
        def.put(Option.SPAWNER_UPGRADED_ITEM, upgraded);
        def.put(Option.SPAWNER_UPGRADED_REGEX, getRegex(upgraded));

        // With no "default" section, the built-in map becomes the ARROW entry. Otherwise the
        // config's map is completed in place, and only null options are filled, so values from the
        // config win.
        if (options.get(EntityType.ARROW) == null) options.put(EntityType.ARROW, def);
        else {
            Map<Option, Object> defOpts = options.get(EntityType.ARROW);
            for (Option option : Option.values()) {
                if (defOpts.get(option) != null) continue;
                defOpts.put(option, def.get(option));
            }
        }
    }

    @Override
    public void deinitialize() {
        this.spawnersManager = null;
        this.upgradeManager = null;
        this.options.clear();
    }

    /**
     * Puts a backslash before each regex metacharacter so that literal text matches itself, for
     * example "[!]" becomes "\[!\]". Braces are included, so a placeholder that is not in the
     * known list stays a literal match.
     */
    private String escRegex(String str) {
        return str.replaceAll("[{}()\\[\\].+*?^$\\\\|]","\\\\$0");
    }

    /**
     * Each known placeholder becomes %s before escaping, because escRegex would escape its braces
     * while % is not special. Then each %s becomes a ".*" wildcard. Example: "&6&lx{amount}
     * {entity}" becomes "&6&lx%s %s" and then "&6&lx.* .*".
     */
    private Files.Pair<Pattern, List<Pattern>> getRegex(ItemStack item) {
        List<String> placeholders = Arrays.asList("{entity}", "{amount}", "{multiplier}", "{upgrade_drop}", "{upgrade_exp}", "{upgrade_exp_multiplier}", "{upgrade_spawn_rate}", "{upgrade_spawn_rate_multiplier}");
        String name = item.getItemMeta().getDisplayName();
        for (String ph : placeholders) name = name.replace(ph, "%s");
        name = escRegex(name).replace("%s", ".*");
        List<String> lore = item.getItemMeta().hasLore() ? item.getItemMeta().getLore() : new ArrayList<>();
        for (int i = 0; i < lore.size(); i++) {
            for (String ph : placeholders) {
                lore.set(i, lore.get(i).replace(ph, "%s"));
            }
            lore.set(i, escRegex(lore.get(i)).replace("%s", ".*"));
        }

        // The key is the display-name pattern and the value holds one pattern for each lore line,
        // in lore order. An item without lore gives an empty list.
        return new Files.Pair<>(Pattern.compile(name),
                                lore.stream().map(Pattern::compile).collect(Collectors.toList()));
    }

    /**
     * Collects the compiled pattern pair of every type that has the given option set. The
     * unchecked cast depends on initialize storing only getRegex results under the two regex
     * options.
     */
    private Map<EntityType, Files.Pair<Pattern, List<Pattern>>> getRegexes(Option option) {
        Map<EntityType, Files.Pair<Pattern, List<Pattern>>> patterns = new HashMap<>();
        options.forEach((type, options) -> {
            Object regex = options.get(option);
            if (regex == null) return;
            patterns.put(type, (Files.Pair<Pattern, List<Pattern>>) regex);
        });

        return patterns;
    }

    /**
     * clazz records the Java type that each option's value is stored as. getOption casts to
     * whatever type the caller expects, so callers must match it.
     */
    public enum Option {
        ENTITY_DEFAULT_NAME(String.class),
        ENTITY_UPGRADED_NAME(String.class),
        ENTITY_LIMIT(int.class),
        ENTITY_MERGE_RADIUS(int.class),
        ENTITY_HEALTH(double.class),
        ENTITY_HEALTH_ALL(boolean.class),
        ENTITY_KILLALL_PLAYER(boolean.class),
        ENTITY_KILLALL_NATURAL(boolean.class),
        ENTITY_AGGRESSIVE(boolean.class),
        SPAWNER_DEFAULT_NAME(String.class),
        SPAWNER_UPGRADED_NAME(String.class),
        SPAWNER_LIMIT(int.class),
        SPAWNER_ONE_PER(boolean.class),
        SPAWNER_MERGE_RADIUS(int.class),
        SPAWNER_TEMPORARY_HOLOGRAMS(int.class),
        SPAWNER_SILK_ENABLED(boolean.class),
        SPAWNER_SILK_PERMISSION(String.class),
        SPAWNER_DROP_CHANCE(double.class),
        SPAWNER_DROP_PERCENT(double.class),
        SPAWNER_SNEAK_BREAK(boolean.class),
        SPAWNER_SINGLES(boolean.class),
        SPAWNER_SNEAK_PLACE(boolean.class),
        SPAWNER_DEFAULT_ITEM(ItemStack.class),
        SPAWNER_DEFAULT_REGEX(Files.Pair.class),
        SPAWNER_UPGRADED_ITEM(ItemStack.class),
        SPAWNER_UPGRADED_REGEX(Files.Pair.class),
        ;

        private final Class<?> clazz;

        public Class<?> getClazz() {
            return clazz;
        }

        Option(Class<?> clazz) {
            this.clazz = clazz;
        }
    }

    /**
     * The option must hold a String, such as ENTITY_DEFAULT_NAME, or the cast in getOption fails.
     * {amount} is filled first, then each key/value pair from spawnersManager.getPairs for this
     * type and these upgrades, and finally the colour codes are applied. Example: amount 3 turns
     * "&6&lx{amount} {entity}" into "&6&lx3 {entity}" before the pairs run.
     */
    public String getName(EntityType type, Option option, int amount, Map<UpgradeType, Upgrade> upgrades) {
        String name = getOption(type, option);
        List<Files.Pair<String, String>> pairs = spawnersManager.getPairs(type, upgrades);
        String display = name.replace("{amount}", String.valueOf(amount));

        for (Files.Pair<String, String> pair : pairs) {
            display = display.replace(pair.getKey(), pair.getValue());
        }

        return Util.color(display);
    }

    /**
     * Returns null for a null item, for anything that is not a spawner, or for an item without a
     * display name.
     */
    public SpawnerItem parseSpawner(ItemStack item) {
        if (item == null) return null;
        if (item.getType() != XMaterial.SPAWNER.parseMaterial()) return null;
        if (!item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return null;
        // Items made by getDrop carry these tags. valueOf needs the exact enum constant name, and
        // parseInt throws if the amount tag is not a number.
        if (!NBTEditor.get(item, "spawners_type").isEmpty()) {
            EntityType type = EntityType.valueOf(NBTEditor.get(item, "spawners_type"));
            int amount = Integer.parseInt(NBTEditor.get(item, "spawners_amount"));
            Map<UpgradeType, Upgrade> upgrades = new HashMap<>();
            Arrays.stream(UpgradeType.values()).forEach(utype -> {
                upgrades.put(utype, upgradeManager.getUpgrade(type, utype, NBTEditor.get(item, "spawners_upgrade_" + utype.toString().toLowerCase())));
            });

            return new SpawnerItem(type, amount, upgrades);
        }
        // Fallback for untagged items: every type's default template is tried first, then every
        // upgraded template, and the first full match wins. The map is a HashMap, so when two
        // types' patterns both match, the winner is not defined.
        ItemMeta meta = item.getItemMeta();

        for (Option option : Arrays.asList(Option.SPAWNER_DEFAULT_REGEX, Option.SPAWNER_UPGRADED_REGEX)) {
            for (Map.Entry<EntityType, Files.Pair<Pattern, List<Pattern>>> entry : getRegexes(option).entrySet()) {
                Files.Pair<Pattern, List<Pattern>> pair = entry.getValue();
                if (!pair.getKey().matcher(meta.getDisplayName()).matches()) continue;
                // The lore line count must equal the pattern count, so an item without lore can
                // only match a template that has no lore lines.
                if (pair.getValue().size() != 0 && !meta.hasLore()) continue;
                if (meta.hasLore() && pair.getValue().size() != meta.getLore().size()) continue;
                boolean finish = true;
                // Every lore line must fully match the pattern at the same index, and a single
                // miss rejects this template.
                for (int i = 0; i < pair.getValue().size(); i++) {
                    if (!pair.getValue().get(i).matcher(meta.getLore().get(i)).matches()) finish = false;
                }
                if (!finish) continue;

                // The template that matched is used to pull out placeholder values. The type comes
                // from the {entity} text, not from the map key, and defaults to PIG when that text
                // is empty.
                ItemStack original = getOption(entry.getKey(), option == Option.SPAWNER_DEFAULT_REGEX ? Option.SPAWNER_DEFAULT_ITEM : Option.SPAWNER_UPGRADED_ITEM);
                String stype = Util.getPlaceholder(item, original, "{entity}");
                EntityType type = Util.getEntity(stype.isEmpty() ? "PIG" : stype);
                String samount = Util.getPlaceholder(item, original, "{amount}");
                // An empty amount becomes 1. Text that is not digits makes parseInt throw.
                int amount = Integer.parseInt(samount.isEmpty() ? "1" : samount);
                Map<UpgradeType, Upgrade> upgrades = new HashMap<>();
                Arrays.stream(UpgradeType.values()).forEach(utype -> {
                    String supgrade = Util.getPlaceholder(item, original, "{upgrade_" + utype.toString().toLowerCase() + "}");
                    upgrades.put(utype, upgradeManager.getUpgrade(type, utype, supgrade));
                });

                return new SpawnerItem(type, amount, upgrades);
            }
        }

        return null;
    }

    /**
     * Builds a drop for one spawner of the type with its default upgrades, which selects the
     * default template.
     */
    public ItemStack getDrop(EntityType type) {
        return getDrop(new SpawnerItem(type, 1, upgradeManager.getDefaultUpgrades(type)), 1);
    }

    public ItemStack getDrop(UpgradedSpawner spawner, int amount) {
        return getDrop(new SpawnerItem(spawner.getType(), amount, spawner.getUpgrades()), amount);
    }

    /**
     * The default template is used only when the upgrades equal the type's defaults, and the
     * upgraded template otherwise. The stored template is cloned so that the replacements never
     * alter it.
     */
    public ItemStack getDrop(SpawnerItem spawner, int amount) {
        boolean def = upgradeManager.getDefaultUpgrades(spawner.getType()).equals(spawner.getUpgrades());
        ItemStack item = ((ItemStack) getOption(spawner.getType(), def ? Option.SPAWNER_DEFAULT_ITEM : Option.SPAWNER_UPGRADED_ITEM)).clone();
        // With singles, the item text shows 1 and the stack size carries the count: amount 5 gives
        // five items each showing 1. Without singles, one item shows 5.
        boolean singles = getOption(spawner.getType(), Option.SPAWNER_SINGLES);
        item = Util.replace(item, "{entity}", Util.getName(spawner.getType()));
        item = Util.replace(item, "{amount}", singles ? "1": String.valueOf(amount));
        if (singles) item.setAmount(amount);

        // Fills {upgrade_<type>} with the upgrade's id. Every type except DROP also fills
        // {upgrade_<type>_multiplier} with the RateUpgrade's rate, or 1.0 when there is no
        // upgrade, so those upgrades must be RateUpgrade instances.
        for (Map.Entry<UpgradeType, Upgrade> entry : spawner.getUpgrades().entrySet()) {
            Upgrade upgrade = entry.getValue();
            item = Util.replace(item, "{upgrade_" + entry.getKey().toString().toLowerCase() + "}", upgradeManager.getUpgradeId(upgrade));
            if (entry.getKey() != UpgradeType.DROP) item = Util.replace(item, "{upgrade_" + entry.getKey().toString().toLowerCase() + "_multiplier}",
                        upgrade == null ? "1.0" : String.valueOf(((RateUpgrade) upgrade).getRate()));
        }

        // The tagged amount is the amount per item (1 with singles), which parseSpawner reads back
        // through its NBT path.
        return NBTEditor.register(item, singles ? 1 : amount, spawner.getType(), spawner.getUpgrades());
    }

    /**
     * A missing type map or a null value falls back to the ARROW entry. This needs initialize to
     * have run, since otherwise the ARROW lookup is null. The generic cast is unchecked, so a
     * wrong expected type fails only where the result is used.
     */
    public <T> T getOption(EntityType type, Option option) {
        Map<Option, Object> typeOptions = options.get(type);
        if (typeOptions == null || typeOptions.get(option) == null) return (T) options.get(EntityType.ARROW).get(option);
        return (T) typeOptions.get(option);
    }

}
