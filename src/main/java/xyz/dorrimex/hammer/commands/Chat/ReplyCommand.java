/*
 * Lets a player answer whoever they last exchanged a private message with, without typing a name.
 * Other code records each exchange through updateLastConversation into a static map shared by all
 * instances; onCommand reads that map, resolves the partner to an online player and hands the
 * joined text to ChatCommand.sendMessage.
 */
package xyz.dorrimex.hammer.commands.Chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import xyz.dorrimex.hammer.utils.Config;

public class ReplyCommand implements CommandExecutor {

    // Map to track the last conversation partner of each player
    private static final Map<UUID, UUID> lastConversations = new HashMap<>();

    // Method to update last conversation when a message is sent
    public static void updateLastConversation(UUID sender, UUID receiver) {
        // Both directions are written so either side can reply, and a later exchange overwrites an
        // older one: after A and B talk and then C and A talk, A replies to C while B still
        // replies to A.
        lastConversations.put(sender, receiver);
        lastConversations.put(receiver, sender);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be run by a player.");
            return true;
        }

        // Check if the chat module is enabled in the configuration
        if (!Config.getConfigBoolean("chat.enabled", true)) {
            // The command is refused only when both chat.enabled and modules.chat are false;
            // either one being true lets it run.
            if (!Config.getConfigBoolean("modules.chat", true)) {
                sender.sendMessage(Component.text(Config.formatMessage("global.errors.command_disabled", "")));
                return true;
            }
        }

        Player player = (Player) sender;
        UUID playerUUID = player.getUniqueId();

        // Check if player has a last conversation partner
        if (!lastConversations.containsKey(playerUUID)) {
            player.sendMessage(Config.formatMessage("chat.messages.errors.no_recent_conversation", ""));
            return true;
        }

        if (args.length < 1) {
            player.sendMessage("§cUsage: /reply [message]");
            return true;
        }

        // Get the last conversation partner
        UUID lastPlayerUUID = lastConversations.get(playerUUID);
        Player targetPlayer = player.getServer().getPlayer(lastPlayerUUID);

        if (targetPlayer == null || !targetPlayer.isOnline()) {
            player.sendMessage(Config.formatMessage("chat.messages.errors.player_offline", ""));
            return true;
        }

        // Build the message
        StringBuilder messageBuilder = new StringBuilder();
        for (String arg : args) {
            messageBuilder.append(arg).append(" ");
        }
        String message = messageBuilder.toString().trim();

        ChatCommand.sendMessage(player, targetPlayer, message);

        return true;
    }
}
