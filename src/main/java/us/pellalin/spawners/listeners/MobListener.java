package us.pellalin.spawners.listeners;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.bukkit.block.CreatureSpawner;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.events.MobMergeEvent;
import us.pellalin.spawners.hooks.skyblock.SuperiorSkyblockChecker;
import us.pellalin.spawners.managers.HookManager;
import us.pellalin.spawners.managers.MobManager;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.managers.OptionsManager.Option;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.managers.UpgradeManager;
import us.pellalin.spawners.objects.Drop;
import us.pellalin.spawners.objects.DropUpgrade;
import us.pellalin.spawners.objects.RateUpgrade;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedEntity;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.templates.XListener;
import us.pellalin.spawners.utils.Util;

public class MobListener extends XListener {
    private HookManager hookManager;
    private MobManager mobManager;
    private OptionsManager optionsManager;
    private SpawnersManager spawnersManager;
    private UpgradeManager upgradeManager;

    public MobListener(Core core) {
        super(core);
    }

    @Override
    public void initialize() {
        this.hookManager = getCore().getManager(HookManager.class);
        this.mobManager = getCore().getManager(MobManager.class);
        this.optionsManager = getCore().getManager(OptionsManager.class);
        this.spawnersManager = getCore().getManager(SpawnersManager.class);
        this.upgradeManager = getCore().getManager(UpgradeManager.class);
    }

    @Override
    public void deinitialize() {
        this.hookManager = null;
        this.mobManager = null;
        this.optionsManager = null;
        this.spawnersManager = null;
        this.upgradeManager = null;
    }

    @EventHandler
    public void entitySpawnSetHealth(EntitySpawnEvent event) {
        if (!(event.getEntity() instanceof LivingEntity))
            return;

        if (!(boolean) optionsManager.getOption(event.getEntityType(), Option.ENTITY_HEALTH_ALL))
            return;

        setHealth((LivingEntity) event.getEntity());
    }

