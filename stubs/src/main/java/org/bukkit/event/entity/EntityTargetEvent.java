// Stand-in for the Bukkit API (org.bukkit.event.entity.EntityTargetEvent).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityTargetEvent extends EntityEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Entity target;
    private boolean cancel;

    public EntityTargetEvent(Entity entity, Entity target, TargetReason reason) {
        super(entity);
        // The reason argument is dropped here; Bukkit keeps it for getReason.
        this.target = target;
    }

    public Entity getTarget() {
        return target;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public enum TargetReason {
        CLOSEST_PLAYER
    }
}
