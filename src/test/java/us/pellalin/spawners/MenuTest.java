/*
 * Drives the spawner menus through the host: a player places a stacked spawner, right-clicks it
 * and clicks slots of the open inventory. Each test then checks the chat reply, the menu title and
 * lore, the tracked spawner, and the player's items or balance. setUp builds the usual start, and
 * openUpgrades reaches the upgrades menu through slot 13 of the amount menu, so both depend on the
 * slot layout of the bundled config. Config edits made before start change the bundled default,
 * while edits made afterwards are followed by a reload command and a tick.
 */
package us.pellalin.spawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.SPlayer;
import us.pellalin.spawners.objects.UpgradeType;
import us.pellalin.spawners.utils.NBTEditor;

class MenuTest extends PluginTest {

    /**
     * Set by setUp or by tests that join directly; title, menu and lore all read this player's
     * open inventory.
     */
    SPlayer player;
    Economy economy;

    Block setUp(String give) throws IOException {
        start();
        // The economy comes from the Vault plugin that start enables; tests deposit into it and
        // read balances back.
        economy = host.getRegistration(Economy.class).getProvider();
        player = host.join("Alex");
        hand(player, give);
        Block block = place(player, 0, 64, 0);
        // Clearing after placing leaves the hand empty, so later give commands land in slots the
        // tests can predict.
        player.getInventory().clear();
        return block;
    }

    String title() {
        return plain(player.getOpenInventory().getTitle());
    }

    Inventory menu() {
        return player.getOpenInventory().getTopInventory();
    }

    /**
     * Throws a NullPointerException if the slot is empty.
     */
    List<String> lore(int slot) {
        return plain(menu().getItem(slot).getItemMeta().getLore());
    }

    /** Right-clicks the spawner and goes from the amount menu to the upgrades. */
    void openUpgrades(Block block) {
        host.rightClick(player, block);
        // Slot 13 of the amount menu is the upgrades button, as the lore checks below show.
        host.click(player, 13);
    }

    @Test
    void rightClickOpensTheAmountMenuAndTracksTheSpawner() throws IOException {
        start();
        player = host.join("Alex");
        // This spawner block is set directly rather than placed through the plugin, so it has the
        // pig type, yet a right-click still registers it.
        Block block = world.getBlockAt(3, 64, 3);
        block.setType(Material.SPAWNER);
        assertTrue(host.rightClick(player, block).isCancelled());
        assertEquals("Opening the spawner menu.", last(player));
        assertEquals("Spawner » Pig", title());
        // The metadata holds the world name, x, y, z, yaw and pitch of the block, separated by
        // semicolons.
        assertEquals("world;3.0;64.0;3.0;0.0;0.0", player.getMetadata("spawner_location").get(0).asString());
        assertEquals("x1 Pig", plain(spawner(block).getHolo().getCustomName()));
    }

    @Test
    void withoutTheAmountMenuRightClickOpensTheUpgradesOrRefuses() throws IOException {
        // The neighbouring keys are included so that only the amount menu's enabled flag matches
        // the replacement.
        edit("config.yml", "  enabled: true\n  reopen: false\n  title", "  enabled: false\n  reopen: false\n  title");
        Block block = setUp("zombie 2");
        // With the amount menu off, a right-click opens the upgrades menu directly.
        host.rightClick(player, block);
        assertEquals("Upgrades » Zombie", title());
        player.closeInventory();
        Block pig = world.getBlockAt(9, 64, 9);
        pig.setType(Material.SPAWNER);
        // The pig type has no upgrades, so it gets a refusal and no menu opens.
        host.rightClick(player, pig);
        assertEquals("This spawner has nothing to open here.", last(player));
        assertNull(player.getOpenInventory());
    }

