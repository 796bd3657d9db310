package us.pellalin.spawners.utils;

import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Static helpers for entity names, config items, placeholders in item text, locations, inventories
 * and the server version.
 */
public class Util {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{[a-z_]+}");

    /**
     * Reads an entity type by its name in any case, with spaces or underscores ("Cave Spider", "cave_spider"); null
     * for an unknown name.
     */
    public static EntityType getEntity(String name) {
        try {
            // Locale.ROOT keeps upper-casing the same on every server locale.
            return EntityType.valueOf(name.toUpperCase(Locale.ROOT).replace(' ', '_'));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * The display name of an entity type: CAVE_SPIDER gives "Cave Spider".
     */
    public static String getName(EntityType type) {
        // ZOMBIE_VILLAGER gives "Zombie Villager". Each word keeps its first letter and lowercases
        // the rest.
        return Arrays.stream(type.toString().split("_")).map(word -> word.charAt(0) + word.substring(1).toLowerCase(Locale.ROOT))
                .collect(Collectors.joining(" "));
    }

    /**
     * Null for a missing or unknown material name.
     */
    public static Material getMaterial(String name) {
        // An empty name is turned away here before XMaterial sees it.
        return name == null || name.isEmpty() ? null : XMaterial.matchXMaterial(name).map(XMaterial::parseMaterial).orElse(null);
    }

    /**
     * The item of a config section with material, name, lore and amount; the path may end in a dot. Null when the
     * material is missing or unknown.
     */
    public static ItemStack getItem(ConfigurationSection config, String path) {
        // "items.purchase." and "items.purchase" read the same keys.
        String section = path.endsWith(".") ? path.substring(0, path.length() - 1) : path;
        Material material = getMaterial(config.getString(section + ".material"));
        if (material == null) return null;
        ItemStack item = createItem(material, config.getString(section + ".name"), config.getStringList(section + ".lore").toArray(new String[0]));
        // Without an amount key, the item keeps the stack size of 1 it was created with.
        if (config.isSet(section + ".amount")) item.setAmount(config.getInt(section + ".amount"));
        return item;
    }

    public static ItemStack createItem(Material material, String name, String[] lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (name != null) meta.setDisplayName(color(name));
        // Lore is set only when there is some, so hasLore stays false for items without it;
        // replace and getLines check this.
        if (lore.length > 0) meta.setLore(Arrays.stream(lore).map(Util::color).collect(Collectors.toList()));
        item.setItemMeta(meta);
        return item;
    }

    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * A copy of the item with the placeholder replaced in its name and lore.
     */
    public static ItemStack replace(ItemStack item, String placeholder, String value) {
        return replace(item, Collections.singletonList(new Files.Pair<>(placeholder, value)));
    }

    public static ItemStack replace(ItemStack item, List<Files.Pair<String, String>> placeholders) {
        // Working on a clone leaves the template unchanged, so every item filled from one template
        // is separate.
        ItemStack copy = item.clone();
        if (!copy.hasItemMeta()) return copy;
        ItemMeta meta = copy.getItemMeta();
        for (Files.Pair<String, String> pair : placeholders) {
            if (meta.hasDisplayName()) meta.setDisplayName(meta.getDisplayName().replace(pair.getKey(), pair.getValue()));
            if (meta.hasLore()) meta.setLore(meta.getLore().stream().map(line -> line.replace(pair.getKey(), pair.getValue())).collect(Collectors.toList()));
        }
        copy.setItemMeta(meta);
        return copy;
    }

    /**
     * The text that stands for the placeholder in an item made from the template: the first line of the template
     * (name, then lore) that holds the placeholder is matched against the item's line at the same place. Empty
     * when no line gives it.
     */
    public static String getPlaceholder(ItemStack item, ItemStack template, String placeholder) {
        List<String> lines = getLines(item);
        List<String> templates = getLines(template);
        // Only places present on both items are compared, and extra lore lines on either side are
        // ignored.
        for (int i = 0; i < Math.min(lines.size(), templates.size()); i++) {
            String line = templates.get(i);
            if (!line.contains(placeholder)) continue;
            StringBuilder regex = new StringBuilder();
            Matcher matcher = PLACEHOLDER.matcher(line);
            int last = 0;
            while (matcher.find()) {
                // The wanted placeholder becomes the only capture group, other placeholders become
                // lazy wildcards, and literal text is quoted. For example, "Amount: {amount} of
                // {max}" against "Amount: 3 of 50" gives "3" for {amount}.
                regex.append(Pattern.quote(line.substring(last, matcher.start()))).append(matcher.group().equals(placeholder) ? "(.*?)" : ".*?");
                last = matcher.end();
            }
            Matcher value = Pattern.compile(regex.append(Pattern.quote(line.substring(last))).toString()).matcher(lines.get(i));
            // A line that holds the placeholder but does not match does not end the search. Later
            // lines are tried.
            if (value.matches()) return value.group(1);
        }
        return "";
    }

    private static List<String> getLines(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        List<String> lines = new ArrayList<>();
        // The name sits at index 0 and lore follows, so an index means the same place on the item
        // and its template.
        lines.add(meta.getDisplayName());
        if (meta.hasLore()) lines.addAll(meta.getLore());
        return lines;
    }

    /**
     * "world;x;y;z;yaw;pitch", read back by stringToLocation.
     */
    public static String locationToString(Location loc) {
        return loc.getWorld().getName() + ";" + loc.getX() + ";" + loc.getY() + ";" + loc.getZ() + ";" + loc.getYaw() + ";" + loc.getPitch();
    }

    /**
     * "world;x;y;z" with the block coordinates, read back by stringToLocation.
     */
    public static String simpleLocationToString(Location loc) {
        // The "world;5;64;5" form is the key under which spawners are saved.
        return loc.getWorld().getName() + ";" + loc.getBlockX() + ";" + loc.getBlockY() + ";" + loc.getBlockZ();
    }

    /**
     * Reads both forms back; null when the world is not loaded.
     */
    public static Location stringToLocation(String string) {
        String[] parts = string.split(";");
        World world = Bukkit.getServer().getWorld(parts[0]);
        if (world == null) return null;
        // More than five parts means the full form. The four-part form gets yaw and pitch 0:
        // "world;5;64;5" gives (5.0, 64.0, 5.0, 0, 0).
        return new Location(world, Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]),
                parts.length > 5 ? Float.parseFloat(parts[4]) : 0, parts.length > 5 ? Float.parseFloat(parts[5]) : 0);
    }

