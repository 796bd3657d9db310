/*
 * Starts the plugin beside one or two hooked plugins at a time and checks each hook from outside:
 * protection and skyblock plugins refusing placement, deleted islands losing their spawners,
 * SuperiorSkyblock counting and valuing stacks and reading spawner items, SilkSpawners staying
 * out, ShopGUIPlus building items, mob coins and boosters scaling with the stack, and a hook
 * failing on re-enable. mayPlace is the shared placement probe used by the protection tests.
 */
package us.pellalin.spawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.hooks.SpawnersProvider;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.key.Key;
import com.iridium.iridiumskyblock.IridiumSkyblock;
import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Factions;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.wasteofplastic.askyblock.ASkyBlockAPI;

import java.io.IOException;
import java.math.BigDecimal;

import me.swanis.boosters.BoostersAPI;
import me.swanis.boosters.booster.Booster;
import me.swanis.mobcoins.MobCoinsAPI;

import net.brcdev.shopgui.ShopGuiPlusApi;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.SPlayer;

class HookTest extends PluginTest {

    /**
     * The SuperiorSkyblock key of a zombie spawner with every upgrade at default: MOB_SPAWNER and
     * the type, then DROP, EXP and SPAWN_RATE each with an upper-case upgrade id, joined by "~".
     */
    static final String ZOMBIE_KEY = "MOB_SPAWNER:ZOMBIE~DROP,DEFAULT~EXP,DEFAULT~SPAWN_RATE,DEFAULT";

    /** Whether the player may place a spawner at the block; a refusal also closes the spawner's menu to it. */
    boolean mayPlace(SPlayer player, int x, int z) {
        hand(player, "zombie");
        Block block = place(player, x, 64, z);
        // A placed spawner leaves the block a spawner; otherwise the refusal is checked in full.
        if (block.getType() == Material.SPAWNER) return true;
        assertEquals("You can't place spawners here.", last(player));
        // A refused placement does not use up the spawner item in the hand.
        assertEquals(Material.SPAWNER, player.getItemInHand().getType());
        // The block is made a spawner directly and the hand emptied, so the right click tests the
        // menu at the same refused spot.
        block.setType(Material.SPAWNER);
        player.setItemInHand(null);
        host.rightClick(player, block);
        assertEquals("This spawner has nothing to open here.", last(player));
        return false;
    }

    @Test
    void worldGuardRegionsThatDenyPlacing() throws IOException {
        start("WorldGuard");
        ProtectedRegion spawn = new ProtectedCuboidRegion("spawn", new BlockVector(0, 0, 0), new BlockVector(10, 255, 10));
        // The region spans x and z from 0 to 10, so (5, 5) falls inside and (20, 20) outside.
        spawn.setFlag(DefaultFlag.BLOCK_PLACE, StateFlag.State.DENY);
        ((WorldGuardPlugin) host.getPlugin("WorldGuard")).getRegionManager(world).addRegion(spawn);
        SPlayer player = host.join("Alex");
        assertTrue(!mayPlace(player, 5, 5) && mayPlace(player, 20, 20));
        player.grant("spawners.bypass");
        assertTrue(mayPlace(player, 6, 6));
    }

    @Test
    void factionClaimsOfOtherFactions() throws IOException {
        start("Factions");
        SPlayer player = host.join("Alex");
        // Claims cover whole chunks: Red holds the chunk of x and z 0 to 15, which takes in (5,
        // 5), and Blue the chunk of x 32 to 47, which takes in (40, 5).
        Board.getInstance().setFactionAt(Factions.getInstance().createFaction("Red"), new FLocation(new Location(world, 0, 64, 0)));
        var blue = Factions.getInstance().createFaction("Blue");
        Board.getInstance().setFactionAt(blue, new FLocation(new Location(world, 40, 64, 0)));
        FPlayers.getInstance().getByPlayer(player).setFaction(blue);
        // A member may place in its own faction's claim and in unclaimed land at (100, 100), but
        // not in another faction's claim.
        assertTrue(!mayPlace(player, 5, 5) && mayPlace(player, 40, 5) && mayPlace(player, 100, 100));
    }

