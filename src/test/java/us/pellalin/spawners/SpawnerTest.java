/*
 * Exercises the spawners plugin end to end on a simulated server: the give command and the item it
 * builds, reading items back through SpawnersAPI, placing with stacking and a size limit,
 * silk-touch breaking, explosions, the right-click summary, holograms as armor stands or
 * HolographicDisplays holograms, and survival across disable, enable and reload. A test that needs
 * other options edits the config files before start(), then acts through joined players and the
 * host. It checks spawner state, item NBT tags, world drops and chat. The miner and silk helpers
 * give the acting player the spawners.silktouch permission, a spawner item and a silk-touch
 * pickaxe.
 */
package us.pellalin.spawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import java.io.IOException;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import standin.SPlayer;
import us.pellalin.spawners.apis.SpawnersAPI;
import us.pellalin.spawners.objects.SpawnerItem;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.objects.UpgradedSpawner;
import us.pellalin.spawners.utils.NBTEditor;

class SpawnerTest extends PluginTest {

    /**
     * The name of a given Zombie spawner item as plain() returns it; holograms and chat use other
     * forms, such as "x3 Zombie".
     */
    static final String ZOMBIE_ITEM = "[!] MOB SPAWNER » Zombie";

    /**
     * Joins a player with the spawners.silktouch permission and puts in hand the item that hand()
     * builds from give, written in the give command's argument order, e.g. "zombie 3 iron" for
     * type, amount and drop.
     */
    SPlayer miner(String give) {
        SPlayer player = host.join("Miner", "spawners.silktouch");
        hand(player, give);
        return player;
    }

    void silk(SPlayer player) {
        ItemStack pickaxe = new ItemStack(Material.DIAMOND_PICKAXE);
        ItemMeta meta = pickaxe.getItemMeta();
        // The true flag makes addEnchant ignore the enchantment's level limit.
        meta.addEnchant(Enchantment.SILK_TOUCH, 1, true);
        pickaxe.setItemMeta(meta);
        player.setItemInHand(pickaxe);
    }

    @Test
    void giveBuildsTheItemFromOptionsAndReportsMistakes() throws IOException {
        // Swaps the receive message so the test can see {upgrade_drop} filled in: "iron" here, and
        // "default" when no drop is named.
        edit("config.yml", "You received {amount} {entity} spawner(s).", "You received {amount} {entity} spawner(s) with {upgrade_drop} drops.");
        start();
        SPlayer player = host.join("Alex");
        // Arguments are player, type, amount 2 and drop iron; the omitted exp and spawn rate show
        // as x1.0 in the lore.
        assertEquals("Gave Alex 2 Zombie spawner(s).", console("spawners give Alex zombie 2 iron"));
        ItemStack item = player.getInventory().getItem(0);
        assertEquals(ZOMBIE_ITEM, plain(item.getItemMeta().getDisplayName()));
        assertEquals(List.of(" ", "* Amount: 2", "* Item Drop: iron", "* Exp Multiplier: x1.0", "* Spawn Rate Multiplier: x1.0", " "),
                plain(item.getItemMeta().getLore()));
        assertEquals("ZOMBIE", NBTEditor.get(item, "spawners_type"));
        assertEquals("You received 2 Zombie spawner(s) with iron drops.", last(player));

        // With Alex's inventory full the pig spawner lands among the world's drops, and the amount
        // "xyz", not being a number, becomes 1.
        fill(player);
        console("spawners give Alex pig xyz");
        assertEquals("1", NBTEditor.get(world.drops().get(0), "spawners_amount"));

        SPlayer admin = host.join("Admin", "spawners.admin");
        // Admin is both sender and receiver yet gets one message, the receive one, with "default"
        // since no drop was named.
        host.dispatchCommand(admin, "spawners give Admin zombie");
        assertEquals(List.of("You received 1 Zombie spawner(s) with default drops."), plain(admin.messages()));
        assertEquals("Usage: /spawners give <player> <type> [amount] [drop] [exp] [spawn_rate]", console("spawners give"));
        assertEquals("Nobody is not online.", console("spawners give Nobody zombie"));
        // With no type given, the error shows the type as N/A.
        assertEquals("N/A is not a mob type.", console("spawners give Alex"));
        assertEquals("unicorn is not a mob type.", console("spawners give Alex unicorn"));
    }

