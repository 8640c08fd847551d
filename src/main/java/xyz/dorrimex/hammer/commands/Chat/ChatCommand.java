package xyz.dorrimex.hammer.commands.Chat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import xyz.dorrimex.hammer.commands.Chat.Administrator.MessageSpyCommand;
import xyz.dorrimex.hammer.utils.Config;

/**
 * Handles /msg, /tell and /w <player> <message>, and /chat [player], which locks the sender's plain
 * chat to one player until /chat is run alone.
 */
public class ChatCommand implements CommandExecutor {

    /**
     * Maps a player to the partner their plain chat goes to. ChatListener reads it on every chat
     * message and ends a lock whose partner has left.
     */
    public static final Map<UUID, UUID> lockedConversations = new HashMap<>();

    public static UUID getLockedConversation(UUID playerUUID) {
        return lockedConversations.get(playerUUID);
    }

    /**
     * The target and the sender each see the message, and every online chat spy but those two gets
     * a copy prefixed with both names.
     */
    public static void sendMessage(Player sender, Player target, String message) {
        target.sendMessage(Config.formatMessage("chat.messages.receive", sender.getName(), message));
        sender.sendMessage(Config.formatMessage("chat.messages.sent", target.getName(), message));

        for (UUID uuid : MessageSpyCommand.spyingPlayers) {
            Player spy = sender.getServer().getPlayer(uuid);
            if (spy != null && spy.isOnline() && !spy.equals(sender) && !spy.equals(target)) {
                spy.sendMessage(Config.formatMessage("spy.messages.chat.prefix", sender.getName(), target.getName()) + message);
            }
        }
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

        if (command.getName().equalsIgnoreCase("chat")) {
            if (args.length == 1) {
                Player targetPlayer = player.getServer().getPlayer(args[0]);
                if (targetPlayer == null) {
                    player.sendMessage(Config.formatMessage("global.errors.player_not_found", args[0]));
                    return true;
                }
                lockedConversations.put(playerUUID, targetPlayer.getUniqueId());
                player.sendMessage(Config.formatMessage("chat.messages.locked", targetPlayer.getName()));
            } else if (args.length == 0 && lockedConversations.remove(playerUUID) != null) {
                player.sendMessage(Config.formatMessage("chat.messages.unlocked", ""));
            } else {
                player.sendMessage("§cUsage: /chat [player]");
            }
            return true;
        }

        // msg, tell and w
        if (args.length < 2) {
            player.sendMessage("§cUsage: /" + label + " [player] [message]");
            return true;
        }

        Player targetPlayer = player.getServer().getPlayer(args[0]);
        if (targetPlayer == null) {
            player.sendMessage(Config.formatMessage("global.errors.player_not_found", args[0]));
            return true;
        }

        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        sendMessage(player, targetPlayer, message);
        ReplyCommand.updateLastConversation(playerUUID, targetPlayer.getUniqueId());
        return true;
    }
}
