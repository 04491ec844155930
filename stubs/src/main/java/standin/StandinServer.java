// Stand-in server, not a real one.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.*;
import net.kyori.adventure.text.Component;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.*;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.*;

public final class StandinServer implements Server {
    private static final Logger LOGGER = Logger.getLogger("Minecraft");
    private final File folder;
    private final JavaPluginLoader loader = new JavaPluginLoader(this);
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<URLClassLoader> jarLoaders = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<Class<?>, List<RegisteredServiceProvider<?>>> services = new HashMap<>();
    private final ConsoleSender console = new ConsoleSender();
    private final StandinWorld world = new StandinWorld();
    private final PluginManager pluginManager = new Plugins();
    private final ServicesManager servicesManager = new Services();

    private record Handler(Listener listener, Method method, EventHandler annotation, Plugin plugin) {
    }

    private StandinServer(File folder) {
        this.folder = folder;
    }

    /** A new server, made Bukkit's; plug-in data folders are folder/plugins/NAME/. */
    public static StandinServer start(File folder) {
        folder.mkdirs();
        StandinServer server = new StandinServer(folder);
        Bukkit.setServer(server);
        return server;
    }

    private static String key(String name) {
        return name.replace(' ', '_').toLowerCase(Locale.ROOT);
    }

    /** Reads plugin.yml from the loader, makes the main class, registers its commands and enables it. */
    public JavaPlugin load(ClassLoader classLoader) {
        URL url = classLoader.getResource("plugin.yml");
        if (url == null) {
            throw new IllegalArgumentException("No plugin.yml in " + classLoader);
        }
        PluginDescriptionFile description;
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            description = new PluginDescriptionFile(reader);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        if (plugins.containsKey(key(description.getName()))) {
            throw new IllegalStateException(description.getName() + " is already loaded");
        }
        // Each plug-in is enabled inside this call, in the order load is called, whereas Bukkit
        // loads every plug-in first and orders enabling by depend and softdepend.
        JavaPlugin plugin = loader.loadPlugin(classLoader, description, new File(folder, "plugins/" + description.getName()));
        plugins.put(key(description.getName()), plugin);
        plugin.onLoad();
        for (Command command : PluginCommandYamlParser.parse(plugin)) {
            List<String> labels = new ArrayList<>(command.getAliases());
            labels.add(0, command.getName());
            for (String label : labels) {
                commands.putIfAbsent(key(label), (PluginCommand) command);
                commands.put(key(description.getName()) + ":" + key(label), (PluginCommand) command);
            }
        }
        loader.enablePlugin(plugin);
        return plugin;
    }

