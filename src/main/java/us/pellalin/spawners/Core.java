package us.pellalin.spawners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import licence.LicenceServer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

import us.pellalin.spawners.cmds.SpawnersCmd;
import us.pellalin.spawners.listeners.BlockListener;
import us.pellalin.spawners.listeners.ChooseListener;
import us.pellalin.spawners.listeners.DisabledDropsListener;
import us.pellalin.spawners.listeners.InteractListener;
import us.pellalin.spawners.listeners.MobListener;
import us.pellalin.spawners.listeners.MobMergeListener;
import us.pellalin.spawners.listeners.PlayerListener;
import us.pellalin.spawners.listeners.SpawnerBreakListener;
import us.pellalin.spawners.listeners.SpawnerPlaceListener;
import us.pellalin.spawners.listeners.SpawnerUpgradeListener;
import us.pellalin.spawners.listeners.UpgradeInventoryPreOpenListener;
import us.pellalin.spawners.listeners.UpgradeListener;
import us.pellalin.spawners.managers.AmountInvManager;
import us.pellalin.spawners.managers.HookManager;
import us.pellalin.spawners.managers.MobManager;
import us.pellalin.spawners.managers.OptionsManager;
import us.pellalin.spawners.managers.SpawnersManager;
import us.pellalin.spawners.managers.TaskManager;
import us.pellalin.spawners.managers.UpgradeManager;
import us.pellalin.spawners.templates.XListener;
import us.pellalin.spawners.templates.XManager;
import us.pellalin.spawners.utils.Files;
import us.pellalin.spawners.utils.Util;

/**
 * The plugin's main class. It creates every manager, listener and the command, keeps them by class, initializes
 * them from the config files in their order and sends the messages of config.yml.
 */
public class Core extends JavaPlugin {

    /**
     * A LinkedHashMap keeps creation order: initialize runs in that order and onDisable runs
     * deinitialize in reverse. Keys are exact classes, so getManager finds a manager only by its
     * concrete class.
     */
    private final Map<Class<? extends XManager>, XManager> managers = new LinkedHashMap<>();
    private boolean allowLongTitles;
    private String allowed;

    /**
     * Enabling copies config.yml if it is missing, builds every manager once, initializes them
     * all, and only then registers listeners and the command. This way no event reaches a manager
     * before it has read its config.
     */
    @Override
    public void onEnable() {
        saveDefaultConfig();
        allowed = LicenceServer.check(getDescription().getName(), getDescription().getVersion());
        // Inventory titles may be longer than 32 characters from 1.9 on.
        allowLongTitles = Util.getVersion() >= 9;

        // UpgradeManager comes before HookManager, whose SuperiorSkyblock keys read the upgrades.
        // MobListener comes before DisabledDropsListener: both run at HIGH, so the drops written by
        // the first are filtered by the second.
        Arrays.asList(new OptionsManager(this), new UpgradeManager(this), new HookManager(this), new SpawnersManager(this),
                new MobManager(this), new TaskManager(this), new AmountInvManager(this), new SpawnersCmd(this),
                new BlockListener(this), new ChooseListener(this), new MobListener(this), new DisabledDropsListener(this),
                new InteractListener(this), new MobMergeListener(this), new PlayerListener(this), new SpawnerBreakListener(this),
                new SpawnerPlaceListener(this), new SpawnerUpgradeListener(this), new UpgradeInventoryPreOpenListener(this),
                new UpgradeListener(this)).forEach(manager -> managers.put(manager.getClass(), manager));

        // This must come before listener registration, so that no handler runs with fields that
        // are still null.
        initConfig();

        managers.values().stream().filter(XListener.class::isInstance)
                .forEach(listener -> getServer().getPluginManager().registerEvents((XListener) listener, this));
        // getCommand gives null when "spawners" is not declared in plugin.yml, and then
        // setExecutor throws.
        PluginCommand command = getCommand("spawners");
        command.setExecutor(getManager(SpawnersCmd.class));
        command.setTabCompleter(getManager(SpawnersCmd.class));
    }

    @Override
    public void onDisable() {
        // Managers are torn down in reverse creation order. A manager that uses an earlier one,
        // such as HookManager reading UpgradeManager, is shut down before the one it reads.
        List<XManager> list = new ArrayList<>(managers.values());
        Collections.reverse(list);
        list.forEach(XManager::deinitialize);
    }

    /**
     * Reads config.yml again and initializes every manager from the files.
     */
    public void initConfig() {
        reloadConfig();
        // Every initialize also runs again on a live manager each time this is called. It must
        // replace its state rather than add to it.
        managers.values().forEach(XManager::initialize);
    }

    public <T extends XManager> T getManager(Class<T> clazz) {
        // Null when no manager of exactly that class was put in the map.
        return clazz.cast(managers.get(clazz));
    }

    public void sendMsg(CommandSender sender, String key) {
        sendMsg(sender, key, new ArrayList<>());
    }

    /**
     * The value takes the place of {value} in the message.
     */
    public void sendMsg(CommandSender sender, String key, String value) {
        sendMsg(sender, key, Collections.singletonList(new Files.Pair<>("{value}", value)));
    }

    /**
     * Sends the message under the key in config.yml's messages, with the placeholders filled and colour codes
     * applied.
     */
    public void sendMsg(CommandSender sender, String key, List<Files.Pair<String, String>> placeholders) {
        // A missing key is sent as the key itself, so a wrong key shows up in chat instead of
        // sending nothing.
        String message = getConfig().getString("messages." + key, key);
        for (Files.Pair<String, String> pair : placeholders) {
            // Each placeholder is replaced literally, everywhere, in list order. A value that
            // contains a later placeholder gets that one replaced too.
            message = message.replace(pair.getKey(), pair.getValue());
        }
        sender.sendMessage(Util.color(message));
    }

    /**
     * Tells the console of a problem, such as a mistake in a config file.
     */
    public void warn(String key, String value) {
        sendMsg(getServer().getConsoleSender(), key, value);
    }

    public boolean isAllowLongTitles() {
        return allowLongTitles;
    }

    /**
     * The licence server's answer: "true" only when the plugin is licensed.
     */
    public String getAllowed() {
        return allowed;
    }
}
