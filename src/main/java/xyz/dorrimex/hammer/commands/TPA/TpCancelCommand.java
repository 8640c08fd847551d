/*
 * Lets a player withdraw a /tpa they sent to the named player. It removes that player's entry from
 * TpaCommand.tpaRequests once the entry is confirmed to point back at the sender; /tpahere
 * requests are not looked up here.
 */
package xyz.dorrimex.hammer.commands.TPA;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import xyz.dorrimex.hammer.utils.Config;

public class TpCancelCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Component.text("This command can only be run by a player."));
            return true;
        }

        if (!Config.getConfigBoolean("modules.tpa", true)) {
            sender.sendMessage(Component.text(Config.formatMessage("global.errors.command_disabled", "")));
            return true;
        }

        Player player = (Player) sender;

        if (args.length != 1) {
            player.sendMessage(Component.text("Usage: /tpcancel [player]"));
            return true;
        }

        String receiverName = args[0];
        // The map is keyed by the receiver's name as typed in the argument, so the lookup matches
        // only when the typed name equals the stored name exactly.
        String requesterName = TpaCommand.tpaRequests.get(receiverName);

        if (requesterName == null || !requesterName.equals(player.getName())) {
            player.sendMessage(Component.text(Config.formatMessage("tpa.messages.tpcancel.errors.no_requests", "")));
            return true;
        }

        Player receiver = Bukkit.getPlayer(receiverName);
        // If the receiver is offline the command stops here and the request is left in the map.
        if (receiver == null) {
            player.sendMessage(Component.text(Config.formatMessage("global.errors.player_not_found", args[0])));
            return true;
        }

        // Cancel the tpa request
        TpaCommand.tpaRequests.remove(receiverName);
        player.sendMessage(Component.text(Config.formatMessage("tpa.messages.tpcancel.success", receiverName)));
        receiver.sendMessage(Component.text(Config.formatMessage("tpa.messages.tpcancel.notify_sender", player.getName())));

        return true;
    }
}
