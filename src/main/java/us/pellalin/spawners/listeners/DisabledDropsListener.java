/*
 * Strips configured item types from the drops of every non-player death. The list comes from
 * disabled-drops in config.yml on initialize, skipping names that Util.getMaterial cannot resolve,
 * and is emptied on deinitialize.
 */
package us.pellalin.spawners.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.templates.XListener;
import us.pellalin.spawners.utils.Files;
import us.pellalin.spawners.utils.Util;

public class DisabledDropsListener extends XListener {

    private final List<Material> disabledDrops = new ArrayList<>();

    public DisabledDropsListener(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        // Clearing first makes a repeated initialize replace the list instead of appending
        // duplicates.
        deinitialize(); // Cleanup

        YamlConfiguration config = Files.getConfiguration(getCore(), "config.yml");
        config.getStringList("disabled-drops").stream().map(Util::getMaterial).filter(Objects::nonNull).forEach(this.disabledDrops::add);
    }

    @Override
    public void deinitialize() {
        this.disabledDrops.clear();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void entityDeathDisabledDrops(EntityDeathEvent event) {
        // Player deaths keep all their drops.
        if (event.getEntityType() == EntityType.PLAYER) {
            return;
        }

        List<ItemStack> remove = new ArrayList<>();
        // Matching stacks are collected first and removed afterwards, so the drop list is not
        // changed while its stream runs.
        event.getDrops().stream().filter(item -> this.disabledDrops.contains(item.getType())).forEach(remove::add);
        event.getDrops().removeAll(remove);
    }

}
