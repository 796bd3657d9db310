package us.pellalin.spawners.events;

import java.util.Map;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Cancellable event fired before mobs are merged into one stacked mob.
 */
public class MobMergeEvent extends Event implements Cancellable {

    /**
     * Shared by every instance, as Bukkit requires each event class to expose a static handler
     * list.
     */
    static final HandlerList HANDLER_LIST = new HandlerList();
    /**
     * Each entity maps to how many mobs it adds to the stack; the map is kept as given, not
     * copied.
     */
    private final Map<LivingEntity, Integer> removing;
    private final LivingEntity mergedInto;
    private boolean cancelled;

    @Override
    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    /**
     * Called when entities merge.
     * @param removing the entities that'll be removed.
     * @param mergedInto the mob entity.
     */
    public MobMergeEvent(Map<LivingEntity, Integer> removing, LivingEntity mergedInto) {
        this.removing = removing;
        this.mergedInto = mergedInto;
    }

    /**
     * Get the entities that'll be removed.
     * @return 1st key is the entity and 2nd one is the amount being merged.
     */
    public Map<LivingEntity, Integer> getRemoving() {
        return this.removing;
    }

    /**
     * Get the mob entity.
     * @return the entity.
     */
    public LivingEntity getMergedInto() {
        return this.mergedInto;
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
