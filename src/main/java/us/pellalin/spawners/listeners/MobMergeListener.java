package us.pellalin.spawners.listeners;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.events.MobMergeEvent;
import us.pellalin.spawners.managers.MobManager;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.managers.OptionsManager.Option;
import us.pellalin.spawners.managers.UpgradeManager;
import us.pellalin.spawners.objects.UpgradedEntity;
import us.pellalin.spawners.templates.XListener;
import us.pellalin.spawners.utils.Util;

public class MobMergeListener extends XListener {
    private MobManager mobManager;
    private OptionsManager optionsManager;
    private UpgradeManager upgradeManager;

    public MobMergeListener(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        this.mobManager = getCore().getManager(MobManager.class);
        this.optionsManager = getCore().getManager(OptionsManager.class);
        this.upgradeManager = getCore().getManager(UpgradeManager.class);
    }

    @Override
    public void deinitialize() {
        this.mobManager = null;
        this.optionsManager = null;
        this.upgradeManager = null;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void mobMerge(MobMergeEvent event) {
        final LivingEntity entity = event.getMergedInto();

        UpgradedEntity upgraded = mobManager.getUpgradedEntities().get(entity.getUniqueId());
        if (upgraded == null) return;

        final int limit = optionsManager.getOption(entity.getType(), Option.ENTITY_LIMIT);
        final int total = Math.min(upgraded.getAmount() + event.getRemoving().values().stream().reduce(Integer::sum).orElse(0), limit);
        upgraded.setAmount(total);

        final Option nameOption = upgradeManager.getDefaultUpgrades(entity.getType()).equals(upgraded.getUpgrades()) ? Option.ENTITY_DEFAULT_NAME : Option.ENTITY_UPGRADED_NAME;
        final String name = optionsManager.getName(entity.getType(), nameOption, total, upgraded.getUpgrades());
        entity.setCustomName(Util.color(name));
        entity.setCustomNameVisible(true);

        event.getRemoving().keySet().forEach(en -> {
            mobManager.removeMetadata(en);
            en.remove();
        });
    }
}
