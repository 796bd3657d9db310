/*
 * Applies a requested spawner upgrade. It resolves the configured upgrade and refuses it when
 * one-per mode finds a nearby spawner that would end up identical. Otherwise it charges price
 * times stack size, announces the result, stores the upgrade on the spawner and reopens the
 * upgrade inventory. The final metadata write hands control back to the click and close handlers
 * in UpgradeListener.
 */
package us.pellalin.spawners.listeners;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.metadata.FixedMetadataValue;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.events.SpawnerUpgradeEvent;
import us.pellalin.spawners.managers.HookManager;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.managers.UpgradeManager;
import us.pellalin.spawners.objects.Upgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.templates.XListener;
import us.pellalin.spawners.utils.Files;

public class SpawnerUpgradeListener extends XListener {
    private HookManager hookManager;
    private OptionsManager optionsManager;
    private SpawnersManager spawnersManager;
    private UpgradeManager upgradeManager;

    public SpawnerUpgradeListener(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        this.hookManager = getCore().getManager(HookManager.class);
        this.optionsManager = getCore().getManager(OptionsManager.class);
        this.spawnersManager = getCore().getManager(SpawnersManager.class);
        this.upgradeManager = getCore().getManager(UpgradeManager.class);
    }

    @Override
    public void deinitialize() {
        this.hookManager = null;
        this.optionsManager = null;
        this.spawnersManager = null;
        this.upgradeManager = null;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void spawnerUpgrade(SpawnerUpgradeEvent event) {
        if (event.getUpgrade() == null || event.isCancelled()) return;

        Player player = event.getPlayer();
        UpgradedSpawner spawner = event.getSpawner();
        // The event's upgrade supplies the type, id and price; the definition used from here on
        // comes from the configuration lookup.
        Upgrade upgrade = upgradeManager.getUpgrade(spawner.getType(), event.getUpgrade().getType(), event.getUpgrade().getId());
        // A copy with the new upgrade applied is used only for the duplicate check, so the spawner
        // itself stays unchanged if the upgrade is refused.
        Map<UpgradeType, Upgrade> upgrades = new HashMap<>(spawner.getUpgrades());
        upgrades.put(upgrade.getType(), upgrade);

        if ((boolean) optionsManager.getOption(spawner.getType(), OptionsManager.Option.SPAWNER_ONE_PER) &&
                spawnersManager.getNear(spawner.getLoc(), spawner.getType(), upgrades) != null) {
            getCore().sendMsg(player, "DUPLICATE_SPAWNER");

            event.setCancelled(true);

            return;
        }

        // No balance check happens here; UpgradeListener checks the balance before firing this
        // event. A price of 100 on a stack of 4 costs 400.
        double cost = event.getUpgrade().getPrice() * spawner.getAmount();
        hookManager.getEcon().withdrawPlayer(player, cost);
        List<Files.Pair<String, String>> placeholders = spawnersManager.getPlaceholders(spawner);
        placeholders.add(new Files.Pair<>("{upgrade}", upgrade.getPrettyId()));
        placeholders.add(new Files.Pair<>("{price}", NumberFormat.getNumberInstance().format(cost)));

        // An id of "default" in any letter case selects the UPGRADED_DEFAULT message.
        if (upgrade.getId().equalsIgnoreCase("default"))
            getCore().sendMsg(player, "UPGRADED_DEFAULT", placeholders);
        else
            getCore().sendMsg(player, "UPGRADED", placeholders);

        spawner.getUpgrades().put(upgrade.getType(), upgrade);
        spawnersManager.updateHolo(spawner);
        upgradeManager.openInv(player, spawner, upgrade.getType());
        // Restores the upgrade_type tag that UpgradeListener removed before firing the event, so
        // clicks and closing in the reopened inventory are handled again.
        player.setMetadata("upgrade_type", new FixedMetadataValue(getCore(), upgrade.getType().toString()));
    }

}
