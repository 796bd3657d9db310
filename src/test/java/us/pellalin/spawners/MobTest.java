/*
 * Tests the mobs that stacked, upgraded spawners produce: their amount and upgrades as read
 * through MobsAPI, their names and health, merging of nearby stacks, drops and experience on
 * death, targeting, chunk unloads, kill-all and the periodic save. Each test starts the plugin,
 * sometimes after editing a bundled config, then gives and places spawners with spawnerAt. It then
 * asks the host to spawn from a block, run ticks, or kill a mob with given natural drops and
 * experience. Spawners sit 30 or more blocks apart on x, so their mobs meet only where a test
 * moves them.
 */
package us.pellalin.spawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import standin.SPlayer;
import us.pellalin.spawners.apis.MobsAPI;
import us.pellalin.spawners.objects.UpgradeType;

class MobTest extends PluginTest {

    /**
     * Joined by the first spawnerAt call and reused by later ones.
     */
    SPlayer player;
    MobsAPI mobs;

    Block spawnerAt(int x, String give) {
        if (player == null) player = host.join("Alex");
        // A new MobsAPI is built over core on each call, so start must run first.
        mobs = new MobsAPI(core);
        hand(player, give);
        return place(player, x, 64, 0);
    }

    List<LivingEntity> mobs(EntityType type) {
        return world.getLivingEntities().stream().filter(e -> e.getType() == type).collect(Collectors.toList());
    }

