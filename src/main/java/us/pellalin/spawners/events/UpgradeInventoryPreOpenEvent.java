package us.pellalin.spawners.events;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

import us.pellalin.spawners.objects.Upgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedSpawner;

/**
 * Cancellable event fired before an upgrade GUI is shown, letting listeners change or block it.
 */
public class UpgradeInventoryPreOpenEvent extends Event implements Cancellable {

    /**
     * One handler list for every instance, also returned by the static getter Bukkit looks up.
     */
    static final HandlerList HANDLER_LIST = new HandlerList();
    private final Player player;
    private final UpgradedSpawner spawner;
    private final UpgradeType type;
    /**
     * Every tier of this upgrade type that the GUI lists, stored as passed.
     */
    private final List<Upgrade> upgrades;
    /**
     * The built inventory is handed over as is, so listeners can edit its contents before it is
     * shown.
     */
    private final Inventory inventory;
    private boolean cancelled;

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    /**
     * Called when a GUI inventory is about to be shown.
     * @param player the player that'll get the GUI.
     * @param spawner the spawner.
     * @param type the upgrade type.
     * @param upgrades the possible upgrade tiers.
     * @param inventory the inventory itself.
     */
    public UpgradeInventoryPreOpenEvent(Player player, UpgradedSpawner spawner, UpgradeType type, List<Upgrade> upgrades, Inventory inventory) {
        this.player = player;
        this.spawner = spawner;
        this.type = type;
        this.upgrades = upgrades;
        this.inventory = inventory;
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
     * Get the upgrade type.
     * @return the type.
     */
    public UpgradeType getType() {
        return this.type;
    }

    /**
     * Get the possible upgrade tiers.
     * @return the possible tiers.
     */
    public List<Upgrade> getUpgrades() {
        return this.upgrades;
    }

    /**
     * Get the inventory itself.
     * @return the inventory.
     */
    public Inventory getInventory() {
        return this.inventory;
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
