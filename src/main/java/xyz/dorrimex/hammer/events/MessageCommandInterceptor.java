package xyz.dorrimex.hammer.events;

import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import xyz.dorrimex.hammer.commands.Chat.IgnoreCommand;

/**
 * Blocks private-message commands to a player who ignores the sender in
 * IgnoreCommand.ignoredPlayers.
 */
public class MessageCommandInterceptor implements Listener {

    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        // Split on single spaces. Fewer than three parts means there is no target and message, so
        // nothing is checked.
        String[] messageParts = event.getMessage().split(" ");

        if (messageParts.length < 3) {
            return;
        }

        // Drops the leading slash, so "/MSG bob hi" becomes "msg". Prefixed forms such as
        // "minecraft:msg" do not match.
        String commandName = messageParts[0].substring(1).toLowerCase();

        // Check if the command is /msg, /w, or /tell
        if (!(commandName.equals("msg") || commandName.equals("w") || commandName.equals("tell"))) {
            return;
        }

        Player sender = event.getPlayer();
        UUID senderUUID = sender.getUniqueId();

        // Check if the target is ignoring the sender
        Player target = sender.getServer().getPlayer(messageParts[1]);
        if (target != null && IgnoreCommand.ignoredPlayers.getOrDefault(target.getUniqueId(), Set.of()).contains(senderUUID)) {
            event.setCancelled(true);  // Cancel the /msg command if ignored
            return;
        }

    }
}
