package us.pellalin.spawners.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import us.pellalin.spawners.objects.Upgrade;
import us.pellalin.spawners.objects.UpgradedSpawner;

/**
 * Cancellable event for a player picking a new upgrade tier for a spawner.
 */
public class SpawnerUpgradeEvent extends Event implements Cancellable {

    /**
     * One handler list for every instance, also returned by the static getter Bukkit looks up.
     */
    static final HandlerList HANDLER_LIST = new HandlerList();
    private final Player player;
    private final UpgradedSpawner spawner;
    /**
     * The tier being applied, which may differ from the spawner's current tier of that type.
     */
    private final Upgrade upgrade;
    private boolean cancelled;

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    /**
     * Called when a spawner gets upgraded.
     * @param player the player.
     * @param spawner the spawner.
     * @param upgrade the selected tier.
     */
    public SpawnerUpgradeEvent(Player player, UpgradedSpawner spawner, Upgrade upgrade) {
        this.player = player;
        this.spawner = spawner;
        this.upgrade = upgrade;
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

    /**
     * Get the selected tier.
     * @return the upgrade.
     */
    public Upgrade getUpgrade() {
        return this.upgrade;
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
