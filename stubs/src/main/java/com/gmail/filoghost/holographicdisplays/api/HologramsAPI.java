// Stand-in for HolographicDisplays' API (com.gmail.filoghost.holographicdisplays.api.HologramsAPI): holograms of
// text lines, kept per plugin.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.HologramLine;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class HologramsAPI {
    private static final List<HologramImpl> holograms = new ArrayList<>();

    /** Set up when the plugin is enabled, with no holograms. */
    public static void load() {
        holograms.clear();
    }

    public static Hologram createHologram(Plugin plugin, Location source) {
        // This stub checks nothing here, whereas HolographicDisplays rejects a null plugin, a
        // location without a world and a call made off the main thread.
        HologramImpl hologram = new HologramImpl(plugin, source);
        holograms.add(hologram);
        return hologram;
    }

    public static Collection<Hologram> getHolograms(Plugin plugin) {
        return holograms.stream().filter(hologram -> hologram.plugin == plugin).collect(Collectors.toList());
    }

    private static final class HologramImpl implements Hologram {
        private final Plugin plugin;
        private final Location location;
        private final List<HologramLine> lines = new ArrayList<>();
        private boolean deleted;

        HologramImpl(Plugin plugin, Location location) {
            this.plugin = plugin;
            this.location = location.clone();
        }

        @Override
        public TextLine appendTextLine(String text) {
            TextLine line = () -> text;
            lines.add(line);
            return line;
        }

        @Override
        public HologramLine getLine(int index) {
            return lines.get(index);
        }

        @Override
        public int size() {
            return lines.size();
        }

        @Override
        public void clearLines() {
            lines.clear();
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public void delete() {
            deleted = true;
            holograms.remove(this);
        }

        @Override
        public boolean isDeleted() {
            return deleted;
        }
    }
}
