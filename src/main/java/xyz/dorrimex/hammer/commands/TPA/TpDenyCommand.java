/*
 * Rejects the pending teleport request addressed to the sender, looking in TpaCommand.tpaRequests
 * first and TpahereCommand.tpahereRequests second. It notifies both players and removes only the
 * entry that was found.
 */
package xyz.dorrimex.hammer.commands.TPA;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import xyz.dorrimex.hammer.utils.Config;

public class TpDenyCommand implements CommandExecutor {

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

        Player target = (Player) sender;

        // get requests
        String requesterName = TpaCommand.tpaRequests.get(target.getName());
        boolean isTpahere = false;

        // When both kinds are pending, the /tpa one is denied first; the /tpahere entry survives,
        // so a second /tpdeny reaches it.
        if (requesterName == null) {
            requesterName = TpahereCommand.tpahereRequests.get(target.getName());
            if (requesterName == null) {
                target.sendMessage(Component.text(Config.formatMessage("tpa.messages.tpdeny.errors.no_requests", "")));
                return true;
            }

            isTpahere = true;
        }

        final Player player = target.getServer().getPlayer(requesterName);
        // An offline requester ends the command before the removal, so the entry is left in its
        // map.
        if (player == null) {
            target.sendMessage(Component.text(Config.formatMessage("global.errors.player_not_found", "")));
            return true;
        }

        // Send messages
        target.sendMessage(Component.text(Config.formatMessage(isTpahere ? "tpa.messages.tpahere_deny.message" : "tpa.messages.tpdeny.message", player.getName())));
        player.sendMessage(Component.text(Config.formatMessage(isTpahere ? "tpa.messages.tpahere_deny.notify_sender" : "tpa.messages.tpdeny.notify_sender", target.getName())));

        // Remove requests
        if (isTpahere) {
            TpahereCommand.tpahereRequests.remove(target.getName());
        } else {
            TpaCommand.tpaRequests.remove(target.getName());
        }

        return true;
    }
}
