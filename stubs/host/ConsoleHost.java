// The console host: a stand-in for the game server that loads this plug-in and plays its players from standard input.
package host;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Reads plugin.yml, enables its plug-in, then takes one line at a time (see the README):
 * join, quit, move, tab, console, wait, lp, stop, "NAME /COMMAND ARGS" and "NAME TEXT". Whatever a
 * player or the console receives is printed as "[NAME] text"; the plug-in's log goes here too.
 */
public final class ConsoleHost implements Server, PluginManager {
    private final Map<String, HostPlayer> players = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final HostScheduler scheduler = new HostScheduler();
    private final World world = () -> "world";
    private final CommandSender console = new ConsoleSender();
    private JavaPlugin plugin;
    private boolean enabled;

    public static void main(String[] args) throws Exception {
        Logger root = Logger.getLogger("");
        Arrays.stream(root.getHandlers()).forEach(root::removeHandler);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });

        ConsoleHost host = new ConsoleHost();
        Bukkit.setServer(host);
        if (isLuckPermsApiPresent()) {
            // As the LuckPerms plug-in would, it registers its API before the plug-ins that use it start.
            LuckPermsStandIn.register();
        }
        host.enable();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) {
                System.out.println("> " + line.strip());
                try {
                    // Trailing spaces are kept: they matter to tab completion and lp values.
                    host.handle(line.stripLeading());
                } catch (RuntimeException e) {
                    e.printStackTrace(System.out);
                }
            }
        }
        host.disablePlugin(host.plugin);
    }

    private static boolean isLuckPermsApiPresent() {
        try {
            Class.forName("net.luckperms.api.LuckPermsProvider");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private void enable() throws Exception {
        try (InputStream in = ConsoleHost.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            PluginDescriptionFile description = new PluginDescriptionFile(in);
            plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        }
        enabled = true;
        // Bukkit calls onLoad before onEnable; this host constructs the plug-in and calls onEnable
        // alone.
        plugin.onEnable();
    }

    private void handle(String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join":
                HostPlayer joined = new HostPlayer(this, words[1], words.length > 2 && words[2].equals("op"),
                        new Location(world, 0, 64, 0, 0, 0));
                players.put(words[1].toLowerCase(), joined);
                callEvent(new PlayerJoinEvent(joined));
                break;
            case "quit":
                // No PlayerQuitEvent is fired here, whereas Bukkit fires one when a player leaves.
                player(words[1]).quit();
                players.remove(words[1].toLowerCase());
                break;
            case "move":
                HostPlayer mover = player(words[1]);
                Location from = mover.getLocation();
                Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), from.getYaw(), from.getPitch());
                // Unlike Bukkit, the move goes ahead to the typed point even if a listener cancels
                // the event or changes its destination.
                callEvent(new PlayerMoveEvent(mover, from, to));
                mover.moveTo(to);
                break;
            case "tab":
                HostPlayer typing = player(words[1]);
                String[] parts = line.substring(line.indexOf('/') + 1).split(" ", -1);
                PluginCommand command = commandNamed(parts[0]);
                String[] typed = parts.length > 1 ? Arrays.copyOfRange(parts, 1, parts.length) : new String[] {""};
                print(typing.getName(), "tab: " + (command == null ? null : command.tabComplete(typing, parts[0], typed)));
                break;
            case "console":
                dispatch(console, line.substring(line.indexOf('/')));
                break;
            case "wait":
                long ticks = Math.round(Double.parseDouble(words[1]) * 20);
                for (long i = 0; i < ticks; i++) {
                    scheduler.tick();
                }
                break;
            case "lp":
                if (!isLuckPermsApiPresent()) {
                    print("console", "LuckPerms is not loaded");
                    break;
                }
                LuckPermsStandIn.set(words[1], words[2], line.split(" ", 4)[3]);
                break;
            default:
                HostPlayer player = player(words[0]);
                String text = line.substring(words[0].length() + 1);
                if (text.startsWith("/")) {
                    PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
                    callEvent(event);
                    if (!event.isCancelled()) {
                        // Bukkit dispatches the event's message, which listeners may rewrite; this
                        // host dispatches the original text.
                        dispatch(player, text);
                    }
                } else {
                    chat(player, text);
                }
        }
    }

    private HostPlayer player(String name) {
        HostPlayer player = players.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException("No player " + name + " is online");
        }
        return player;
    }

    private PluginCommand commandNamed(String label) {
        return enabled ? plugin.getCommand(label) : null;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.substring(1).split(" ");
        PluginCommand command = commandNamed(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    private void chat(HostPlayer player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        callEvent(event);
        if (!event.isCancelled()) {
            String shown = String.format(event.getFormat(), player.getName(), event.getMessage());
            // Bukkit fires this event off the main thread and sends the line only to the event's
            // recipients; here it runs in line and reaches every online player.
            for (HostPlayer recipient : players.values()) {
                recipient.sendMessage(shown);
            }
        }
    }

    static void print(String name, String text) {
        System.out.println("[" + name + "] " + text);
    }

    /**
     * The plain text, then each click's command or link in brackets.
     */
    static String text(Component component) {
        StringBuilder clicks = new StringBuilder();
        collectClicks(component, clicks);
        return PlainTextComponentSerializer.plainText().serialize(component) + clicks;
    }

    private static void collectClicks(Component component, StringBuilder clicks) {
        if (component.clickEvent() != null) {
            clicks.append(" [").append(component.clickEvent().value()).append("]");
        }
        component.children().forEach(child -> collectClicks(child, clicks));
    }

    @Override
    public Player getPlayer(String name) {
        HostPlayer exact = players.get(name.toLowerCase());
        if (exact != null) {
            return exact;
        }
        // Bukkit's server picks the prefix match closest in length to the name; here the first
        // matching player in join order wins.
        return players.values().stream()
                .filter(player -> player.getName().toLowerCase().startsWith(name.toLowerCase()))
                .findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plug-in argument is ignored; Bukkit ties the handlers to it and throws if that
        // plug-in is not enabled.
        listeners.add(listener);
    }

    @Override
    public void callEvent(Event event) {
        if (!enabled) {
            return;
        }
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Event priority and ignoreCancelled are not read here; Bukkit runs handlers by
                // priority and skips ignoreCancelled ones once the event is cancelled.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        plugin.getLogger().severe("Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getName());
                        (e.getCause() != null ? e.getCause() : e).printStackTrace(System.out);
                    }
                }
            }
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (enabled) {
            enabled = false;
            // Bukkit also cancels the plug-in's tasks and unregisters its listeners on disable;
            // this host only calls onDisable.
            plugin.onDisable();
        }
    }

    private final class ConsoleSender implements CommandSender {
        @Override
        public void sendMessage(String message) {
            print("console", message);
        }

        @Override
        public void sendMessage(Component message) {
            print("console", text(message));
        }

        @Override
        public String getName() {
            return "console";
        }

        @Override
        public Server getServer() {
            return ConsoleHost.this;
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    }
}
