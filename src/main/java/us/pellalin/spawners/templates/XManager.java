/*
 * Base for managers, holding the Core given at construction.
 */
package us.pellalin.spawners.templates;

import us.pellalin.spawners.Core;

public class XManager {

  private final Core core;

  /**
   * Empty by default; subclasses override these to set up and tear down.
   */
  public void initialize() {
  }

  public void deinitialize() {
  }

  public Core getCore() {
    return core;
  }

  public XManager(Core core) {
    this.core = core;
  }

}
