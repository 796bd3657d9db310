// Stand-in for HolographicDisplays' API (com.gmail.filoghost.holographicdisplays.api.line.HologramLine).
package com.gmail.filoghost.holographicdisplays.api.line;

public interface HologramLine {
}
