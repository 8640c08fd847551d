// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Fired with the whole command line, slash included, before the command runs; cancelling it stops
 * the command.
 */
public class PlayerCommandPreprocessEvent extends PlayerEvent {
    private final String message;
    private boolean cancelled;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
