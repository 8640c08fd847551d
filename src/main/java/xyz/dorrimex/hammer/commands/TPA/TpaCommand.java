/*
 * Sends a /tpa request so that the sender can later be moved to the named player. The request is
 * stored in a shared static map from receiver name to requester name, which TpAcceptCommand,
 * TpDenyCommand and TpCancelCommand read and clear. A delayed task drops the request after the
 * configured timeout if it is still pending.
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
import org.bukkit.plugin.java.JavaPlugin;

import xyz.dorrimex.hammer.utils.Config;

public class TpaCommand implements CommandExecutor {
    /**
     * Holds at most one pending /tpa per receiver, keyed and valued by player names; a request
     * from a different player replaces the earlier one.
     */
    public static final Map<String, String> tpaRequests = new HashMap<>();
    /**
     * Used only as the owner of the scheduled timeout task.
     */
    private final JavaPlugin plugin;

    public TpaCommand(JavaPlugin plugin) {
        this.plugin = plugin;
    }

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
            player.sendMessage(Component.text("Usage: /tpa [player]"));
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            player.sendMessage(Component.text(Config.formatMessage("global.errors.player_not_found", args[0])));
            return true;
        }

        if (target == player) {
            player.sendMessage(Component.text(Config.formatMessage("tpa.messages.tpa.errors.tpa_self", args[0])));
            return true;
        }

        // check if same request is sent
        if (tpaRequests.containsKey(target.getName()) && tpaRequests.get(target.getName()).equals(player.getName())) {
            player.sendMessage(Component.text(Config.formatMessage("tpa.messages.tpa.errors.already_sent", args[0])));
            return true;
        }

        tpaRequests.put(target.getName(), player.getName());

        // The accept and deny lines are clickable and run /tpaccept and /tpdeny without arguments,
        // which act on whichever request is pending for this player.
        target.sendMessage(Component.text("\n" + Config.formatMessage("tpa.messages.tpa.receive", player.getName()))
                .append(Component.text("\n" + Config.formatMessage("tpa.messages.tpa.timeout", "")))
                .append(Component.text("\n\n" + Config.formatMessage("tpa.messages.tpa.accept_button", "")).clickEvent(ClickEvent.runCommand("/tpaccept")))
                .append(Component.text("\n"))
                .append(Component.text(Config.formatMessage("tpa.messages.tpa.deny_button", "")).clickEvent(ClickEvent.runCommand("/tpdeny")))
                .append(Component.text("\n")));

        player.sendMessage(Component.text(Config.formatMessage("tpa.messages.tpa.sent", player.getName(), target.getName())));

        // Schedule timeout task
        int timeoutSeconds = Config.getConfigInt("tpa.timeout", 60);
        // The delay in ticks is seconds times 20, computed as a long, so a 60-second timeout
        // becomes 1200 ticks.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The entry is removed only if it still maps this receiver to this requester, so a
            // request that was accepted, denied, cancelled or replaced by another player's request
            // produces no timeout messages.
            if (tpaRequests.containsKey(target.getName()) && tpaRequests.get(target.getName()).equals(player.getName())) {
                tpaRequests.remove(target.getName());

                player.sendMessage(Component.text(Config.formatMessage("tpa.messages.tpa.errors.request_timed_out_player", target.getName())));
                target.sendMessage(Component.text(Config.formatMessage("tpa.messages.tpa.errors.request_timed_out_target", player.getName())));
            }
        }, timeoutSeconds * 20L); // Convert seconds to ticks

        return true;
    }
}
