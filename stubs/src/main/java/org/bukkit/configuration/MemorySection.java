// Stand-in for the Bukkit API (org.bukkit.configuration.MemorySection): a tree of values addressed by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection) {
                ((ConfigurationSection) value).getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        return keys;
    }

    @Override
    public Object get(String path) {
        int dot = path.indexOf('.');
        // No defaults are consulted in this stub; Bukkit's get falls back to the section's
        // defaults.
        if (dot < 0) return map.get(path);
        Object section = map.get(path.substring(0, dot));
        return section instanceof ConfigurationSection ? ((ConfigurationSection) section).get(path.substring(dot + 1)) : null;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value instanceof Map) {
                MemorySection section = new MemorySection();
                ((Map<?, ?>) value).forEach((key, sub) -> section.set(String.valueOf(key), sub));
                value = section;
            }
            if (value == null) map.remove(path);
            else map.put(path, value);
            return;
        }
        Object section = map.get(path.substring(0, dot));
        if (!(section instanceof ConfigurationSection)) map.put(path.substring(0, dot), section = new MemorySection());
        ((ConfigurationSection) section).set(path.substring(dot + 1), value);
    }

    @Override
    public boolean isSet(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        // Sections and lists give def here, while Bukkit returns toString() of any non-null value.
        return value == null || value instanceof ConfigurationSection || value instanceof List ? def : value.toString();
    }

    @Override
    public int getInt(String path) {
        Object value = get(path);
        // Only Number values convert in this stub; Bukkit also parses numeric strings.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    @Override
    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List) ((List<?>) get(path)).forEach(value -> list.add(String.valueOf(value)));
        return list;
    }
}