    /** Through the jar's own class loader (parent: the stubs' loader; resources from the jar first). */
    public JavaPlugin load(File jar) {
        try {
            URLClassLoader jarLoader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandinServer.class.getClassLoader()) {
                @Override
                public URL getResource(String name) {
                    URL own = findResource(name);
                    return own != null ? own : super.getResource(name);
                }
            };
            jarLoaders.add(jarLoader);
            return load(jarLoader);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + jar, e);
        }
    }

    /** An enabled plug-in that only stands for an installed one of that name. */
    public Plugin install(String name) {
        PluginDescriptionFile description = new PluginDescriptionFile(name, "1.0", "standin.Installed");
        Plugin plugin = new Plugin() {
            @Override public String getName() { return description.getName(); }
            @Override public boolean isEnabled() { return true; }
            @Override public PluginDescriptionFile getDescription() { return description; }
            @Override public void onEnable() { }
            @Override public void onDisable() { }
            @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
            @Override public String toString() { return description.getFullName(); }
        };
        plugins.put(key(name), plugin);
        return plugin;
    }

    /** Installs "Vault" with an in-memory economy as its Economy service. */
    public StandinEconomy installVault() {
        StandinEconomy economy = new StandinEconomy();
        servicesManager.register(Economy.class, economy, install("Vault"), ServicePriority.Normal);
        return economy;
    }

    /** A new online player, then the PlayerJoinEvent. */
    public StandinPlayer join(String name, boolean op) {
        StandinPlayer player = new StandinPlayer(name, op);
        players.put(key(name), player);
        call(new PlayerJoinEvent(player, Component.text(name + " joined the game")));
        return player;
    }

    public Block place(Material type, int x, int y, int z) { return world.place(type, x, y, z, true); }
    public World world() { return world; }
    public ConsoleSender console() { return console; }

    /** "label args..." to the plugin.yml command; false for an unknown one. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] args = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" ");
        PluginCommand command = commands.get(key(args[0]));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, key(args[0]), Arrays.copyOfRange(args, 1, args.length));
        return true;
    }

    public <T extends Event> T call(T event) {
        pluginManager.callEvent(event);
        return event;
    }

    /** A main-hand interaction with the item in the main hand on the block. */
    public PlayerInteractEvent click(Player player, Block block, Action action) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        return call(new PlayerInteractEvent(player, action, hand.getType().isAir() ? null : hand, block, BlockFace.UP,
                EquipmentSlot.HAND));
    }

    /** A left click on a slot of the player's own inventory (raw slot = inventory slot) with the cursor item. */
    public InventoryClickEvent clickSlot(StandinPlayer player, int slot) {
        ItemStack current = player.getInventory().getItem(slot);
        InventoryAction action = player.getCursor() == null ? current == null ? InventoryAction.NOTHING
                : InventoryAction.PICKUP_ALL : current == null ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR;
        // Raw slot equals inventory slot here, while in a real player inventory view the raw slots
        // run crafting 0 to 4, armour 5 to 8, storage 9 to 35 and hotbar 36 to 44.
        return call(new InventoryClickEvent(new View(player), slot < 9 ? SlotType.QUICKBAR : SlotType.CONTAINER, slot,
                ClickType.LEFT, action));
    }

    /** Disables the loaded plug-ins, last first, and closes the jars. */
    public void stop() {
        List<Plugin> loaded = new ArrayList<>(plugins.values());
        Collections.reverse(loaded);
        loaded.forEach(loader::disablePlugin);
        for (URLClassLoader jarLoader : jarLoaders) {
            try {
                jarLoader.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }

    @Override public Logger getLogger() { return LOGGER; }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public ServicesManager getServicesManager() { return servicesManager; }
    @Override public Player getPlayerExact(String name) { return players.get(key(name)); }
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(key(name)); }
    @Override public PlayerProfile createProfile(UUID uuid) { return new Meta.Profile(uuid, new LinkedHashMap<>()); }

    private final class Plugins implements PluginManager {
        @Override public Plugin getPlugin(String name) { return plugins.get(key(name)); }
        @Override public boolean isPluginEnabled(String name) { return getPlugin(name) != null && getPlugin(name).isEnabled(); }

        @Override
        public void registerEvents(Listener listener, Plugin plugin) {
            if (!plugin.isEnabled()) {
                // Bukkit throws IllegalPluginAccessException here; this stub throws
                // IllegalStateException with the same message.
                throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
            }
            Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
            methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
            for (Method method : methods) {
                EventHandler annotation = method.getAnnotation(EventHandler.class);
                // Methods with a wrong signature are skipped silently, whereas Bukkit logs an
                // error for them, and the event class needs no getHandlerList here, which Bukkit
                // requires.
                if (annotation != null && !method.isBridge() && method.getParameterCount() == 1
                        && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    method.setAccessible(true);
                    handlers.add(new Handler(listener, method, annotation, plugin));
                }
            }
        }

        /** LOWEST to MONITOR; a handler's failure is logged, like Bukkit. */
        @Override
        public void callEvent(Event event) {
            // Handlers match any supertype of the event through isInstance, not through the
            // event's HandlerList as in Bukkit, and nothing stops a synchronous event from being
            // called off the main thread, which Bukkit rejects.
            List<Handler> matching = handlers.stream()
                    .filter(h -> h.method.getParameterTypes()[0].isInstance(event) && h.plugin.isEnabled())
                    .sorted(Comparator.comparing(h -> h.annotation.priority())).toList();
            for (Handler handler : matching) {
                if (handler.annotation.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                    continue;
                }
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    LOGGER.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + handler.plugin.getName(),
                            e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private final class Services implements ServicesManager {
        @Override
        public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
            List<RegisteredServiceProvider<?>> list = services.computeIfAbsent(service, s -> new ArrayList<>());
            list.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
            list.sort(null);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
            List<RegisteredServiceProvider<?>> list = services.getOrDefault(service, List.of());
            return list.isEmpty() ? null : (RegisteredServiceProvider<T>) list.get(0);
        }
    }

    /** The player's view of their own inventory: raw slots are the inventory's slots. */
    private record View(StandinPlayer getPlayer) implements InventoryView {
        /**
         * The top inventory is the player's own inventory here; in Bukkit, a player's own
         * inventory view has the crafting grid as its top inventory.
         */
        @Override public Inventory getTopInventory() { return getPlayer.getInventory(); }
        @Override public Inventory getBottomInventory() { return getPlayer.getInventory(); }
        @Override public void setItem(int slot, ItemStack item) { getPlayer.getInventory().setItem(slot, item); }
        @Override public ItemStack getItem(int slot) { return getPlayer.getInventory().getItem(slot); }
        @Override public void setCursor(ItemStack item) { getPlayer.setItemOnCursor(item); }
        @Override public ItemStack getCursor() { return getPlayer.getItemOnCursor(); }
    }
}
