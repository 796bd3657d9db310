/*
 * Right-clicking the air while holding a spawner item sends the player the INTERACT message about
 * that item. The options manager parses the item, and its placeholders come from the spawner
 * manager. {amount} is then added with the item's spawner amount. Manager references are set in
 * initialize and cleared in deinitialize.
 */
package us.pellalin.spawners.listeners;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.objects.SpawnerItem;
import us.pellalin.spawners.templates.XListener;
import us.pellalin.spawners.utils.Files;

public class InteractListener extends XListener {

    private OptionsManager optionsManager;
    private SpawnersManager spawnersManager;

    public InteractListener(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        this.optionsManager = getCore().getManager(OptionsManager.class);
        this.spawnersManager = getCore().getManager(SpawnersManager.class);
    }

    @Override
    public void deinitialize() {
        this.optionsManager = null;
        this.spawnersManager = null;
    }

    @EventHandler
    public void interactSpawnerInfo(PlayerInteractEvent event) {
        // Only clicks in the air count; clicks on spawner blocks are handled by the menu listener.
        if (event.getAction() != Action.RIGHT_CLICK_AIR) {
            return;
        }
        if (event.getItem() == null) {
            return;
        }

        SpawnerItem item;
        // Items the options manager cannot parse as spawners send nothing.
        if ((item = optionsManager.parseSpawner(event.getItem())) == null) {
            return;
        }

        Player player = event.getPlayer();
        List<Files.Pair<String, String>> placeholders = spawnersManager.getPlaceholders(item);
        // The list returned by getPlaceholders is added to, so it has to be modifiable.
        placeholders.add(new Files.Pair<>("{amount}", String.valueOf(item.getAmount())));
        getCore().sendMsg(player, "INTERACT", placeholders);
    }

}
