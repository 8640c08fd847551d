package xyz.dorrimex.hammer.events;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

import xyz.dorrimex.hammer.commands.Home.HomeCommand;

/**
 * Cancels a pending /home teleport when the player walks away from where its countdown started.
 */
public class PlayerMoveListener implements Listener {
    private final HomeCommand homeCommand;

    public PlayerMoveListener(HomeCommand homeCommand) {
        this.homeCommand = homeCommand;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        if (!homeCommand.getPendingTeleportTasks().containsKey(uuid)) {
            return;
        }

        // Only x, y and z count, so turning the head alone doesn't cancel.
        Location start = homeCommand.getPlayerLocations().get(uuid);
        Location to = event.getTo();
        if (start.getX() != to.getX() || start.getY() != to.getY() || start.getZ() != to.getZ()) {
            homeCommand.cancelTeleport(player, uuid);
        }
    }
}
