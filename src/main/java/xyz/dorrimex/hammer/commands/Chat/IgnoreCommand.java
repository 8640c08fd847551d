package xyz.dorrimex.hammer.commands.Chat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import xyz.dorrimex.hammer.utils.Config;

/**
 * Handles /ignore <player> by adding the target's UUID to the sender's set in ignoredPlayers.
 */
public class IgnoreCommand implements CommandExecutor {

    /**
     * Maps each player to the players they ignore. Public, static and kept in memory only, so
     * entries last until the server stops and any class can read or change them.
     */
    public static final Map<UUID, Set<UUID>> ignoredPlayers = new HashMap<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be run by a player.");
            return true;
        }

        // Check if the chat module is enabled in the configuration
        if (!Config.getConfigBoolean("chat.enabled", true)) {
            // The command is blocked only when both chat.enabled and modules.chat are false; a
            // missing key counts as true.
            if (!Config.getConfigBoolean("modules.chat", true)) {
                sender.sendMessage(Component.text(Config.formatMessage("global.errors.command_disabled", "")));
                return true;
            }
        }

        Player player = (Player) sender;
        UUID playerUUID = player.getUniqueId();

        if (args.length != 1) {
            player.sendMessage("§cUsage: /ignore [player]");
            return true;
        }

        // Resolves online players only, so an offline name reports player_not_found.
        Player targetPlayer = player.getServer().getPlayer(args[0]);
        if (targetPlayer == null) {
            player.sendMessage(Config.formatMessage("global.errors.player_not_found", args[0]));
            return true;
        }

        // Adding the same target twice is refused with already_ignored.
        if (ignoredPlayers.computeIfAbsent(playerUUID, uuid -> new HashSet<>()).contains(targetPlayer.getUniqueId())) {
            player.sendMessage(Config.formatMessage("chat.messages.errors.already_ignored", targetPlayer.getName()));
            return true;
        }

        ignoredPlayers.get(playerUUID).add(targetPlayer.getUniqueId());
        player.sendMessage(Config.formatMessage("chat.messages.ignored", targetPlayer.getName()));
        return true;
    }
}
