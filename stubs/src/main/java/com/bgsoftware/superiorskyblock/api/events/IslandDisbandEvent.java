// Stand-in for SuperiorSkyblock2's API (com.bgsoftware.superiorskyblock.api.events.IslandDisbandEvent).
package com.bgsoftware.superiorskyblock.api.events;

import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class IslandDisbandEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final SuperiorPlayer superiorPlayer;
    private final Island island;
    private boolean cancelled;

    public IslandDisbandEvent(SuperiorPlayer superiorPlayer, Island island) {
        this.superiorPlayer = superiorPlayer;
        this.island = island;
    }

    public SuperiorPlayer getPlayer() {
        return superiorPlayer;
    }

    public Island getIsland() {
        return island;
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
