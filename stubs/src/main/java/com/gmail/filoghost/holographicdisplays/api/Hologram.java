// Stand-in for HolographicDisplays' API (com.gmail.filoghost.holographicdisplays.api.Hologram).
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.HologramLine;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import org.bukkit.Location;

public interface Hologram {
    TextLine appendTextLine(String text);

    HologramLine getLine(int index);

    int size();

    void clearLines();

    Location getLocation();

    void delete();

    boolean isDeleted();
}
