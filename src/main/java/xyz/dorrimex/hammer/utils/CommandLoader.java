/*
 * Binds each command name declared by the plugin to a new executor object. The chat, reply and
 * ignore group is registered only when the chat switches allow it. The switches are read through
 * Config, so Config.loadConfigs must have run first; otherwise a chat key missing from every
 * module config reaches a null main config. Command objects are created here and handed to Bukkit,
 * and this class keeps none of them.
 */
package xyz.dorrimex.hammer.utils;

import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

import xyz.dorrimex.hammer.commands.Chat.Administrator.MessageSpyCommand;
import xyz.dorrimex.hammer.commands.Chat.Administrator.TeamSpyCommand;
import xyz.dorrimex.hammer.commands.Chat.ChatCommand;
import xyz.dorrimex.hammer.commands.Chat.IgnoreCommand;
import xyz.dorrimex.hammer.commands.Chat.ReplyCommand;
import xyz.dorrimex.hammer.commands.Chat.UnignoreCommand;
import xyz.dorrimex.hammer.commands.HammerCommand;
import xyz.dorrimex.hammer.commands.Home.DeleteHomeCommand;
import xyz.dorrimex.hammer.commands.Home.HomeCommand;
import xyz.dorrimex.hammer.commands.Home.SetHomeCommand;
import xyz.dorrimex.hammer.commands.TPA.TpAcceptCommand;
import xyz.dorrimex.hammer.commands.TPA.TpCancelCommand;
import xyz.dorrimex.hammer.commands.TPA.TpDenyCommand;
import xyz.dorrimex.hammer.commands.TPA.TpaCommand;
import xyz.dorrimex.hammer.commands.TPA.TpahereCommand;
import xyz.dorrimex.hammer.commands.Teams.TeamCommand;

/**
 * Loads all commands for hammer
 */
public class CommandLoader {

    /**
     * Each getCommand result is wrapped in requireNonNull, so a name not declared in the plugin
     * descriptor throws NullPointerException and stops registration there: earlier commands stay
     * bound and later ones stay unbound.
     */
    public static void loadCommands(JavaPlugin plugin) {
        // Register the Hammer command
        Objects.requireNonNull(plugin.getCommand("hammer")).setExecutor(new HammerCommand());
        // The tab completer is a second HammerCommand object, separate from the executor above, so
        // any fields a HammerCommand keeps are not shared between completing and running the
        // command.
        Objects.requireNonNull(plugin.getCommand("hammer")).setTabCompleter(new HammerCommand());
        // TPA command
        Objects.requireNonNull(plugin.getCommand("tpa")).setExecutor(new TpaCommand(plugin));
        Objects.requireNonNull(plugin.getCommand("tpahere")).setExecutor(new TpahereCommand());
        Objects.requireNonNull(plugin.getCommand("tpaccept")).setExecutor(new TpAcceptCommand());
        Objects.requireNonNull(plugin.getCommand("tpdeny")).setExecutor(new TpDenyCommand());
        Objects.requireNonNull(plugin.getCommand("tpcancel")).setExecutor(new TpCancelCommand());
        // Homes command
        Objects.requireNonNull(plugin.getCommand("sethome")).setExecutor(new SetHomeCommand());
        Objects.requireNonNull(plugin.getCommand("delhome")).setExecutor(new DeleteHomeCommand());
        Objects.requireNonNull(plugin.getCommand("home")).setExecutor(new HomeCommand());
        // Chat commands
        Objects.requireNonNull(plugin.getCommand("msgspy")).setExecutor(new MessageSpyCommand());
        Objects.requireNonNull(plugin.getCommand("teamspy")).setExecutor(new TeamSpyCommand());
        // Register chat commands unless both chat settings are off
        if (Config.getConfigBoolean("chat.enabled", true) || Config.getConfigBoolean("modules.chat", true)) {
            // Both keys default to true, so if either key is absent these commands are
            // registered. msg, tell and w each get their own ChatCommand instance.
            Objects.requireNonNull(plugin.getCommand("chat")).setExecutor(new ChatCommand());
            Objects.requireNonNull(plugin.getCommand("msg")).setExecutor(new ChatCommand());
            Objects.requireNonNull(plugin.getCommand("tell")).setExecutor(new ChatCommand());
            Objects.requireNonNull(plugin.getCommand("w")).setExecutor(new ChatCommand());
            Objects.requireNonNull(plugin.getCommand("reply")).setExecutor(new ReplyCommand());
            Objects.requireNonNull(plugin.getCommand("r")).setExecutor(new ReplyCommand());
            // Ignore Commands
            Objects.requireNonNull(plugin.getCommand("ignore")).setExecutor(new IgnoreCommand());
            // UnignoreCommand receives the collection that IgnoreCommand.ignoredPlayers refers to
            // at this moment, so both commands read and change the same object as long as that
            // field is not reassigned.
            Objects.requireNonNull(plugin.getCommand("unignore")).setExecutor(new UnignoreCommand(IgnoreCommand.ignoredPlayers));
        }
        // Register the Teams command
        Objects.requireNonNull(plugin.getCommand("teams")).setExecutor(new TeamCommand());
    }
}
