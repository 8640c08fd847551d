/*
 * Sends a /tpahere request asking the named player to come to the sender. It records receiver name
 * to requester name in its own static map, which TpAcceptCommand and TpDenyCommand check after the
 * /tpa map, and shows the receiver clickable accept and deny lines.
 */
package xyz.dorrimex.hammer.commands.TPA;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import xyz.dorrimex.hammer.utils.Config;

public class TpahereCommand implements CommandExecutor {
    /**
     * Holds one pending /tpahere per receiver; a request from another player replaces the stored
     * name. No timeout is scheduled, so an entry stays until the receiver accepts or denies it.
     */
    public static final Map<String, String> tpahereRequests = new HashMap<>();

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
            player.sendMessage(Component.text("Usage: /tpahere [player]"));
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            player.sendMessage(Component.text(Config.formatMessage("global.errors.player_not_found", args[0])));
            return true;
        }

        if (target == player) {
            // Reuses the /tpa self-request message key.
            player.sendMessage(Component.text(Config.formatMessage("tpa.messages.tpa.errors.tpa_self", args[0])));
            return true;
        }

        // check if same request is sent
        if (tpahereRequests.containsKey(target.getName()) && tpahereRequests.get(target.getName()).equals(player.getName())) {
            player.sendMessage(Component.text(Config.formatMessage("tpa.messages.tpahere.errors.already_sent", args[0])));
            return true;
        }

        tpahereRequests.put(target.getName(), player.getName());

        // The buttons run /tpaccept and /tpdeny with no argument; if the receiver also has a /tpa
        // pending, those commands act on that one first.
        target.sendMessage(Component.text("\n" + Config.formatMessage("tpa.messages.tpahere.receive", player.getName()))
                .append(Component.text("\n" + Config.formatMessage("tpa.messages.tpahere.instructions", "")))
                .append(Component.text("\n\n" + Config.formatMessage("tpa.messages.tpahere.warning", "")))
                .append(Component.text("\n\n" + Config.formatMessage("tpa.messages.tpa.accept_button", "")).clickEvent(ClickEvent.runCommand("/tpaccept")))
                .append(Component.text("\n"))
                .append(Component.text(Config.formatMessage("tpa.messages.tpa.deny_button", "")).clickEvent(ClickEvent.runCommand("/tpdeny")))
                .append(Component.text("\n")));

        player.sendMessage(Component.text(Config.formatMessage("tpa.messages.tpahere.sent", player.getName(), target.getName())));
        return true;
    }
}