    @Test
    void itemsAreReadBackByTagsOrByTheirNameAndLore() throws IOException {
        start();
        SpawnersAPI api = new SpawnersAPI(core);
        SPlayer player = host.join("Alex");
        hand(player, "zombie 4 iron");
        // The item built by hand() carries NBT tags, spawners_type among them, and is read back
        // from them.
        SpawnerItem tagged = api.getSpawnerItem(player.getItemInHand());
        assertEquals(EntityType.ZOMBIE, tagged.getType());
        assertEquals(4, tagged.getAmount());
        assertEquals("iron", tagged.getUpgrades().get(UpgradeType.DROP).getId());

        // A plain spawner with only the name and lore copied has no tags, so the type must come
        // from the name and the amount and drop from the lore lines.
        ItemStack untagged = new ItemStack(Material.SPAWNER);
        ItemMeta copy = untagged.getItemMeta();
        copy.setDisplayName(player.getItemInHand().getItemMeta().getDisplayName());
        copy.setLore(player.getItemInHand().getItemMeta().getLore());
        untagged.setItemMeta(copy);
        SpawnerItem read = api.getSpawnerItem(untagged);
        assertEquals(EntityType.ZOMBIE, read.getType());
        assertEquals(4, read.getAmount());
        assertEquals("iron", read.getUpgrades().get(UpgradeType.DROP).getId());

        // cave_spider checks that a type whose name has an underscore still maps back from its
        // display name.
        hand(player, "cave_spider 3");
        copy.setDisplayName(player.getItemInHand().getItemMeta().getDisplayName());
        copy.setLore(player.getItemInHand().getItemMeta().getLore());
        untagged.setItemMeta(copy);
        assertEquals(EntityType.CAVE_SPIDER, api.getSpawnerItem(untagged).getType());
        assertEquals(3, api.getSpawnerItem(untagged).getAmount());

        // A name that matches no type, or an item that is not a spawner, reads as null.
        copy.setDisplayName("Just a spawner");
        untagged.setItemMeta(copy);
        assertNull(api.getSpawnerItem(untagged));
        assertNull(api.getSpawnerItem(new ItemStack(Material.DIRT)));
    }

    @Test
    void placingMakesATrackedSpawnerWithAHologram() throws IOException {
        start();
        SPlayer player = miner("zombie 3 iron");
        // Two items of 3 each: a normal place uses one item, so the spawner holds 3 and one item
        // stays in hand.
        player.getItemInHand().setAmount(2);
        Block block = place(player, 10, 64, 10);
        assertEquals(EntityType.ZOMBIE, ((CreatureSpawner) block.getState()).getSpawnedType());
        UpgradedSpawner spawner = spawner(block);
        assertEquals(3, spawner.getAmount());
        assertEquals("iron", spawner.getUpgrades().get(UpgradeType.DROP).getId());
        assertEquals("x3 Zombie (iron)", plain(spawner.getHolo().getCustomName()));
        assertEquals(1, player.getItemInHand().getAmount());

        // Sneaking places the whole stack at once: 5 items of 3 make 15 and the hand empties.
        player.getItemInHand().setAmount(5);
        player.setSneaking(true);
        Block all = place(player, 30, 64, 30);
        assertEquals(15, spawner(all).getAmount());
        assertEquals(Material.AIR, player.getItemInHand().getType());
    }

    @Test
    void placingNearAMatchingSpawnerStacksUpToTheLimit() throws IOException {
        start();
        SPlayer player = miner("zombie 30");
        // (0,64,0) holds 30; the next place, two blocks away, merges its 15 into it, making 45,
        // and leaves no new block.
        Block block = place(player, 0, 64, 0);
        hand(player, "zombie 15");
        Block near = place(player, 2, 64, 0);
        assertEquals(Material.AIR, near.getType());
        assertEquals(45, spawner(block).getAmount());
        assertEquals("x45 Zombie", plain(spawner(block).getHolo().getCustomName()));

        // The limit is 50, so 45 + 10 would overshoot by 5: only 5 go in, the held stack drops
        // from 2 items to 1 and the other 5 come back as a separate item in slot 1, tagged 5.
        hand(player, "zombie 10");
        player.getItemInHand().setAmount(2);
        place(player, 2, 64, 0);
        assertEquals(50, spawner(block).getAmount());
        assertEquals(1, player.getItemInHand().getAmount());
        assertEquals("5", NBTEditor.get(player.getInventory().getItem(1), "spawners_amount"));

        // At 50 nothing more is taken and the player is told the limit.
        place(player, 2, 64, 0);
        assertEquals("This Zombie spawner is full (50).", last(player));
        assertEquals(50, spawner(block).getAmount());

        // With the limit lowered to 30 and reloaded, a spawner already over it keeps its 50, but
        // no more is added and the held item keeps its 10.
        edit("options.yml", "limit: 50", "limit: 30");
        console("spawners reload");
        host.tick(1);
        place(player, 2, 64, 0);
        assertEquals("This Zombie spawner is full (30).", last(player));
        assertEquals(50, spawner(block).getAmount());
        assertEquals("10", NBTEditor.get(player.getItemInHand(), "spawners_amount"));

        // A spawner with an iron drop does not match the nearby one without a drop upgrade, so it
        // starts a new spawner of 1 instead of stacking.
        hand(player, "zombie 1 iron");
        assertEquals(1, spawner(place(player, 2, 64, 0)).getAmount());
    }