    @Test
    void skyblockIslandsOfOthers() throws IOException {
        start("ASkyBlock");
        SPlayer owner = host.join("Owner");
        SPlayer member = host.join("Member");
        SPlayer stranger = host.join("Stranger");
        var island = ASkyBlockAPI.getInstance().newIsland(new Location(world, 0, 64, 0), 25, owner.getUniqueId());
        island.getMembers().add(member.getUniqueId());
        // Owner and member may both build on the island, while a player who belongs to it is
        // refused.
        assertTrue(mayPlace(owner, -20, 1) && mayPlace(member, -10, 2) && !mayPlace(stranger, 0, 3));
        // Once the island is marked as a spawn island, even its owner is refused.
        island.setSpawn(true);
        assertTrue(!mayPlace(owner, 10, 4));
    }

    @Test
    void iridiumAndSuperiorSkyblockIslandsOfOthers() throws IOException {
        start("IridiumSkyblock");
        SPlayer owner = host.join("Owner");
        SPlayer member = host.join("Member");
        var island = IridiumSkyblock.getIslandManager().createIsland(new Location(world, 0, 64, 0), 50, owner.getUniqueId());
        island.getMembers().add(member.getUniqueId().toString());
        assertTrue(mayPlace(owner, -20, 1) && mayPlace(member, -10, 2) && !mayPlace(host.join("Stranger"), 0, 3));
        host.stop();

        start("SuperiorSkyblock2");
        owner = host.join("Owner");
        member = host.join("Member");
        SuperiorSkyblockAPI.createIsland(SuperiorSkyblockAPI.getPlayer(owner), new Location(world, 0, 64, 0), 50)
                .addMember(SuperiorSkyblockAPI.getPlayer(member));
        assertTrue(mayPlace(owner, -20, 1) && mayPlace(member, -10, 2) && !mayPlace(host.join("Stranger"), 0, 3));
    }

    @Test
    void deletedOrDisbandedIslandsLoseTheirSpawners() throws IOException {
        start("ASkyBlock");
        SPlayer owner = host.join("Owner");
        var island = ASkyBlockAPI.getInstance().newIsland(new Location(world, 0, 64, 0), 8, owner.getUniqueId());
        hand(owner, "zombie");
        Block inside = place(owner, 5, 64, -5);
        hand(owner, "skeleton");
        Block outside = place(owner, 30, 64, 0);
        // Deleting the island removes the spawner block inside it along with its tracking, while
        // the one at x 30 is left alone.
        ASkyBlockAPI.getInstance().deleteIsland(island);
        assertTrue(inside.getType() == Material.AIR && spawner(inside) == null && spawner(outside) != null);
        host.stop();

        start("SuperiorSkyblock2");
        owner = host.join("Owner");
        Island superior = SuperiorSkyblockAPI.createIsland(SuperiorSkyblockAPI.getPlayer(owner), new Location(world, 0, 64, 0), 8);
        hand(owner, "zombie");
        inside = place(owner, -5, 64, 5);
        // A worth recalculation blocks placement on the island while it runs, with a message and
        // the block left as air.
        superior.calcIslandWorth(null);
        hand(owner, "skeleton");
        assertEquals(Material.AIR, place(owner, 2, 64, 2).getType());
        assertEquals("The island is being recalculated; try again in a moment.", last(owner));
        // Disbanding the island removes its spawners just as deleting did with ASkyBlock.
        SuperiorSkyblockAPI.disbandIsland(superior);
        assertTrue(inside.getType() == Material.AIR && spawner(inside) == null);
    }

