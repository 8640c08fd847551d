package xyz.dorrimex.hammer.commands.Chat;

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
 * Handles /unignore <player> against the sender's set in the map passed to the constructor.
 */
public class UnignoreCommand implements CommandExecutor {

    private final Map<UUID, Set<UUID>> ignoredPlayers;

    public UnignoreCommand(Map<UUID, Set<UUID>> ignoredPlayers) {
        // Keeps the caller's map by reference, so removals here are seen by every holder of that
        // map.
        this.ignoredPlayers = ignoredPlayers;
    }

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
            player.sendMessage("§cUsage: /unignore [player]");
            return true;
        }

        // The lookup is online-only, so a target who has logged off cannot be removed until they
        // rejoin.
        Player targetPlayer = player.getServer().getPlayer(args[0]);
        if (targetPlayer == null) {
            player.sendMessage(Config.formatMessage("global.errors.player_not_found", args[0]));
            return true;
        }

        // Removing a target that is not in the sender's set is refused with not_ignored.
        if (!ignoredPlayers.getOrDefault(playerUUID, Set.of()).contains(targetPlayer.getUniqueId())) {
            player.sendMessage(Config.formatMessage("chat.messages.errors.not_ignored", targetPlayer.getName()));
            return true;
        }

        ignoredPlayers.get(playerUUID).remove(targetPlayer.getUniqueId());
        player.sendMessage(Config.formatMessage("chat.messages.unignored", targetPlayer.getName()));
        return true;
    }
}
