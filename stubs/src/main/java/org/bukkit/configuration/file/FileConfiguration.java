// Stand-in for the Bukkit API (org.bukkit.configuration.file.FileConfiguration).
package org.bukkit.configuration.file;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
}