    @Test
    void breakingTakesSpawnersOffTheStack() throws IOException {
        start();
        SPlayer player = miner("zombie 5");
        // A silk-touch break takes one off a stack of 5: 4 remain and the drop is tagged 1.
        Block block = place(player, 0, 64, 0);
        silk(player);
        host.breakBlock(player, block);
        assertEquals(4, spawner(block).getAmount());
        assertEquals("1", NBTEditor.get(world.drops().get(0), "spawners_amount"));

        // Other lacks spawners.silktouch: the break is refused with a message, yet the stack still
        // falls from 4 to 3 and nothing drops.
        SPlayer other = host.join("Other");
        other.setGameMode(GameMode.CREATIVE);
        host.breakBlock(other, block);
        assertEquals("You may not mine spawners.", last(other));
        assertEquals(3, spawner(block).getAmount());
        assertEquals(1, world.drops().size());

        // Kept before the last break so its removal can be checked once the spawner is untracked.
        ArmorStand holo = spawner(block).getHolo();
        // A sneaking silk break takes all 3 left as one item, clears the block and stops tracking
        // it.
        player.setSneaking(true);
        host.breakBlock(player, block);
        assertEquals("3", NBTEditor.get(world.drops().get(1), "spawners_amount"));
        assertNull(spawner(block));
        assertEquals(Material.AIR, block.getType());
        assertFalse(holo.isValid());
    }

    @Test
    void sneakBreakingWithSinglesDropsItemsOfOne() throws IOException {
        edit("options.yml", "singles: false", "singles: true");
        start();
        SPlayer player = miner("zombie 4");
        // With singles on, giving 4 yields a stack of 4 items of one each rather than one item
        // tagged 4.
        assertEquals(4, player.getItemInHand().getAmount());
        // Sneaking places all 4 items into a single spawner of 4.
        player.setSneaking(true);
        Block block = place(player, 0, 64, 0);
        assertEquals(4, spawner(block).getAmount());
        silk(player);
        // The sneaking break gives back a stack of 4 items each tagged 1, not one item tagged 4.
        host.breakBlock(player, block);
        ItemStack drop = world.drops().get(0);
        assertEquals(4, drop.getAmount());
        assertEquals("1", NBTEditor.get(drop, "spawners_amount"));
    }

    @Test
    void explosionsTakeTheDropRateShare() throws IOException {
        edit("options.yml", "drop-chance: 25", "drop-chance: 100");
        start();
        SPlayer player = miner("zombie 20");
        Block block = place(player, 0, 64, 0);
        Block dirt = world.getBlockAt(1, 64, 0);
        dirt.setType(Material.DIRT);
        var tnt = world.spawnEntity(block.getLocation(), EntityType.PRIMED_TNT);
        // The spawner is taken off the explosion's block list, leaving only the dirt, so the block
        // survives; 3 of the 20 are taken and drop as one item tagged 3, leaving 17.
        assertEquals(List.of(dirt), host.explode(tnt, block, dirt).blockList());
        assertEquals(17, spawner(block).getAmount());
        assertEquals(Material.SPAWNER, block.getType());
        assertEquals("3", NBTEditor.get(world.drops().get(0), "spawners_amount"));

        hand(player, "skeleton");
        Block single = place(player, 20, 64, 0);
        // A skeleton spawner of 1 is destroyed outright: the block goes and it is no longer
        // tracked.
        host.explode(tnt, single);
        assertEquals(Material.AIR, single.getType());
        assertNull(spawner(single));

        // An explosion that another plugin has cancelled takes nothing.
        host.registerEvents(new Listener() {
            // LOWEST handlers are called before those of any other priority, so the event is
            // cancelled before later handlers see it.
            @EventHandler(priority = EventPriority.LOWEST)
            public void cancel(EntityExplodeEvent event) {
                event.setCancelled(true);
            }
        }, core);
        // Drops are counted so the checks below show that the cancelled blast dropped nothing and
        // the stack stays at 17.
        int drops = world.drops().size();
        host.explode(tnt, block);
        assertEquals(17, spawner(block).getAmount());
        assertEquals(drops, world.drops().size());
    }

