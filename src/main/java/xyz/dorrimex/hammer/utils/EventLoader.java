/*
 * Registers the plugin's four event listeners with the server's plugin manager. The move listener
 * is handed the same HomeCommand object that runs /home, so both work on one set of pending
 * teleports.
 */
package xyz.dorrimex.hammer.utils;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import xyz.dorrimex.hammer.commands.Home.HomeCommand;
import xyz.dorrimex.hammer.events.ChatListener;
import xyz.dorrimex.hammer.events.MessageCommandInterceptor;
import xyz.dorrimex.hammer.events.PlayerJoinListener;
import xyz.dorrimex.hammer.events.PlayerMoveListener;

/**
 * Loads all events for hammer
 */
public class EventLoader {

    /**
     * Call this after CommandLoader.loadCommands(), because the move listener works on the
     * HomeCommand registered for /home.
     */
    public static void loadEvents(JavaPlugin plugin) {
        PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.registerEvents(new ChatListener(), plugin);
        pluginManager.registerEvents(new MessageCommandInterceptor(), plugin);
        pluginManager.registerEvents(new PlayerJoinListener(), plugin);
        // requireNonNull throws if home is not declared among the plugin's commands, and the cast
        // throws unless a HomeCommand is its executor.
        HomeCommand homeCommand = (HomeCommand) Objects.requireNonNull(plugin.getCommand("home")).getExecutor();
        pluginManager.registerEvents(new PlayerMoveListener(homeCommand), plugin);
    }
}
