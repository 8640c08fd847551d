/*
 * Tells an operator who joins while Hammer reports an available update the latest version number,
 * and gives them a clickable link that opens the download URL. Both values are read from Hammer at
 * join time, and the two lines are sent as separate chat messages.
 */
package xyz.dorrimex.hammer.events;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import xyz.dorrimex.hammer.Hammer;

public class PlayerJoinListener implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Players without operator status get nothing, and so do all joins while no update is
        // reported.
        if (event.getPlayer().isOp() && Hammer.isUpdateAvailable()) {
            String latestVersion = Hammer.getLatestVersionNumber();
            String downloadUrl = Hammer.getDownloadUrl();

            Component updateMessage = Component.text()
                    .append(Component.text(ChatColor.translateAlternateColorCodes('&', "&8[&9hammer&8]")))
                    .append(Component.text(" An update is available: ", NamedTextColor.YELLOW))
                    .append(Component.text(latestVersion, NamedTextColor.GREEN))
                    .append(Component.text("!", NamedTextColor.YELLOW))
                    .build();

            // Only the green [Click here!] part carries the open-URL click action and the
            // underline; the prefix and the label are plain text.
            Component downloadMessage = Component.text()
                    .append(Component.text(ChatColor.translateAlternateColorCodes('&', "&8[&9hammer&8]")))
                    .append(Component.text(" Download it here: ", NamedTextColor.YELLOW))
                    .append(Component.text("[Click here!]", NamedTextColor.GREEN)
                            .clickEvent(ClickEvent.openUrl(downloadUrl))
                            .decoration(TextDecoration.UNDERLINED, true))
                    .build();

            event.getPlayer().sendMessage(updateMessage);
            event.getPlayer().sendMessage(downloadMessage);
        }
    }
}
