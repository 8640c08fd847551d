/*
 * Handles the /hammer admin command and its tab completion. The first argument picks,
 * case-insensitively, between a help panel, an info panel, a configuration reload through
 * Config.loadConfigs, or an unknown-subcommand message; the help and info panels show the version
 * read from the config's version key.
 */
package xyz.dorrimex.hammer.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import xyz.dorrimex.hammer.utils.Config;

public class HammerCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments there is no subcommand to switch on, so the default case's message is
        // sent here instead of reading args[0].
        if (args.length == 0) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c✖ Unknown subcommand. Usage: /hammer <help|info|reload>"));
            return true;
        }

        String version = Config.getConfigString("version", "(unknown)");

        switch (args[0].toLowerCase()) {
            case "help":
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"" +
                        "&f \n" +
                        "&7---&8[ &f🔨 &9&lhammer &fv" + version + " &8]&7---&r\n" +
                        "&7- &9/hammer help: &7Show this help message\n" +
                        "&7- &9/hammer info: &7Show plugin information\n" +
                        "&7- &6⚠ &9/hammer reload: &7Reload the configuration files\n" +
                        "&f \n" +
                        "&6⚠ &f- Admin command, requires &9&lhammer.admin &fto run.\n" +
                        "&f \n"
                ));
                break;
            case "info":
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"" +
                        "&f \n" +
                        "&7---&8[ &f🔨 &9&lhammer &fv" + version + " &8]&7---&r\n" +
                        "&fPlugin developed by &9&ldevname&r\n" +
                        "&fOriginally made for &9&lexampleCraft&r &7(o7)\n" +
                        "&f \n"
                ));
                break;
            case "reload":
                // Only players are checked, so the console and other non-player senders can always
                // reload. A player passes with any one of hammer.admin, hammer.reload or operator
                // status.
                if (sender instanceof Player &&
                        !sender.hasPermission("hammer.admin") &&
                        !sender.hasPermission("hammer.reload") && !sender.isOp()) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c✖ You do not have permission to use this command."));
                    return true;
                }
                Config.loadConfigs();
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f \n" + "&a✔ &8[&9&lhammer&8] &fReloaded configuration!\n&f \n"));
                break;
            default:
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c✖ Unknown subcommand. Usage: /hammer <help|info|reload>"));
        }

        // Returning true on every path keeps Bukkit from also printing the command's usage text.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Suggestions are offered only for the first argument, and the full list is returned
        // whatever has been typed so far.
        if (args.length == 1) {
            return Arrays.asList("help", "info", "reload");
        }
        // An empty list, unlike null, makes Bukkit suggest nothing instead of online player names
        // for later arguments.
        return new ArrayList<>();
    }
}