    @EventHandler
    public void spawnerSpawn(SpawnerSpawnEvent event) {
        CreatureSpawner cs = event.getSpawner();

        UpgradedSpawner spawner = spawnersManager.getSpawners().get(cs.getLocation());
        if (spawner == null) {
            spawnersManager.getSpawners().put(cs.getLocation(), spawner = spawnersManager.createSpawner(cs.getLocation(), cs.getSpawnedType()));
        }

        mobManager.getUpgradedEntities().put(event.getEntity().getUniqueId(), new UpgradedEntity(cs.getLocation(), spawner.getAmount(), spawner.getUpgrades()));

        final DropUpgrade dupgrade = (DropUpgrade) spawner.getUpgrades().get(UpgradeType.DROP);
        final RateUpgrade eupgrade = (RateUpgrade) spawner.getUpgrades().get(UpgradeType.EXP);
        final RateUpgrade supgrade = (RateUpgrade) spawner.getUpgrades().get(UpgradeType.SPAWN_RATE);

        final Option nameOption = upgradeManager.getDefaultUpgrades(spawner.getType()).equals(spawner.getUpgrades()) ? Option.ENTITY_DEFAULT_NAME : Option.ENTITY_UPGRADED_NAME;

        if (spawner.getAmount() > 1) {
            event.getEntity().setCustomName(optionsManager.getName(spawner.getType(), nameOption, spawner.getAmount(), spawner.getUpgrades()));
            event.getEntity().setCustomNameVisible(true);
        }

        spawnersManager.setSpawnRate(event.getSpawner(), supgrade);

        final int radius = optionsManager.getOption(event.getEntity().getType(), Option.ENTITY_MERGE_RADIUS);
        for (Entity near : event.getEntity().getNearbyEntities(radius, radius, radius)) {
            if (event.getEntity().equals(near) || !near.isValid() || event.getEntity().getType() != near.getType())
                continue;

            UpgradedEntity ue = mobManager.getUpgradedEntities().get(near.getUniqueId());
            if (ue == null)
                continue;

            if (ue.getAmount() + spawner.getAmount() >= (int) optionsManager.getOption(event.getEntity().getType(), Option.ENTITY_LIMIT))
                continue;

            if (!Objects.equals(dupgrade, ue.getUpgrades().get(UpgradeType.DROP)) || !Objects.equals(eupgrade, ue.getUpgrades().get(UpgradeType.EXP)))
                continue;

            if (Util.getVersion() >= 10) {
                event.getEntity().remove();
            } else {
                event.setCancelled(true);
            }

            final Map<LivingEntity, Integer> stack = new HashMap<>();
            stack.put((LivingEntity) event.getEntity(), spawner.getAmount());
            getCore().getServer().getPluginManager().callEvent(new MobMergeEvent(stack, (LivingEntity) near));
            return;
        }

        setHealth((LivingEntity) event.getEntity());
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void entityDeath(EntityDeathEvent event) {
        final LivingEntity en = event.getEntity();

        UpgradedEntity entity = mobManager.getUpgradedEntities().remove(en.getUniqueId());
        if (entity == null)
            return;

        final boolean natural = optionsManager.getOption(en.getType(), Option.ENTITY_KILLALL_NATURAL);
        final boolean playerKill = optionsManager.getOption(en.getType(), Option.ENTITY_KILLALL_PLAYER);
        final boolean all = natural && en.getKiller() == null || playerKill && en.getKiller() != null;

        final DropUpgrade dupgrade = (DropUpgrade) entity.getUpgrades().get(UpgradeType.DROP);
        if (dupgrade != null && !dupgrade.getDrops().isEmpty()) {

            event.getDrops().clear();
            for (final Drop drop : dupgrade.getDrops()) {
                int amount = 0;
                final int looting = en.getKiller() != null ? getLooting(en.getKiller().getItemInHand()) : 0;
                final Random random = new Random();
                for (int i = 0; i < (all && !mobManager.isQuickMath() ? entity.getAmount() : 1); i++) {
                    amount += drop.getDropAmount() + (looting > 0 ? random.nextInt(looting + 1) : 0);
                }

                if (all && mobManager.isQuickMath()) {
                    amount *= entity.getAmount();
                }

                if (hookManager.isUsingSuperiorSkyblock()) {
                    amount *= ((SuperiorSkyblockChecker) hookManager.getSkyblockHook()).getDropRate(en.getLocation());
                }

                ItemStack item = drop.getItem().clone();
                while (amount > 0) {
                    item.setAmount(Math.min(amount, item.getType().getMaxStackSize()));
                    event.getDrops().add(item.clone());
                    amount -= item.getType().getMaxStackSize();
                }
            }

        } else if (all) {
            event.getDrops().forEach(item -> item.setAmount(item.getAmount() * entity.getAmount()));
        }

        if (all && hookManager.isUsingSMC()) {
            hookManager.handleSuperMobCoins(en.getType(), entity, en.getKiller(), event.getDrops());
        }

        final RateUpgrade eupgrade = (RateUpgrade) entity.getUpgrades().get(UpgradeType.EXP);
        if (eupgrade != null) {
            event.setDroppedExp((int) (event.getDroppedExp() * eupgrade.getRate() * (all ? entity.getAmount() : 1)));
        } else {
            event.setDroppedExp(event.getDroppedExp() * (all ? entity.getAmount() : 1));
        }

        if (!all && entity.getAmount() > 1) {
            final LivingEntity spawn = (LivingEntity) en.getWorld().spawnEntity(en.getLocation(), en.getType());
            mobManager.getUpgradedEntities().put(spawn.getUniqueId(), new UpgradedEntity(entity.getSpawner(), entity.getAmount() - 1, entity.getUpgrades()));

            final Option nameOption = upgradeManager.getDefaultUpgrades(en.getType()).equals(entity.getUpgrades()) ? Option.ENTITY_DEFAULT_NAME : Option.ENTITY_UPGRADED_NAME;
            spawn.setCustomName(optionsManager.getName(spawn.getType(), nameOption, (entity.getAmount() - 1), entity.getUpgrades()));
            spawn.setCustomNameVisible(true);
            setHealth(spawn);
        }
    }

    @EventHandler
    public void entityTargetPreventAggressive(EntityTargetEvent event) {
        if ((boolean) optionsManager.getOption(event.getEntityType(), Option.ENTITY_AGGRESSIVE)) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler
    public void chunkUnloadRemoveStacked(ChunkUnloadEvent event) {
        Arrays.stream(event.getChunk().getEntities())
                .filter(LivingEntity.class::isInstance)
                .forEach(en -> {
                    UpgradedEntity entity = mobManager.getUpgradedEntities().remove(en.getUniqueId());
                    if (entity == null) return;

                    en.remove();
                });
    }

    private int getLooting(ItemStack item) {
        return item != null && item.hasItemMeta() && item.getItemMeta().hasEnchant(Enchantment.LOOT_BONUS_MOBS) ? item.getItemMeta().getEnchantLevel(Enchantment.LOOT_BONUS_MOBS) : 0;
    }

    private void setHealth(LivingEntity entity) {
        final double amt = optionsManager.getOption(entity.getType(), Option.ENTITY_HEALTH);
        if (amt > entity.getMaxHealth()) {
            entity.setMaxHealth(amt);
        }
        entity.setHealth(amt);
    }
}
