// Stand-in server part: the Minecraft server itself (worlds, players, plugins, events, scheduler, services and
// commands), and the host actions: what a server does around each event that a plugin listens to.
package standin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

import com.iridium.iridiumskyblock.IridiumSkyblock;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import de.dustplanet.silkspawners.SilkSpawners;

public class Host implements Server, PluginManager, BukkitScheduler, ServicesManager {
    /** What the server hands a plugin while constructing it. */
    public record Loading(Server server, PluginDescriptionFile description, File dataFolder) {
    }

    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority, boolean ignoreCancelled) {
    }

    private static Loading loading;

    private final File folder;
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, SPlayer> players = new LinkedHashMap<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final Console console = new Console(this);
    /** What listeners, tasks and commands threw; a server logs it and goes on. */
    public final List<Throwable> errors = new ArrayList<>();
    /** Whether what players and the console are told is printed. */
    public boolean echo;
    private long currentTick;
    private int lastTaskId;

    /** A server with one world, "world", keeping its plugins' folders under the given folder. */
    public Host(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        worlds.add(new SWorld(this, "world"));
    }

    public static Loading loading() {
        return loading;
    }

    public SWorld world() {
        return (SWorld) worlds.get(0);
    }

    // Plugins

    /** Loads a plugin jar through its plugin.yml. */
    public Plugin load(File jar) throws IOException {
        return load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    /** Loads the plugin whose plugin.yml the class loader finds: its main class and its commands. */
    public Plugin load(ClassLoader loader) throws IOException {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new FileNotFoundException("plugin.yml");
            description = new PluginDescriptionFile(in);
        }
        Plugin plugin = construct(description, () -> Class.forName(description.getMain(), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance());
        // Only each command's own name is registered here; Bukkit also registers the aliases from
        // plugin.yml and a "plugin:command" form of each.
        description.getCommands().keySet().forEach(name -> commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(name, plugin)));
        return plugin;
    }

    /** Enables the stand-in of another plugin under its real name, as on a server where that plugin runs. */
    public Plugin enable(String name) {
        Plugin plugin = construct(new PluginDescriptionFile(name, "stand-in", name), () -> switch (name) {
            case "WorldGuard" -> new WorldGuardPlugin();
            case "IridiumSkyblock" -> new IridiumSkyblock();
            case "SilkSpawners" -> new SilkSpawners();
            default -> new Other();
        });
        enablePlugin(plugin);
        return plugin;
    }

    private Plugin construct(PluginDescriptionFile description, Callable<? extends Plugin> constructor) {
        loading = new Loading(this, description, new File(folder, "plugins/" + description.getName()));
        try {
            Plugin plugin = constructor.call();
            plugins.put(description.getName(), plugin);
            return plugin;
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot load " + description.getName(), ex);
        } finally {
            loading = null;
        }
    }

    /** Disables every plugin, the last loaded first, as a server does when it stops. */
    public void stop() {
        List<Plugin> all = new ArrayList<>(plugins.values());
        for (int i = all.size() - 1; i >= 0; i--) disablePlugin(all.get(i));
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return plugins.containsKey(name) && plugins.get(name).isEnabled();
    }

    /**
     * No PluginEnableEvent is called here, and an exception thrown by onEnable reaches the caller;
     * Bukkit logs such an exception and calls the event.
     */
    @Override
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /**
     * No PluginDisableEvent is called here, and an exception from onDisable reaches the caller;
     * Bukkit calls the event and logs such an exception.
     */
    @Override
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        tasks.removeIf(task -> task.plugin == plugin);
        handlers.removeIf(handler -> handler.plugin == plugin);
        services.values().removeIf(service -> service.getPlugin() == plugin);
    }

    // Events

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are searched here; Bukkit also takes the listener class's own
        // non-public handlers, and refuses to register for a plugin that is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            handlers.add(new Handler(plugin, listener, method, annotation.priority(), annotation.ignoreCancelled()));
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** The listeners registered for the plugin. */
    public Set<Listener> listeners(Plugin plugin) {
        return handlers.stream().filter(handler -> handler.plugin == plugin).map(Handler::listener).collect(Collectors.toSet());
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.method.getParameterTypes()[0].isInstance(event) || !handler.plugin.isEnabled()) continue;
            if (handler.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException ex) {
                report("Could not pass event " + event.getEventName() + " to " + handler.plugin.getName(), ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    private void report(String what, Throwable error) {
        errors.add(error);
        System.err.println(what);
        error.printStackTrace();
    }

    // Scheduler: tasks run as ticks pass; asynchronous ones too, on the ticking thread.

    private final class Task implements BukkitTask {
        private final int id = ++lastTaskId;
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = currentTick + Math.max(1, delay);
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.stream().filter(task -> task.id == taskId).forEach(Task::cancel);
    }

    /** The number of tasks waiting to run. */
    public long pendingTasks() {
        return tasks.stream().filter(task -> !task.cancelled).count();
    }

    /** Lets the ticks pass; each runs the tasks that are due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.cancelled || task.next > currentTick) continue;
                if (task.period > 0) task.next += task.period;
                else task.cancelled = true;
                try {
                    task.runnable.run();
                } catch (RuntimeException ex) {
                    report("Task #" + task.id + " for " + task.plugin.getName() + " generated an exception", ex);
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    // Services

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // A new registration replaces the old one here, whatever its priority; Bukkit keeps every
        // provider, and getRegistration gives the one with the highest priority.
        services.put(service, new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    // Server

    @Override
    public String getVersion() {
        return "git-Standin-1 (MC: 1.16.5)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.16.5-R0.1-SNAPSHOT";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact name is found here, in any case; Bukkit then falls back to an online
        // player whose name starts with the one given.
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    @Override
    public World getWorld(String name) {
        // Names are matched with case here; Bukkit finds a world by its name in any case.
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public Console getConsoleSender() {
        return console;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException ex) {
            report("Unhandled exception executing '" + commandLine + "'", ex);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /** What the server offers when the sender presses tab after the command line. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        return getPluginCommand(parts[0]).tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is ignored and any size is taken here; Bukkit requires a multiple of 9 for
        // this method and keeps the owner as the holder.
        return new SInventory(size, title);
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    // Host actions

    /** A player logs in with the permissions given; it is online from then on. */
    public SPlayer join(String name, String... permissions) {
        SPlayer player = new SPlayer(world(), new Location(world(), 0.5, 64, 0.5), name, permissions);
        world().entities.add(player);
        players.put(name.toLowerCase(Locale.ROOT), player);
        // Only PlayerLoginEvent is called here, and a disallowed login still leaves the player
        // online; a server turns such a player away and otherwise also calls PlayerJoinEvent.
        callEvent(new PlayerLoginEvent(player));
        return player;
    }

    /**
     * The player places the item in hand at the block. The block takes the item's material; a cancelled event
     * puts the old block back, and an item in hand that no listener changed loses one.
     */
    public BlockPlaceEvent place(SPlayer player, Block block) {
        ItemStack hand = player.getItemInHand();
        int amount = hand.getAmount();
        Material before = block.getType();
        block.setType(hand.getType());
        // The replaced block state and the block placed against are null here; on a server both
        // are set.
        BlockPlaceEvent event = new BlockPlaceEvent(block, null, null, hand, player, true);
        callEvent(event);
        if (event.isCancelled()) {
            block.setType(before);
        } else if (player.getItemInHand() == hand && hand.getAmount() == amount) {
            hand.setAmount(amount - 1);
            if (amount == 1) player.setItemInHand(null);
        }
        return event;
    }

    /** The player breaks the block; unless the event is cancelled, it turns to air. */
    public BlockBreakEvent breakBlock(SPlayer player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        callEvent(event);
        if (!event.isCancelled()) block.setType(Material.AIR);
        return event;
    }

    /** The player right-clicks the block, or the air when it is null, with the item in hand. */
    public PlayerInteractEvent rightClick(SPlayer player, Block block) {
        ItemStack hand = player.getItemInHand();
        PlayerInteractEvent event = new PlayerInteractEvent(player, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                hand.getType() == Material.AIR ? null : hand, block);
        callEvent(event);
        return event;
    }

    /** The player clicks a slot of the screen it has open: the top inventory's slots first, then its own. */
    public InventoryClickEvent click(SPlayer player, int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot);
        callEvent(event);
        return event;
    }

    /** The spawner block spawns a mob of its type above it, and its delay starts again. */
    public LivingEntity spawn(Block spawner) {
        CreatureSpawner state = (CreatureSpawner) spawner.getState();
        // The delay is fixed here; a vanilla spawner draws its next delay between its minimum and
        // maximum delay.
        state.setDelay(200);
        LivingEntity entity = (LivingEntity) ((SWorld) spawner.getWorld()).create(spawner.getLocation().add(0.5, 1, 0.5), state.getSpawnedType());
        SpawnerSpawnEvent event = new SpawnerSpawnEvent(entity, state);
        callEvent(event);
        if (event.isCancelled()) entity.remove();
        return entity;
    }

    /** The mob dies, killed by the player or not (null); the drops the event leaves fall, and the mob is gone. */
    public EntityDeathEvent kill(LivingEntity entity, SPlayer killer, int exp, ItemStack... drops) {
        ((SEntity) entity).killer = killer;
        EntityDeathEvent event = new EntityDeathEvent(entity, new ArrayList<>(Arrays.asList(drops)), exp);
        callEvent(event);
        entity.remove();
        event.getDrops().stream().filter(item -> item.getAmount() > 0).forEach(item -> entity.getWorld().dropItemNaturally(entity.getLocation(), item));
        return event;
    }

    /** The entity explodes; the blocks that the event leaves in its list are destroyed. */
    public EntityExplodeEvent explode(Entity source, Block... blocks) {
        EntityExplodeEvent event = new EntityExplodeEvent(source, source.getLocation(), new ArrayList<>(Arrays.asList(blocks)), 1);
        callEvent(event);
        if (!event.isCancelled()) event.blockList().forEach(block -> block.setType(Material.AIR));
        return event;
    }

    /** The chunk is unloaded. */
    public ChunkUnloadEvent unload(Chunk chunk) {
        ChunkUnloadEvent event = new ChunkUnloadEvent(chunk);
        callEvent(event);
        return event;
    }

    /** The mob goes for the target; a cancelled event means it does not. */
    public EntityTargetEvent target(Entity entity, Entity target) {
        // The reason is always CLOSEST_PLAYER here, whatever the mob goes for.
        EntityTargetEvent event = new EntityTargetEvent(entity, target, EntityTargetEvent.TargetReason.CLOSEST_PLAYER);
        callEvent(event);
        return event;
    }
}
