// Stand-in for SuperiorSkyblock2's API (com.bgsoftware.superiorskyblock.api.hooks.SpawnersProvider).
package com.bgsoftware.superiorskyblock.api.hooks;

import com.bgsoftware.superiorskyblock.api.objects.Pair;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public interface SpawnersProvider {
    Pair<Integer, String> getSpawner(Location location);

    String getSpawnerType(ItemStack itemStack);
}
