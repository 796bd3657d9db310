package us.pellalin.spawners.utils;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

import us.pellalin.spawners.Core;

/**
 * The plugin's files in its data folder, read as YAML, and a pair of values.
 */
public class Files {

    /**
     * With create, a missing file is first copied from the default bundled in the plugin.
     */
    public static File getFile(Core core, String name, boolean create) {
        File file = new File(core.getDataFolder(), name);
        if (create && !file.exists()) {
            // With false, saveResource never overwrites an existing file. It throws when the
            // plugin jar holds no resource by that name.
            core.saveResource(name, false);
        }
        return file;
    }

    public static YamlConfiguration getConfiguration(File file) {
        // A missing or unreadable file gives an empty configuration instead of an exception.
        return YamlConfiguration.loadConfiguration(file);
    }

    public static YamlConfiguration getConfiguration(Core core, String name) {
        return getConfiguration(getFile(core, name, true));
    }

    /**
     * Both values are fixed at construction. There is no equals or hashCode, so pairs compare by
     * identity.
     */
    public static class Pair<K, V> {
        private final K key;
        private final V value;

        public Pair(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }
    }
}
