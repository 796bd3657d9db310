// Stand-in for SilkSpawners' API (de.dustplanet.silkspawners.events.SilkSpawnersSpawnerPlaceEvent).
package de.dustplanet.silkspawners.events;

import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SilkSpawnersSpawnerPlaceEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final Block block;
    private String entityID;
    private boolean cancelled;

    public SilkSpawnersSpawnerPlaceEvent(Player player, Block block, String entityID) {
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

    public CreatureSpawner getSpawner() {
        return (CreatureSpawner) block.getState();
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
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
