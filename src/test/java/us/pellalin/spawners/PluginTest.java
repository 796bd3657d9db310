package us.pellalin.spawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.SPlayer;
import standin.SWorld;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.objects.UpgradedSpawner;

/**
 * Runs the plugin on the stand-in server as the start does, with Vault's stand-in and any other plugins a test
 * names, and drives it through the server's host actions and its command.
 */
abstract class PluginTest {
    @TempDir
    File folder;
    Host host;
    Core core;
    SWorld world;

    /**
     * Each test gets a fresh host in its own temporary folder. Vault is enabled first so its
     * economy is registered before the plugin enables, and one tick runs anything scheduled for
     * the first tick.
     */
    void start(String... plugins) throws IOException {
        host = new Host(folder);
        world = host.world();
        host.enable("Vault");
        for (String plugin : plugins) host.enable(plugin);
        core = (Core) host.load(getClass().getClassLoader());
        host.enablePlugin(core);
        host.tick(1);
    }

    @AfterEach
    void stop() {
        // There is nothing to stop when a test failed before start. Errors logged up to and during
        // shutdown fail the test.
        if (host == null) return;
        host.stop();
        assertEquals(List.of(), host.errors);
    }

    File file(String name) {
        return new File(folder, "plugins/Spawners/" + name);
    }

    /** Changes a file in the data folder, or the bundled default before the first start. */
    void edit(String name, String from, String to) throws IOException {
        String text;
        if (file(name).exists()) {
            text = Files.readString(file(name).toPath());
        } else try (InputStream in = getClass().getResourceAsStream("/" + name)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // A missing from text fails the test rather than leaving the file unchanged unnoticed;
        // every occurrence is replaced.
        assertTrue(text.contains(from), from);
        file(name).getParentFile().mkdirs();
        Files.writeString(file(name).toPath(), text.replace(from, to));
    }

    /** Runs the command on the console and returns what the console was told last, without colours. */
    String console(String command) {
        host.dispatchCommand(host.getConsoleSender(), command);
        List<String> messages = host.getConsoleSender().messages();
        // Returns the console's last message overall, which may come from an earlier command when
        // this one printed nothing.
        return messages.isEmpty() ? null : plain(messages.get(messages.size() - 1));
    }

    static String plain(String text) {
        // Strips each section sign and the code character after it; null stays null.
        return text == null ? null : text.replaceAll("\u00A7.", "");
    }

    static String last(SPlayer player) {
        return player.messages().isEmpty() ? null : plain(player.messages().get(player.messages().size() - 1));
    }

    static List<String> plain(List<String> lines) {
        return lines.stream().map(PluginTest::plain).collect(Collectors.toList());
    }

    /** Empties the player's inventory and gives it spawners with /spawners give, so they are in its hand. */
    void hand(SPlayer player, String give) {
        player.getInventory().clear();
        console("spawners give " + player.getName() + " " + give);
    }

    /** Fills every slot of the player's inventory with dirt. */
    static void fill(SPlayer player) {
        // Slots 0 to 35 are the main inventory with the hotbar; armour and off-hand stay as they
        // are.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Material.DIRT));
    }

    /** The player places what it holds at the block. */
    Block place(SPlayer player, int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        host.place(player, block);
        // Callers read the spawner from the manager after this tick.
        host.tick(1);
        return block;
    }

    UpgradedSpawner spawner(Block block) {
        // Null when no spawner is tracked at the block's location.
        return core.getManager(SpawnersManager.class).getSpawners().get(block.getLocation());
    }
}
