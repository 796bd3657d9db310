package us.pellalin.spawners.listeners;

import org.bukkit.GameMode;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.events.SpawnerBreakEvent;
import us.pellalin.spawners.hooks.SuperiorSkyblockParserHook;
import us.pellalin.spawners.managers.HookManager;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.managers.OptionsManager.Option;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.templates.XListener;

public class SpawnerBreakListener extends XListener {
    private HookManager hookManager;
    private OptionsManager optionsManager;
    private SpawnersManager spawnersManager;

    public SpawnerBreakListener(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        this.hookManager = getCore().getManager(HookManager.class);
        this.optionsManager = getCore().getManager(OptionsManager.class);
        this.spawnersManager = getCore().getManager(SpawnersManager.class);
    }

    @Override
    public void deinitialize() {
        this.hookManager = null;
        this.optionsManager = null;
        this.spawnersManager = null;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void spawnerBreak(SpawnerBreakEvent event) {
        final Player player = event.getPlayer();
        final UpgradedSpawner spawner = event.getSpawner();
        final boolean sneak = optionsManager.getOption(spawner.getType(), Option.SPAWNER_SNEAK_BREAK);
        final boolean single = optionsManager.getOption(spawner.getType(), Option.SPAWNER_SINGLES);
        final String permission = optionsManager.getOption(spawner.getType(), Option.SPAWNER_SILK_PERMISSION);
        final int amount = sneak && player.isSneaking() ? spawner.getAmount() : 1;
        if (hasSilkTouch(player.getItemInHand()) || player.hasPermission(permission + ".bypass") || player.getGameMode() == GameMode.CREATIVE) {
            if (player.hasPermission(permission)) {
                boolean singles = sneak && player.isSneaking() && single;
                ItemStack drop = optionsManager.getDrop(spawner, singles ? 1 : amount);

                if (singles) {
                    drop.setAmount(amount);
                }
                player.getWorld().dropItemNaturally(spawner.getLoc(), drop);
            } else {
                getCore().sendMsg(player, "NO_SILK_PERMISSION");
            }
        }

        spawner.getLoc().getBlock().setMetadata("spawner_breaking", new FixedMetadataValue(getCore(), true));
        spawner.setAmount(spawner.getAmount() - amount);

        if (hookManager.isUsingSuperiorSkyblock()) {
            SuperiorSkyblockParserHook.handleSpawnerBreak(spawner, amount, hookManager.isUsingSS2Parser());
        }

        if (spawner.getAmount() == 0) {
            spawnersManager.removeSpawner(spawner.getLoc());
        } else {
            if (hookManager.isUsingSuperiorSkyblock()) {
                spawnersManager.replaceBlock(spawner);
            }
            spawnersManager.updateHolo(spawner);
        }
    }

    private boolean hasSilkTouch(ItemStack item) {
        return item != null && item.hasItemMeta() && item.getItemMeta().hasEnchant(Enchantment.SILK_TOUCH);
    }
}