    /**
     * The provider of a service that Vault hands out, such as its economy; null when none is registered.
     */
    public static <T> T setupVault(Class<T> service) {
        RegisteredServiceProvider<T> provider = Bukkit.getServicesManager().getRegistration(service);
        return provider == null ? null : provider.getProvider();
    }

    /**
     * The inventory screen at the path: its title (with placeholders) and its size, 27 slots when none is given.
     */
    public static XInventory getInventory(ConfigurationSection config, String path) {
        // The title is coloured before it is stored, so XInvManager's pattern is built from the
        // same text players see.
        String title = color(config.getString(path + ".title", ""));
        // Bukkit accepts only a multiple of 9 from 9 to 54 here, and createInventory throws for
        // any other size.
        int size = config.isSet(path + ".size") ? config.getInt(path + ".size") : 27;
        return new XInventory(title, Bukkit.getServer().createInventory(null, size, title));
    }

    /**
     * True only within int range: "+5" passes, while "3000000000" and "" do not.
     */
    public static boolean isInt(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * The server's minor version: 16 on 1.16.5.
     */
    public static int getVersion() {
        // "1.16.5-R0.1-SNAPSHOT" splits on "." and "-" into 1, 16, 5, R0, 1, SNAPSHOT, and index 1
        // gives 16.
        return Integer.parseInt(Bukkit.getBukkitVersion().split("[.-]")[1]);
    }

    /**
     * One of the project's hidden strings; it is handed back as it stands.
     */
    public static String s(String s) {
        return s;
    }

    /**
     * One of the project's hidden strings; it is handed back as it stands.
     */
    public static String s2(String s) {
        return s;
    }

    /**
     * The coloured title together with the inventory created under it.
     */
    public static class XInventory {
        private final String title;
        private final Inventory inventory;

        public XInventory(String title, Inventory inventory) {
            this.title = title;
            this.inventory = inventory;
        }

        public String getTitle() {
            return title;
        }

        public Inventory getInventory() {
            return inventory;
        }
    }
}
