package us.pellalin.spawners.listeners;

import de.dustplanet.silkspawners.events.SilkSpawnersSpawnerBreakEvent;
import de.dustplanet.silkspawners.events.SilkSpawnersSpawnerPlaceEvent;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.templates.XListener;

public class SilkSpawnersListener extends XListener {

    public SilkSpawnersListener(Core core) {
        super(core);
    }

    @EventHandler
    public void place(SilkSpawnersSpawnerPlaceEvent event) {
        event.setEntityID(event.getSpawner().getCreatureTypeName());
    }

    @EventHandler
    public void silkspawnersBreak(SilkSpawnersSpawnerBreakEvent event) {
        final Block block = event.getBlock();

        if (!block.hasMetadata("spawner_breaking"))
            return;

        event.setCancelled(true);
        block.breakNaturally();
    }
}
