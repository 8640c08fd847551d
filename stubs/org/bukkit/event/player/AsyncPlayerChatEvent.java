// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Unless cancelled, the server sends String.format(getFormat(), name, message) to every player.
 */
public class AsyncPlayerChatEvent extends PlayerEvent {
    private final String message;
    private String format = "<%1$s> %2$s";
    private boolean cancelled;

    public AsyncPlayerChatEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