    @Test
    void amountMenuAddsAndRemovesSpawners() throws IOException {
        Block block = setUp("zombie 5");
        // Dirt keeps slot 0 taken, so the zombie give lands in slot 1 and the skeleton give in
        // slot 2.
        player.setItemInHand(new ItemStack(Material.DIRT));
        console("spawners give Alex zombie 3");
        console("spawners give Alex skeleton 4");
        host.rightClick(player, block);
        assertEquals(List.of("Stack: 5"), lore(10));
        // A click on slot 0, which has no action, is cancelled as well.
        assertTrue(host.click(player, 0).isCancelled());

        // Slot 10 adds one held spawner: the stack goes from 5 to 6 and the held stack from 3 to
        // 2.
        host.click(player, 10);
        assertEquals("Added 1 spawner(s).", last(player));
        assertEquals(6, spawner(block).getAmount());
        assertEquals(List.of("Stack: 6"), lore(10));
        assertEquals("2", NBTEditor.get(player.getInventory().getItem(1), "spawners_amount"));
        // Slot 11 adds every matching spawner held: 6 + 2 = 8, and the skeletons are not counted.
        host.click(player, 11);
        assertEquals(8, spawner(block).getAmount());
        host.click(player, 11);
        assertEquals("You have no matching Zombie spawners.", last(player));

        console("spawners give Alex zombie 60");
        // Only 42 of the 60 fit under the limit of 50, so 60 - 42 = 18 stay in the hand.
        host.click(player, 11);
        assertEquals(50, spawner(block).getAmount());
        assertEquals("18", NBTEditor.get(player.getInventory().getItem(1), "spawners_amount"));
        host.click(player, 11);
        assertEquals("This Zombie spawner is full (50).", last(player));
        // Lowering the limit to 30 leaves the stack of 50 as it is; it only refuses further
        // additions, with the new limit shown.
        edit("options.yml", "limit: 50", "limit: 30");
        console("spawners reload");
        host.tick(1);
        host.rightClick(player, block);
        host.click(player, 10);
        assertEquals("This Zombie spawner is full (30).", last(player));
        assertEquals(50, spawner(block).getAmount());
        assertEquals("18", NBTEditor.get(player.getInventory().getItem(1), "spawners_amount"));

        player.getInventory().clear();
        // Slot 16 takes one spawner out into the emptied inventory.
        host.click(player, 16);
        assertEquals("Took out 1 spawner(s).", last(player));
        assertEquals("1", NBTEditor.get(player.getInventory().getItem(0), "spawners_amount"));
        fill(player);
        // Slot 15 takes out the remaining 49; with every slot full they drop as one item, and the
        // spawner, its block and the menu all go.
        host.click(player, 15);
        assertEquals("49", NBTEditor.get(world.drops().get(0), "spawners_amount"));
        assertNull(spawner(block));
        assertEquals(Material.AIR, block.getType());
        assertNull(player.getOpenInventory());
    }

    @Test
    void amountMenuShowsWhetherTheTypeHasUpgradesAndIsEmptiedWhenClosed() throws IOException {
        Block block = setUp("zombie");
        Block pig = world.getBlockAt(9, 64, 9);
        pig.setType(Material.SPAWNER);
        host.rightClick(player, pig);
        // The pig's button reads No upgrades, and clicking it is refused.
        assertEquals(List.of("Stack: 1", "No upgrades"), lore(13));
        host.click(player, 13);
        assertEquals("This spawner has nothing to open here.", last(player));
        // The reference is kept so the contents can be checked after closing.
        Inventory copy = menu();
        player.closeInventory();
        // Closing the menu empties it.
        assertTrue(Arrays.stream(copy.getContents()).allMatch(Objects::isNull));

        host.rightClick(player, block);
        assertEquals(List.of("Stack: 1", "Drops: default", "Click to upgrade"), lore(13));
        // Closing an unrelated chest leaves its items in place.
        Inventory chest = host.createInventory(null, 27, "Chest");
        chest.setItem(0, new ItemStack(Material.DIRT));
        player.openInventory(chest);
        player.closeInventory();
        assertEquals(Material.DIRT, chest.getItem(0).getType());
    }