    /**
     * Sums the amounts over every stack of the material, since drops can be split across several
     * stacks.
     */
    static int count(EntityDeathEvent event, Material material) {
        return event.getDrops().stream().filter(item -> item.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }

    @Test
    void spawnedMobsAreTrackedNamedAndMergedIntoNearbyStacks() throws IOException {
        start();
        Block block = spawnerAt(0, "zombie 3 iron default fast");
        LivingEntity mob = host.spawn(block);
        // The spawned mob carries the spawner's amount of 3 and its iron upgrade.
        assertEquals(3, mobs.getAmount(mob));
        assertEquals("iron", mobs.getUpgrades(mob).get(UpgradeType.DROP).getId());
        assertEquals("x3 Zombie (iron)", plain(mob.getCustomName()));
        // Spawned mobs start at 0.5 health, as the cow in a later test does.
        assertEquals(0.5, mob.getHealth());
        host.tick(1);
        // With the fast upgrade the delay after a spawn is 100 ticks, where the plain pig spawner
        // below gets 200.
        assertEquals(100, ((CreatureSpawner) block.getState()).getDelay());

        // The second mob merges into the first and is removed, giving 3 + 3 = 6.
        LivingEntity second = host.spawn(block);
        assertFalse(second.isValid());
        assertEquals(6, mobs.getAmount(mob));
        assertEquals("x6 Zombie (iron)", plain(mob.getCustomName()));
        assertEquals(1, mobs(EntityType.ZOMBIE).size());

        Block pig = world.getBlockAt(40, 64, 0);
        pig.setType(Material.SPAWNER);
        LivingEntity single = host.spawn(pig);
        assertNull(single.getCustomName());
        host.tick(1);
        assertEquals(200, ((CreatureSpawner) pig.getState()).getDelay());
    }

    @Test
    void theStackTaskMergesNearbyMobsIntoTheLarger() throws IOException {
        start();
        LivingEntity big = host.spawn(spawnerAt(0, "zombie 3"));
        LivingEntity small = host.spawn(spawnerAt(30, "zombie 2"));
        LivingEntity other = host.spawn(spawnerAt(60, "zombie 1 iron"));
        small.teleport(big.getLocation().add(1, 0, 0));
        other.teleport(big.getLocation().add(0, 0, 1));
        host.tick(200);
        // Both plain stacks merge into the larger one, 3 + 2 = 5; the iron stack has different
        // upgrades and stays apart.
        assertEquals(5, mobs.getAmount(big));
        assertEquals("x5 Zombie", plain(big.getCustomName()));
        assertFalse(small.isValid());
        assertTrue(other.isValid());

        // A mob in reach of two targets merges into one of them only.
        int[][] line = {{5, 300}, {1, 297}, {3, 304}, {5, 308}};
        for (int[] stack : line) {
            host.spawn(spawnerAt(stack[1] * 10, "zombie " + stack[0])).teleport(new Location(world, stack[1], 64, 100));
        }
        host.tick(200);
        // However the stacks merge, the total must stay 5 + 1 + 3 + 5 = 14, with no amount lost or
        // counted twice.
        assertEquals(14, mobs(EntityType.ZOMBIE).stream().filter(mob -> mob.getLocation().getZ() == 100).mapToInt(mobs::getAmount).sum());
    }

    @Test
    void upgradeDropsReplaceTheNaturalOnesForTheWholeStack() throws IOException {
        start();
        LivingEntity mob = host.spawn(spawnerAt(0, "zombie 5 iron double"));
        // The kill passes 4 experience and 2 rotten flesh as natural drops.
        EntityDeathEvent event = host.kill(mob, null, 4, new ItemStack(Material.ROTTEN_FLESH, 2));
        int iron = count(event, Material.IRON_INGOT);
        // The iron for five mobs must fall between 5 and 10.
        assertTrue(iron >= 5 && iron <= 10, "iron " + iron);
        assertEquals(5, count(event, Material.ROTTEN_FLESH));
        // 40 matches 4 experience times 5 mobs times 2.
        assertEquals(40, event.getDroppedExp());

        LivingEntity big = host.spawn(spawnerAt(30, "zombie 64 iron"));
        event = host.kill(big, null, 0);
        // 64 mobs' drops are split so that no stack is empty or over 64.
        assertTrue(event.getDrops().stream().allMatch(item -> item.getAmount() > 0 && item.getAmount() <= 64));
        assertEquals(64, count(event, Material.ROTTEN_FLESH));
    }

    @Test
    void killedByAPlayerOneDiesAndTheRestComesBack() throws IOException {
        start();
        LivingEntity mob = host.spawn(spawnerAt(0, "zombie 5"));
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.addEnchant(Enchantment.LOOT_BONUS_MOBS, 3, true);
        sword.setItemMeta(meta);
        player.setItemInHand(sword);
        // Killed by a player with Looting III, only one zombie dies: its natural 1 flesh and 5
        // experience pass unchanged.
        EntityDeathEvent event = host.kill(mob, player, 5, new ItemStack(Material.ROTTEN_FLESH, 1));
        assertEquals(1, count(event, Material.ROTTEN_FLESH));
        assertEquals(5, event.getDroppedExp());
        // The other 4 return as a new stack, the only zombie left.
        LivingEntity rest = mobs(EntityType.ZOMBIE).get(0);
        assertEquals(4, mobs.getAmount(rest));
        assertEquals("x4 Zombie", plain(rest.getCustomName()));

        LivingEntity upgraded = host.spawn(spawnerAt(30, "zombie 1 iron"));
        int iron = count(host.kill(upgraded, player, 0), Material.IRON_INGOT);
        // Iron from one iron mob with Looting stays within 1 to 5.
        assertTrue(iron >= 1 && iron <= 5, "iron " + iron);

        LivingEntity skeletons = host.spawn(spawnerAt(60, "skeleton 3"));
        event = host.kill(skeletons, player, 5, new ItemStack(Material.BONE, 2));
        // The whole skeleton stack dies here: 2 bones × 3 = 6 and 5 experience × 3 = 15, and no
        // skeleton remains.
        assertEquals(6, count(event, Material.BONE));
        assertEquals(15, event.getDroppedExp());
        assertTrue(mobs(EntityType.SKELETON).isEmpty());
    }

    @Test
    void simplifiedMathMultipliesOneRoll() throws IOException {
        edit("config.yml", "simplify-math: false", "simplify-math: true");
        start();
        LivingEntity mob = host.spawn(spawnerAt(0, "zombie 10 iron"));
        int iron = count(host.kill(mob, null, 0), Material.IRON_INGOT);
        // One roll is multiplied by the 10 mobs, so only 10 or 20 are possible.
        assertTrue(iron == 10 || iron == 20, "iron " + iron);
    }

    @Test
    void mobsTargetOnlyWhenAggressiveAndSpawnWithTheConfiguredHealth() throws IOException {
        // The aggressive option replaces the kill-all player entry.
        edit("options.yml", "      kill-all:\n        player: true", "      aggressive: true");
        start();
        player = host.join("Alex");
        LivingEntity cow = (LivingEntity) world.spawnEntity(new Location(world, 0, 64, 0), EntityType.COW);
        assertEquals(0.5, cow.getHealth());
        // The cow's target event is cancelled, while the skeleton's goes through.
        assertTrue(host.target(cow, player).isCancelled());
        LivingEntity skeleton = (LivingEntity) world.spawnEntity(new Location(world, 0, 64, 0), EntityType.SKELETON);
        assertFalse(host.target(skeleton, player).isCancelled());
    }

    @Test
    void unloadingAChunkTakesItsTrackedMobs() throws IOException {
        start();
        LivingEntity mob = host.spawn(spawnerAt(0, "zombie 2"));
        LivingEntity cow = (LivingEntity) world.spawnEntity(mob.getLocation(), EntityType.COW);
        // The tracked zombie is removed with the chunk and forgotten by MobsAPI, while the
        // untracked cow stays.
        host.unload(mob.getLocation().getChunk());
        assertFalse(mob.isValid());
        assertNull(new MobsAPI(core).getUpgradedEntity(mob));
        assertTrue(cow.isValid());
    }

    @Test
    void disabledDropsNeverFall() throws IOException {
        edit("config.yml", "disabled-drops: []", "disabled-drops: [rotten_flesh]");
        start();
        LivingEntity mob = (LivingEntity) world.spawnEntity(new Location(world, 0, 64, 0), EntityType.ZOMBIE);
        // A plain zombie loses its rotten flesh but keeps other drops.
        EntityDeathEvent event = host.kill(mob, null, 0, new ItemStack(Material.ROTTEN_FLESH), new ItemStack(Material.IRON_INGOT));
        assertEquals(List.of(Material.IRON_INGOT), event.getDrops().stream().map(ItemStack::getType).collect(Collectors.toList()));

        // Upgrade drops also leave out the disabled material.
        event = host.kill(host.spawn(spawnerAt(30, "zombie 2 iron")), null, 0, new ItemStack(Material.ROTTEN_FLESH));
        assertEquals(0, count(event, Material.ROTTEN_FLESH));
        assertTrue(count(event, Material.IRON_INGOT) >= 2);
    }

    @Test
    void killAllByCommandAndTimerAndTheSaveTimer() throws IOException {
        edit("config.yml", "kill-timer: 0", "kill-timer: 1");
        edit("config.yml", "save-file-delay: 10", "save-file-delay: 1");
        start();
        Block block = spawnerAt(0, "zombie 2");
        LivingEntity mob = host.spawn(block);
        // The killall command reports one removed stack.
        assertEquals("Removed 1 stacked mobs.", console("spawners killall"));
        assertFalse(mob.isValid());

        LivingEntity again = host.spawn(block);
        // Within 1200 ticks the kill timer removes the new stack and tells the player.
        host.tick(1200);
        assertFalse(again.isValid());
        assertEquals("Every stacked mob was cleared (1).", last(player));

        // The save file has not been written yet.
        assertEquals("{}", Files.readString(file("spawners.json").toPath()).trim());
        // Brings the ticks since the spawn to 1200 + 34799 = 35999, after which the file holds the
        // spawner's location.
        host.tick(36000 - 1201);
        assertTrue(Files.readString(file("spawners.json").toPath()).contains("world;0;64;0"));
    }

    @Test
    void mobsApiAnswersOtherPlugins() throws IOException {
        start();
        MobsAPI api = new MobsAPI(core);
        LivingEntity mob = host.spawn(spawnerAt(0, "zombie 7 iron"));
        // All three MobsAPI reads agree on the stack of 7 with iron drops.
        assertEquals(7, api.getUpgradedEntity(mob).getAmount());
        assertEquals(7, api.getAmount(mob));
        assertEquals("iron", api.getUpgrades(mob).get(UpgradeType.DROP).getId());
        LivingEntity cow = (LivingEntity) world.spawnEntity(mob.getLocation(), EntityType.COW);
        // For the untracked cow, MobsAPI gives null, an amount of 1 and no upgrades.
        assertNull(api.getUpgradedEntity(cow));
        assertEquals(1, api.getAmount(cow));
        assertTrue(api.getUpgrades(cow).isEmpty());
    }
}
