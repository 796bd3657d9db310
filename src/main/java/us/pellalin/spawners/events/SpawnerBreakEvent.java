package us.pellalin.spawners.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import us.pellalin.spawners.objects.UpgradedSpawner;

/**
 * Cancellable event for a player breaking a tracked spawner; cancelling leaves the choice of what
 * to undo to the code that fires it.
 */
public class SpawnerBreakEvent extends Event implements Cancellable {

    /**
     * One handler list for every instance, also returned by the static getter Bukkit looks up.
     */
    static final HandlerList HANDLER_LIST = new HandlerList();
    private final Player player;
    private final UpgradedSpawner spawner;
    private boolean cancelled;

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    /**
     * Called when a spawner is broken.
     * @param player the player that broke it.
     * @param spawner the spawner.
     */
    public SpawnerBreakEvent(Player player, UpgradedSpawner spawner) {
        this.player = player;
        this.spawner = spawner;
    }

    /**
     * Get the player.
     * @return the player.
     */
    public Player getPlayer() {
        return this.player;
    }

    /**
     * Get the spawner.
     * @return the spawner.
     */
    public UpgradedSpawner getSpawner() {
        return this.spawner;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

}