    @Test
    void superiorSkyblockWorthOfSpawners() throws IOException {
        start("SuperiorSkyblock2");
        var values = SuperiorSkyblockAPI.getBlockValues();
        // Worths for upgrade combinations are known as soon as the plugin starts: 100 with the
        // iron drop upgrade, 500 with iron, double exp and fast spawning.
        assertEquals(new BigDecimal("100.0"), values.getBlockWorth(Key.of("MOB_SPAWNER:ZOMBIE~DROP,IRON~EXP,DEFAULT~SPAWN_RATE,DEFAULT")));
        assertEquals(new BigDecimal("500.0"), values.getBlockWorth(Key.of("MOB_SPAWNER:ZOMBIE~DROP,IRON~EXP,DOUBLE~SPAWN_RATE,FAST")));
        // A worth of 10 for the all-default zombie key makes the island's worth ten times its
        // count.
        values.registerCustomKey(Key.of(ZOMBIE_KEY), new BigDecimal(10), BigDecimal.ONE);

        SPlayer owner = host.join("Owner");
        Island island = SuperiorSkyblockAPI.createIsland(SuperiorSkyblockAPI.getPlayer(owner), new Location(world, 0, 64, 0), 50);
        hand(owner, "zombie 3");
        Block block = place(owner, 0, 64, 0);
        hand(owner, "zombie 4");
        place(owner, 1, 64, 0);
        assertEquals(6, island.getBlockCount(Key.of(ZOMBIE_KEY)));
        // Six counted spawners at 10 each give a worth of 60.
        assertEquals(new BigDecimal(60), island.getWorth());
        hand(owner, "zombie 50");
        // Placing again at (1, 64, 0) adds to the same key, raising the count to 49.
        place(owner, 1, 64, 0);
        assertEquals(49, island.getBlockCount(Key.of(ZOMBIE_KEY)));

        // Breaking takes one off the island's count; the block is air at first and a tick later is
        // a zombie spawner again whose tracked stack holds 49.
        host.breakBlock(owner, block);
        assertEquals(48, island.getBlockCount(Key.of(ZOMBIE_KEY)));
        assertEquals(Material.AIR, block.getType());
        host.tick(1);
        assertEquals(EntityType.ZOMBIE, ((CreatureSpawner) block.getState()).getSpawnedType());
        assertEquals(49, spawner(block).getAmount());

        owner.getInventory().clear();
        host.rightClick(owner, block);
        // Slot 16 of the menu takes a spawner out into the emptied inventory, where slot 0 gets
        // the item read back below, and lowers the count to 47.
        host.click(owner, 16);
        assertEquals(47, island.getBlockCount(Key.of(ZOMBIE_KEY)));

        SpawnersProvider provider = SuperiorSkyblockAPI.getSpawnersProvider();
        // The provider gives the stack amount paired with the type-and-upgrades text, which is the
        // key without its MOB_SPAWNER prefix, and -1 where no spawner is tracked.
        assertEquals(48, provider.getSpawner(block.getLocation()).getKey());
        assertEquals("ZOMBIE~DROP,DEFAULT~EXP,DEFAULT~SPAWN_RATE,DEFAULT", provider.getSpawner(block.getLocation()).getValue());
        assertEquals(-1, provider.getSpawner(new Location(world, 9, 9, 9)).getKey());
        // An item's type is read from its tag, so plain dirt gives null.
        assertEquals("ZOMBIE", provider.getSpawnerType(owner.getInventory().getItem(0)));
        assertNull(provider.getSpawnerType(new ItemStack(Material.DIRT)));

        island.setMobDropsMultiplier(3);
        hand(owner, "skeleton 1 arrows");
        int arrows = host.kill(host.spawn(place(owner, 20, 64, 0)), null, 0).getDrops().get(0).getAmount();
        // The arrows drop gives 2 to 4 per skeleton, and the island multiplier of 3 makes that 6
        // to 12, always a multiple of 3.
        assertTrue(arrows % 3 == 0 && arrows >= 6 && arrows <= 12, "arrows " + arrows);
    }

