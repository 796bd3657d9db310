package us.pellalin.spawners.templates;

import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.utils.Util;

/**
 * A listener for one kind of inventory screen: the config path of the screen, its template read from there, a
 * click handler, and invClose for when one of its own screens closes. Its screens are known by their title,
 * the template's title with anything in place of its placeholders.
 */
public abstract class XInvManager extends XListener {

  private final String path;
  private Util.XInventory inventory;
  private Pattern titles;

  public XInvManager(Core core, String path) {
    super(core);
    this.path = path;
  }

  @Override
  public void initialize() {
    inventory = Util.getInventory(getCore().getConfig(), path);
    // Literal pieces are quoted and joined by ".*". For example, "Drops » {type} ({upgrade})"
    // matches "Drops » Zombie (default)". The -1 limit keeps the empty piece after a title that
    // ends in a placeholder, so a ".*" still follows it.
    titles = Pattern.compile(Arrays.stream(inventory.getTitle().split("\\{[a-z_]+}", -1)).map(Pattern::quote)
        .collect(Collectors.joining(".*")));
  }

  @Override
  public void deinitialize() {
    inventory = null;
    titles = null;
  }

  public abstract void inventoryClick(InventoryClickEvent event);

  public abstract void invClose(Inventory inventory, Player player);

  @EventHandler
  public void inventoryClose(InventoryCloseEvent event) {
    // titles is null before initialize and after deinitialize, so closes at those times are
    // ignored. The whole view title must match.
    if (titles != null && titles.matcher(event.getView().getTitle()).matches()) {
      invClose(event.getInventory(), (Player) event.getPlayer());
    }
  }

  public String getPath() {
    return path;
  }

  public Util.XInventory getInventory() {
    return inventory;
  }

}
