/*
 * Deletes one of a player's named homes when /delhome is run with a name. The checks run in order:
 * the sender must be a player, the home module must be on, and a name must be given. Each failed
 * check sends one message and stops. HomesUtil.deleteHome reports whether a row was removed, and
 * that result picks the not-found or the success message.
 */
package xyz.dorrimex.hammer.commands.Home;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import xyz.dorrimex.hammer.utils.Config;
import xyz.dorrimex.hammer.utils.HomesUtil;

/**
 * Removes one of the player's named homes.
 */
public class DeleteHomeCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be run by a player.");
            return true;
        }

        // A missing modules.home key counts as true, so the command runs unless that key is set to
        // false.
        if (!Config.getConfigBoolean("modules.home", true)) {
            sender.sendMessage(Component.text(Config.formatMessage("global.errors.command_disabled", "")));
            return true;
        }

        Player player = (Player) sender;

        if (args.length < 1) {
            player.sendMessage(Config.formatMessage("home.messages.delhome.errors.missing_name", ""));
            return true;
        }

        // Only args[0] is used, so any words after the name are ignored.
        if (!HomesUtil.deleteHome(player.getUniqueId(), args[0])) {
            player.sendMessage(Config.formatMessage("home.messages.delhome.errors.not_found", ""));
            return true;
        }

        player.sendMessage(Config.formatMessage("home.messages.delhome.success", ""));
        return true;
    }
}