    @Test
    void upgradeMenusByKind() throws IOException {
        // Gives one upgrade entry the unknown kind none; the click on slot 15 below shows the
        // console error and the refusal that result.
        edit("upgrades.yml", "      spawn_rate:\n        default:\n          slot: 11", "      none:\n        default:\n          slot: 11");
        Block block = setUp("zombie 5");
        openUpgrades(block);
        assertEquals("Upgrades » Zombie", title());
        assertEquals(List.of("Now: default"), lore(11));
        host.click(player, 11);
        assertEquals("Drops » Zombie (default)", title());
        assertEquals("Default drops", plain(menu().getItem(11).getItemMeta().getDisplayName()));
        assertEquals(List.of("Active"), lore(11));
        // The iron drops cost $100 per stacked spawner, so the stack of 5 costs $500.
        assertEquals(List.of("$100 each, $500 for 5"), lore(15));
        // Closing a submenu returns to the upgrades menu after one tick.
        player.closeInventory();
        host.tick(1);
        assertEquals("Upgrades » Zombie", title());
        host.click(player, 13);
        // The exp upgrade shows a single price, without the per-spawner form.
        assertEquals(List.of("Price: $250"), lore(15));
        assertEquals("Exp x2.0", plain(menu().getItem(15).getItemMeta().getDisplayName()));
        player.closeInventory();
        host.tick(1);
        host.click(player, 15);
        assertEquals("Unknown upgrade type: none", plain(host.getConsoleSender().messages().get(0)));
        assertEquals("This spawner has nothing to open here.", last(player));

        hand(player, "skeleton");
        Block skeleton = place(player, 20, 64, 0);
        // For the skeleton, the same two clicks end in its drops menu.
        openUpgrades(skeleton);
        assertEquals("Drops » Skeleton (default)", title());

        // Upgrades taken off the type by a reload while its menu is open.
        player.closeInventory();
        host.tick(1);
        openUpgrades(block);
        // Renaming the zombie section removes every upgrade from the zombie type, so the
        // still-open menu refuses the click.
        edit("upgrades.yml", "    zombie:", "    husk:");
        console("spawners reload");
        host.tick(1);
        host.click(player, 11);
        assertEquals("This spawner has nothing to open here.", last(player));
    }

    @Test
    void buyingAnUpgradeThroughVault() throws IOException {
        Block block = setUp("zombie 5");
        // Deposits 600; buying iron for 5 spawners costs 500, which leaves 100.
        economy.depositPlayer(player, 600);
        openUpgrades(block);
        host.click(player, 11);
        host.click(player, 15);
        assertEquals("Upgraded to iron for $500.", last(player));
        assertEquals(100, economy.getBalance(player));
        assertEquals("iron", spawner(block).getUpgrades().get(UpgradeType.DROP).getId());
        // The hologram shows the active drop upgrade beside the amount and type.
        assertEquals("x5 Zombie (iron)", plain(spawner(block).getHolo().getCustomName()));
        assertEquals("Drops » Zombie (iron)", title());
        assertEquals(List.of("Active"), lore(15));
        host.click(player, 15);
        assertEquals("This upgrade is active already.", last(player));
        host.click(player, 11);
        // Going back to default costs nothing.
        assertEquals("Set back to default for $0.", last(player));
        host.click(player, 15);
        // The remaining 100 is less than the 500 needed, so the upgrade stays at default.
        assertEquals("You need $500.", last(player));
        assertEquals("default", spawner(block).getUpgrades().get(UpgradeType.DROP).getId());
    }

    @Test
    void anUpgradeThatWouldMatchASpawnerNearbyIsRefused() throws IOException {
        Block block = setUp("zombie 1");
        // An iron zombie spawner two blocks away has exactly the upgrades that buying iron would
        // give this one.
        hand(player, "zombie 1 iron");
        place(player, 2, 64, 0);
        economy.depositPlayer(player, 1000);
        openUpgrades(block);
        host.click(player, 11);
        host.click(player, 15);
        assertEquals("A spawner nearby has these upgrades already.", last(player));
        // The refusal charges nothing.
        assertEquals(1000, economy.getBalance(player));
        assertEquals("default", spawner(block).getUpgrades().get(UpgradeType.DROP).getId());
    }

    @Test
    void closingMenusReopensOrForgetsTheSpawner() throws IOException {
        Block block = setUp("skeleton");
        openUpgrades(block);
        // With reopen false by default, closing ends the session and forgets the spawner location.
        player.closeInventory();
        host.tick(1);
        assertNull(player.getOpenInventory());
        assertFalse(player.hasMetadata("spawner_location"));

        edit("config.yml", "  reopen: false", "  reopen: true");
        console("spawners reload");
        host.tick(1);
        openUpgrades(block);
        player.closeInventory();
        host.tick(1);
        assertEquals("Spawner » Skeleton", title());

        // The menu reopens for the most recently opened spawner, not for the first one.
        hand(player, "zombie");
        Block zombie = place(player, 20, 64, 0);
        openUpgrades(zombie);
        player.closeInventory();
        host.tick(1);
        assertEquals("Spawner » Zombie", title());
    }
}
