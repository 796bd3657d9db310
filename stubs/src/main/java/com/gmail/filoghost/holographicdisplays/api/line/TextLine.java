// Stand-in for HolographicDisplays' API (com.gmail.filoghost.holographicdisplays.api.line.TextLine).
package com.gmail.filoghost.holographicdisplays.api.line;

public interface TextLine extends HologramLine {
    String getText();
}
