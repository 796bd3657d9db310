/*
 * Runs the plugin end to end on a server host: each test starts it, drives players, blocks and
 * console commands, then checks messages, menus, drops and the spawners.json file. Config files
 * are edited as text before start or before a reload, so the tests also pin what the defaults
 * hold, such as the zombie limit of 50 and the zombie and skeleton upgrades.
 */
package us.pellalin.spawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;

import standin.SPlayer;
import us.pellalin.spawners.managers.AmountInvManager;
import us.pellalin.spawners.managers.HookManager;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.managers.OptionsManager.Option;
import us.pellalin.spawners.managers.UpgradeManager;
import us.pellalin.spawners.objects.UpgradeType;

class CoreTest extends PluginTest {

    /**
     * Parses the saved spawners.json, whose top-level keys are block locations in the
     * "world;x;y;z" form; json-simple reads whole numbers as Long, hence the 3L and 2L below.
     */
    JSONObject saved() throws Exception {
        try (FileReader reader = new FileReader(file("spawners.json"))) {
            return (JSONObject) new JSONParser().parse(reader);
        }
    }

    @Test
    void enableCopiesConfigsInitializesManagersAndRegistersListenersCommandAndTimers() throws IOException {
        start();
        for (String name : List.of("config.yml", "options.yml", "upgrades.yml", "spawners.json")) assertTrue(file(name).exists(), name);
        assertEquals(Set.of(EntityType.ZOMBIE, EntityType.SKELETON), core.getManager(UpgradeManager.class).getUpgrades().keySet());
        assertEquals(50, (int) core.getManager(OptionsManager.class).getOption(EntityType.ZOMBIE, Option.SPAWNER_LIMIT));
        assertTrue(core.getManager(HookManager.class).getEcon() != null && core.getManager(AmountInvManager.class).isEnabled());
        assertEquals(13, host.listeners(core).size());
        // With no subcommand the console gets the usage line, which shows the executor is wired to
        // the command.
        assertEquals("Usage: /spawners <reload|respawn|killall|removeall|save|give>", console("spawners"));
        // stack.timer, spawner-hologram-check and save-file-delay; stack.kill-timer is 0.
        assertEquals(3, host.pendingTasks());
    }

    @Test
    void configMistakesAreReportedAndTheRestLoads() throws IOException {
        // Each edit puts one mistake into a default file by replacing a known line: an unknown mob
        // in options.yml, an unknown mob, an unknown upgrade type and two bad materials in
        // upgrades.yml, and an unknown amount menu item in config.yml.
        edit("options.yml", "  zombie:", "  dragonx:\n    spawner:\n      limit: 3\n  zombie:");
        edit("upgrades.yml", "    skeleton:", "    ghost:\n      drop: {}\n    skeleton:\n      speed: {}");
        edit("upgrades.yml", "purchase: {material: IRON_INGOT", "purchase: {material: NOT_A_METAL");
        edit("upgrades.yml", "arrow: {material: ARROW, min: 2, max: 4}",
                "arrow: {material: NOT_AN_ARROW, min: 2, max: 4}\n            bone: {material: BONE, min: 1, max: 1}");
        edit("config.yml", "    spawner:\n      upgradeable", "    sell:\n      x: {slot: 1}\n    spawner:\n      upgradeable");
        start();
        // The warnings arrive in the order Core initializes its managers: options, then upgrades,
        // then the amount menu.
        assertEquals(List.of("Unknown entity type: dragonx", "No valid material for the item at upgrades.types.zombie.drop.iron.items.purchase",
                "Unknown entity type: ghost", "Unknown upgrade type: speed",
                "No valid material for the drop at upgrades.types.skeleton.drop.arrows.drops.arrow",
                "Unknown amount menu item type: sell"), plain(host.getConsoleSender().messages()));
        // The sell entry is skipped and six amount items still load.
        assertEquals(6, core.getManager(AmountInvManager.class).getAmountItems().size());

        SPlayer player = host.join("Alex");
        hand(player, "zombie 1");
        host.rightClick(player, place(player, 0, 64, 0));
        // Clicks 13 and then 11 reach the zombie's drop upgrade menu, as the title checked next
        // shows.
        host.click(player, 13);
        host.click(player, 11);
        assertEquals("Drops » Zombie (default)", plain(player.getOpenInventory().getTitle()));
        // With the iron purchase item broken, slot 15 holds nothing.
        assertNull(player.getOpenInventory().getTopInventory().getItem(15));
        player.closeInventory();
        hand(player, "skeleton 3 arrows");
        // Beside the broken arrow entry only the bone entry survives, with min and max 1, so a
        // stack of three skeletons drops 3 × 1 = 3 bones and nothing else.
        List<ItemStack> drops = host.kill(host.spawn(place(player, 20, 64, 0)), null, 0).getDrops();
        assertEquals(List.of(Material.BONE), drops.stream().map(ItemStack::getType).distinct().collect(Collectors.toList()));
        assertEquals(3, drops.stream().mapToInt(ItemStack::getAmount).sum());
    }

