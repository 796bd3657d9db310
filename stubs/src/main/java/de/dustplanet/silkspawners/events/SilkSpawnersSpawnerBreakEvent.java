// Stand-in for SilkSpawners' API (de.dustplanet.silkspawners.events.SilkSpawnersSpawnerBreakEvent).
package de.dustplanet.silkspawners.events;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SilkSpawnersSpawnerBreakEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final Block block;
    private final String entityID;
    private boolean cancelled;

    public SilkSpawnersSpawnerBreakEvent(Player player, Block block, String entityID) {
        this.player = player;
        this.block = block;
        this.entityID = entityID;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getBlock() {
        return block;
    }

    public String getEntityID() {
        return entityID;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
