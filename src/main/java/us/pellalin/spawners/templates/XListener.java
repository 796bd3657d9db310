/*
 * Base for event listeners that also get XManager's Core access and hooks.
 */
package us.pellalin.spawners.templates;

import org.bukkit.event.Listener;

import us.pellalin.spawners.Core;

public abstract class XListener extends XManager implements Listener {

  public XListener(Core core) {
    super(core);
  }

}
