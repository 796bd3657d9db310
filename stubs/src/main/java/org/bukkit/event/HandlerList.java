// Stand-in for the Bukkit API (org.bukkit.event.HandlerList): the stand-in server keeps the handlers itself.
package org.bukkit.event;

/**
 * Holds no handlers here, unlike Bukkit's HandlerList.
 */
public class HandlerList {
}