    @Test
    void rightClickingTheAirShowsTheItem() throws IOException {
        start();
        SPlayer player = miner("zombie 7 iron");
        // With no block the click is on air; the reply sums up the held item, with unset upgrades
        // shown as default.
        host.rightClick(player, null);
        assertEquals("Zombie spawner x7 (drop iron, exp default, rate default)", last(player));
    }

    @Test
    void respawnAndTheHologramCheckMakeHologramsAnew() throws IOException {
        start();
        SPlayer player = miner("zombie 2");
        Block block = place(player, 0, 64, 0);
        ArmorStand first = spawner(block).getHolo();
        // The armor stand is removed by hand so the respawn command has to build a new one.
        first.remove();
        assertEquals("The spawner holograms were made anew.", console("spawners respawn"));
        ArmorStand second = spawner(block).getHolo();
        assertTrue(second.isValid());
        assertEquals("x2 Zombie", plain(second.getCustomName()));
        // Removed again; within 1200 ticks the hologram check replaces it, and assertNotSame shows
        // it is a new entity.
        second.remove();
        host.tick(1200);
        assertTrue(spawner(block).getHolo().isValid());
        assertNotSame(second, spawner(block).getHolo());
    }

    @Test
    void holographicDisplaysHologramsCarryTheName() throws IOException {
        // With HolographicDisplays present, the name goes on a hologram made through HologramsAPI
        // and no armor stand is made.
        start("HolographicDisplays");
        SPlayer player = miner("zombie 2");
        Block block = place(player, 0, 64, 0);
        Hologram hologram = spawner(block).getHologram();
        assertEquals(List.of(hologram), List.copyOf(HologramsAPI.getHolograms(core)));
        assertEquals("x2 Zombie", plain(((TextLine) hologram.getLine(0)).getText()));
        assertNull(spawner(block).getHolo());
    }

    @Test
    void spawnersSurviveADisableAndReloads() throws IOException {
        start();
        SPlayer player = miner("zombie 4 iron");
        Block block = place(player, 0, 64, 0);
        hand(player, "skeleton");
        Block gone = place(player, 20, 64, 0);
        // Disabling removes every armor stand hologram.
        host.disablePlugin(core);
        assertTrue(world.getEntities().stream().noneMatch(e -> e instanceof ArmorStand));
        // Turning the skeleton spawner to stone leaves its saved entry pointing at a block that is
        // not a spawner, and it is not tracked after enabling.
        gone.setType(Material.STONE);
        // An entry that does not read comes first in the file's map; the others still load.
        edit("spawners.json", "{\"world;0;64;0\"", "{\"world;22;64;0\":{\"TYPE\":\"SKELETON\",\"AMOUNT\":\"many\"},\"world;0;64;0\"");
        host.enablePlugin(core);
        host.tick(1);
        assertEquals(4, spawner(block).getAmount());
        assertEquals("iron", spawner(block).getUpgrades().get(UpgradeType.DROP).getId());
        assertEquals("x4 Zombie (iron)", plain(spawner(block).getHolo().getCustomName()));
        assertNull(spawner(gone));

        // A reload keeps the spawner and leaves a single armor stand rather than adding a second
        // hologram.
        console("spawners reload");
        host.tick(1);
        assertEquals(4, spawner(block).getAmount());
        assertEquals(1, world.getEntities().stream().filter(e -> e instanceof ArmorStand).count());
    }

    @Test
    void spawnersApiAnswersOtherPlugins() throws IOException {
        start();
        SPlayer player = miner("zombie 6");
        SpawnersAPI api = new SpawnersAPI(core);
        // The API reads the held item's amount 6 and, once placed, the spawner at that location;
        // an empty location gives null.
        assertEquals(6, api.getSpawnerItem(player.getItemInHand()).getAmount());
        Block block = place(player, 0, 64, 0);
        assertEquals(6, api.getSpawner(block.getLocation()).getAmount());
        assertNull(api.getSpawner(world.getBlockAt(1, 64, 0).getLocation()));
    }
}
