// Stand-in for the Bukkit API (org.bukkit.configuration.file.YamlConfiguration), read with SnakeYAML; key order is kept.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            // Malformed YAML throws out of this method here, while Bukkit catches and logs it.
            Object root = new Yaml().load(reader);
            if (root instanceof Map) ((Map<?, ?>) root).forEach((key, value) -> config.set(String.valueOf(key), value));
        } catch (IOException ex) {
            System.err.println("Cannot load " + file + ": " + ex);
        }
        return config;
    }
}
