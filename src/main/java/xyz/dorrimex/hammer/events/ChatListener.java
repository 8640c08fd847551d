package xyz.dorrimex.hammer.events;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import xyz.dorrimex.hammer.commands.Chat.ChatCommand;
import xyz.dorrimex.hammer.commands.Chat.ReplyCommand;
import xyz.dorrimex.hammer.commands.Teams.TeamCommand;
import xyz.dorrimex.hammer.utils.Config;
import xyz.dorrimex.hammer.utils.TeamsUtil;

/**
 * Routes chat into a locked conversation, team chat, or the configured public format, in that
 * priority order.
 */
public class ChatListener implements Listener {

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player sender = event.getPlayer();
        UUID senderUUID = sender.getUniqueId();

        // Check if the sender is in a locked conversation
        UUID targetUUID = ChatCommand.getLockedConversation(senderUUID);
        // A locked conversation wins over team chat. The return below keeps one message from going
        // to both.
        if (targetUUID != null) {
            Player target = sender.getServer().getPlayer(targetUUID);
            if (target != null && target.isOnline()) {
                event.setCancelled(true);  // Cancel the chat event
                ChatCommand.sendMessage(sender, target, event.getMessage());  // Send the locked conversation message

                // Update last conversation for /reply
                ReplyCommand.updateLastConversation(senderUUID, targetUUID);
            } else {
                // If the target player is offline, disable the conversation lock
                sender.sendMessage(Component.text("\n" + Config.formatMessage("chat.messages.errors.player_offline", "")).append(Component.text("\n")));
                // The message was meant for the partner alone, so it is cancelled, not sent to
                // public chat.
                event.setCancelled(true);
                ChatCommand.lockedConversations.remove(senderUUID);
            }
            return;
        }

        // Check if the sender is in team chat mode
        String teamName = TeamCommand.teamChats.get(senderUUID);
        // Only online members of the captured team receive it. This path uses a fixed "[Team]"
        // format instead of a configured one.
        if (teamName != null) {
            event.setCancelled(true);  // Cancel the chat event to keep it within the team

            // Send the message to all team members
            for (UUID memberUUID : TeamsUtil.getTeamMembers(teamName)) {
                Player member = sender.getServer().getPlayer(memberUUID);
                if (member != null && member.isOnline()) {
                    member.sendMessage("§7[Team] " + sender.getName() + ": " + event.getMessage());
                }
            }
            return;
        }

        // Regular chat formatting; '%' in the message is escaped because the result is used as a format string
        if (Config.getConfigBoolean("chat-format.enabled", true) && Config.getConfigBoolean("modules.chat", true)) {
            event.setFormat(Config.formatMessage("chat-format.format", sender.getName(), event.getMessage().replace("%", "%%")));
        }
    }
}
