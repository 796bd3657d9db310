// Stand-in for SilkSpawners (de.dustplanet.silkspawners.SilkSpawners): when a spawner is placed it fires its place
// event and sets the spawner to the event's entity (a pig for an item without its data); when a spawner is broken
// it fires its break event and, unless that is cancelled, drops its own spawner item.
package de.dustplanet.silkspawners;

import de.dustplanet.silkspawners.events.SilkSpawnersSpawnerBreakEvent;
import de.dustplanet.silkspawners.events.SilkSpawnersSpawnerPlaceEvent;

import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class SilkSpawners extends JavaPlugin implements Listener {
    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (event.getBlock().getType() != Material.SPAWNER) return;
        SilkSpawnersSpawnerPlaceEvent place = new SilkSpawnersSpawnerPlaceEvent(event.getPlayer(), event.getBlock(), "pig");
        getServer().getPluginManager().callEvent(place);
        if (!place.isCancelled()) place.getSpawner().setSpawnedType(EntityType.fromName(place.getEntityID()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.getBlock().getType() != Material.SPAWNER) return;
        CreatureSpawner spawner = (CreatureSpawner) event.getBlock().getState();
        SilkSpawnersSpawnerBreakEvent silk = new SilkSpawnersSpawnerBreakEvent(event.getPlayer(), event.getBlock(), spawner.getCreatureTypeName());
        getServer().getPluginManager().callEvent(silk);
        if (silk.isCancelled()) return;
        ItemStack item = new ItemStack(Material.SPAWNER);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(silk.getEntityID() + " Spawner");
        item.setItemMeta(meta);
        event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), item);
    }
}