    @Test
    void disableWritesEveryTrackedSpawner() throws Exception {
        start();
        SPlayer player = host.join("Alex");
        hand(player, "zombie 3 iron");
        place(player, 5, 64, 5);
        // Stopping the host disables the plugin, which writes every tracked spawner; upgrades the
        // item did not name are stored as default.
        host.stop();
        assertEquals(Map.of("TYPE", "ZOMBIE", "AMOUNT", 3L, "UPGRADE_DROP", "iron", "UPGRADE_EXP", "default", "UPGRADE_SPAWN_RATE", "default"),
                saved().get("world;5;64;5"));
    }

    @Test
    void reloadPutsChangedFilesInForce() throws IOException {
        start();
        // The file changes on disk after start, so the old limit of 50 holds until the reload
        // command reinitializes every manager.
        edit("options.yml", "limit: 50", "limit: 2");
        assertEquals("The configuration was reloaded.", console("spawners reload"));
        assertEquals(2, (int) core.getManager(OptionsManager.class).getOption(EntityType.ZOMBIE, Option.SPAWNER_LIMIT));
    }

    @Test
    void saveWritesTheTrackedSpawners() throws Exception {
        start();
        SPlayer player = host.join("Alex");
        hand(player, "skeleton 2");
        place(player, 1, 70, 1);
        assertEquals("The spawners were saved.", console("spawners save"));
        // The stored amount is the stack's 2, read back as a Long.
        assertEquals(2L, ((Map<?, ?>) saved().get("world;1;70;1")).get("AMOUNT"));
    }

    @Test
    void removeAllNeedsTheConsoleAndAConfirmation() throws IOException {
        start();
        SPlayer admin = host.join("Admin", "spawners.admin");
        hand(admin, "zombie");
        Block block = place(admin, 0, 64, 0);
        // The admin permission is not enough here: a player is refused before anything is counted.
        host.dispatchCommand(admin, "spawners removeall");
        assertEquals("Only the console can remove every spawner.", last(admin));
        // The first console run only counts and asks for confirmation; the block and its hologram
        // are still there afterwards.
        assertEquals("This removes all 1 spawners. Run the command again to confirm.", console("spawners removeall"));
        assertEquals(Material.SPAWNER, block.getType());
        assertTrue(spawner(block).getHolo().isValid());
        // The hologram is taken before the second run, because the spawner lookup gives null once
        // the spawner is removed.
        var holo = spawner(block).getHolo();
        assertEquals("Removed 1 spawners.", console("spawners removeall"));
        assertEquals(Material.AIR, block.getType());
        assertFalse(holo.isValid());
        assertNull(spawner(block));
    }

    @Test
    void onlyAdminsAreAnsweredAndUnknownSubcommandsGetTheUsage() throws IOException {
        start();
        SPlayer player = host.join("Alex");
        host.dispatchCommand(player, "spawners save");
        // Without the admin permission the sender gets no reply at all, not even a refusal.
        assertEquals(List.of(), player.messages());
        SPlayer admin = host.join("Admin", "spawners.admin");
        host.dispatchCommand(admin, "spawners nonsense");
        assertEquals("Usage: /spawners <reload|respawn|killall|removeall|save|give>", last(admin));
    }

    @Test
    void tabCompletion() throws IOException {
        start();
        SPlayer admin = host.join("Admin", "spawners.admin");
        host.join("Alex");
        // Subcommands are filtered by the typed prefix and keep their declared order; player names
        // match regardless of case.
        assertEquals(List.of("reload", "respawn", "removeall"), host.tabComplete(admin, "spawners re"));
        assertEquals(List.of("Alex"), host.tabComplete(admin, "spawners give al"));
        // Entity types are offered in lower case, and armor_stand is left out.
        assertEquals(List.of("cave_spider", "chicken", "cow", "creeper"), host.tabComplete(admin, "spawners give Alex c"));
        assertFalse(host.tabComplete(admin, "spawners give Alex ").contains("armor_stand"));
        assertEquals(List.of("1", "2", "4", "8", "16", "32", "64"), host.tabComplete(admin, "spawners give Alex zombie "));
        // After the amount come the drop, exp and spawn rate upgrades, each listing only that
        // mob's options; the skeleton offers nothing at the exp position.
        assertEquals(List.of("default", "iron"), host.tabComplete(admin, "spawners give Alex zombie 1 "));
        assertEquals(List.of("default", "fast"), host.tabComplete(admin, "spawners give Alex zombie 1 iron default "));
        assertEquals(List.of(), host.tabComplete(admin, "spawners give Alex skeleton 1 arrows "));
        // A sender without the admin permission gets null, leaving completion to the server.
        assertNull(host.tabComplete(host.join("Sam"), "spawners "));
    }

    @Test
    void unlicensedAdminsGetTheLicenceNoticeAfterLogin() throws IOException {
        start();
        // The licence check answers "false" in this run, so admins get a notice.
        assertEquals("false", core.getAllowed());
        SPlayer admin = host.join("Admin", "spawners.admin");
        SPlayer player = host.join("Alex");
        // The notice comes 100 ticks after login: nothing after 99, four lines after the
        // hundredth, and none at all to a player without the admin permission.
        host.tick(99);
        assertEquals(List.of(), admin.messages());
        host.tick(1);
        assertEquals(4, admin.messages().size());
        assertEquals(" Spawners v1.0", plain(admin.messages().get(1)));
        assertEquals(List.of(), player.messages());
    }
}