    @Test
    void silkSpawnersKeepsOutOfThisPluginsSpawners() throws IOException {
        start("SilkSpawners", "SuperiorSkyblock2");
        SPlayer player = host.join("Alex");
        SuperiorSkyblockAPI.createIsland(SuperiorSkyblockAPI.getPlayer(player), new Location(world, 0, 64, 0), 50);
        hand(player, "zombie 2");
        Block block = place(player, 0, 64, 0);
        assertEquals(EntityType.ZOMBIE, ((CreatureSpawner) block.getState()).getSpawnedType());
        host.breakBlock(player, block);
        assertEquals(Material.AIR, block.getType());
        // SilkSpawners drops no item of its own for this plugin's spawner, and the block comes
        // back a tick later.
        assertTrue(world.drops().isEmpty());
        host.tick(1);
        assertEquals(Material.SPAWNER, block.getType());
    }

    @Test
    void shopGuiPlusAsksForSpawnerItemsAndTypes() throws IOException {
        start("ShopGUIPlus");
        ItemStack item = ShopGuiPlusApi.getSpawnerItem(EntityType.ZOMBIE);
        assertEquals(SpawnerTest.ZOMBIE_ITEM, plain(item.getItemMeta().getDisplayName()));
        // The item's type reads back as ZOMBIE, while any other item gives UNKNOWN rather than
        // null.
        assertEquals(EntityType.ZOMBIE, ShopGuiPlusApi.getSpawnerEntityType(item));
        assertEquals(EntityType.UNKNOWN, ShopGuiPlusApi.getSpawnerEntityType(new ItemStack(Material.DIRT)));
    }

    @Test
    void mobCoinsPerMobInTheStackWithBoosters() throws IOException {
        start("SuperMobCoins", "SuperBoosters");
        // A chance of 100 makes every kill pay, so five zombies in one stack give 5 coins, one per
        // mob.
        MobCoinsAPI.getChanceManager().setChance(EntityType.ZOMBIE, 100);
        MobCoinsAPI.getChanceManager().setChance(EntityType.SKELETON, 100);
        SPlayer player = host.join("Alex");
        hand(player, "zombie 5");
        Block zombies = place(player, 0, 64, 0);
        assertEquals(5, host.kill(host.spawn(zombies), null, 0).getDrops().get(0).getAmount());

        hand(player, "skeleton 3");
        Block skeletons = place(player, 30, 64, 0);
        // A booster for the killer doubles the coins: three skeletons give 3 × 2 = 6; activated
        // for no one, it also doubles kills without a player, so the five zombies give 10.
        BoostersAPI.getBoosterManager().activate(new Booster("MobCoins"), player.getUniqueId());
        ItemStack coins = host.kill(host.spawn(skeletons), player, 0).getDrops().get(0);
        assertEquals(6, coins.getAmount());
        assertEquals(MobCoinsAPI.getMobCoinItem().getItemMeta(), coins.getItemMeta());
        BoostersAPI.getBoosterManager().activate(new Booster("MobCoins"), null);
        assertEquals(10, host.kill(host.spawn(zombies), null, 0).getDrops().get(0).getAmount());

        // With automatic coins the payout goes to the killer's profile with a message instead of
        // into the drops; the six coins match the boosted skeleton kill.
        edit("config.yml", "automatic: false", "automatic: true");
        console("spawners reload");
        host.tick(1);
        assertTrue(host.kill(host.spawn(skeletons), player, 0).getDrops().isEmpty());
        assertEquals(6, MobCoinsAPI.getProfileManager().getProfile(player).getMobCoins());
        assertEquals("You got 6 mob coin(s).", last(player));
    }

    @Test
    void aHookThatFailsIsReportedAndTheRestGoesOn() throws IOException {
        start("ShopGUIPlus");
        // Disabling and enabling the plugin again makes the ShopGUIPlus hook fail; the failure is
        // the first console message, and the save command still works afterwards.
        host.disablePlugin(core);
        host.enablePlugin(core);
        assertEquals("Could not hook into ShopGUIPlus.", plain(host.getConsoleSender().messages().get(0)));
        assertEquals("The spawners were saved.", console("spawners save"));
    }
}
