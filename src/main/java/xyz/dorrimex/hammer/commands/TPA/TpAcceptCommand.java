/*
 * Accepts the pending teleport request addressed to the sending player, taking a /tpa entry from
 * TpaCommand.tpaRequests first and falling back to TpahereCommand.tpahereRequests only when none
 * exists. Both shared maps are cleared for the accepter, then a boss bar counts down the
 * configured cooldown once per second before the moving player is teleported. For a /tpa the
 * requester moves to the accepter; for a /tpahere the accepter moves to the requester.
 */
package xyz.dorrimex.hammer.commands.TPA;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import xyz.dorrimex.hammer.Hammer;
import xyz.dorrimex.hammer.utils.Config;

public class TpAcceptCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Component.text("This command can only be run by a player."));
            return true;
        }

        if (!Config.getConfigBoolean("modules.tpa", true)) {
            sender.sendMessage(Component.text(Config.formatMessage("global.errors.command_disabled", "")));
            return true;
        }

        Player target = (Player) sender;

        // get requests
        String requesterName = TpaCommand.tpaRequests.get(target.getName());
        boolean isTpahere = false;

        // If both kinds of request are pending, the /tpa one is accepted here, and the /tpahere
        // one is still discarded below because both maps are cleared.
        if (requesterName == null) {
            requesterName = TpahereCommand.tpahereRequests.get(target.getName());
            if (requesterName == null) {
                target.sendMessage(Component.text(Config.formatMessage("tpa.messages.tpaccept.errors.no_requests", "")));
                return true;
            }

            isTpahere = true;
        }

        final Player player = Bukkit.getPlayer(requesterName);
        // When the requester is offline the method returns before the removals below, so both map
        // entries are left as they were.
        if (player == null) {
            target.sendMessage(Component.text(Config.formatMessage("global.errors.player_not_found", "")));
            return true;
        }

        // Both maps are cleared for this target as soon as a request is accepted, whichever kind
        // it was, so a second /tpaccept, a /tpdeny or the timeout finds nothing during the
        // countdown.
        TpaCommand.tpaRequests.remove(target.getName());
        TpahereCommand.tpahereRequests.remove(target.getName());

        // Read once here; the runnable uses this value both as its starting count and as the
        // divisor for the bar's progress.
        int cooldown = Config.getConfigInt("tpa.cooldown", 10);

        // notify players
        target.sendMessage(Component.text(Config.formatMessage(isTpahere ? "tpa.messages.tpahere_accept.message" : "tpa.messages.tpaccept.message", player.getName())));
        player.sendMessage(Component.text(Config.formatMessage(isTpahere ? "tpa.messages.tpahere_accept.notify_sender" : "tpa.messages.tpaccept.notify_sender", target.getName())));

        // create boss bar
        final BossBar bossBar = BossBar.bossBar(Component.text("Teleporting you in: ")
                .color(NamedTextColor.WHITE)
                .append(Component.text(String.valueOf(cooldown))
                        .color(NamedTextColor.GREEN))
                .append(Component.text(" seconds!")
                        .color(NamedTextColor.WHITE)), 1f, BossBar.Color.GREEN, BossBar.Overlay.NOTCHED_10);

        // isTpahere is reassigned above, so the anonymous runnable needs an effectively final copy.
        final boolean finalIsTpahere = isTpahere;

        // Only the player who will be moved sees the bar: the accepter for /tpahere, the requester
        // for /tpa.
        if (finalIsTpahere) {
            target.showBossBar(bossBar);
        } else {
            player.showBossBar(bossBar);
        }

        // schedule teleport
        new BukkitRunnable() {
            // Counts down from the cooldown: with a cooldown of 10, the runs show 10, 9, ... 1,
            // and the eleventh run, ten seconds after the first, teleports.
            int timeLeft = cooldown;

            @Override
            public void run() {
                if (timeLeft > 0) {
                    // Update the boss bar with time left
                    bossBar.name(Component.text("Teleporting you in: ")
                            .color(NamedTextColor.WHITE)
                            .append(Component.text(String.valueOf(timeLeft))
                                    .color(NamedTextColor.GREEN))
                            .append(Component.text(" seconds!")
                                    .color(NamedTextColor.WHITE)));
                    // Progress is timeLeft over cooldown, for example 10/10 = 1.0 down to 1/10 =
                    // 0.1. This branch runs only while timeLeft is positive, so with a cooldown of
                    // zero or less the first run teleports at once and the division is never
                    // reached.
                    bossBar.progress((float) timeLeft / cooldown);

                    // Decrease time left
                    timeLeft--;
                } else {
                    // Cooldown finished, teleport the player
                    player.sendMessage(Component.text(Config.formatMessage(finalIsTpahere ? "tpa.messages.tpahere_accept.teleported" : "tpa.messages.tpaccept.teleported", "")));
                    target.sendMessage(Component.text(Config.formatMessage(finalIsTpahere ? "tpa.messages.tpahere_accept.teleported" : "tpa.messages.tpaccept.teleported", "")));

                    bossBar.name(Component.text(Config.formatMessage(finalIsTpahere ? "tpa.messages.tpahere_accept.teleported" : "tpa.messages.tpaccept.teleported", "")));
                    bossBar.progress(0);

                    // The destination is the other player's location at the moment the countdown
                    // ends, not where they stood when /tpaccept was typed.
                    if (finalIsTpahere) {
                        target.hideBossBar(bossBar);
                        target.teleport(player.getLocation());
                    } else {
                        player.hideBossBar(bossBar);
                        player.teleport(target.getLocation());
                    }

                    // Stop this countdown task
                    cancel();
                }
            }
        }.runTaskTimer(Hammer.getPlugin(Hammer.class), 0, 20); // No delay, repeating every second (20 ticks)

        return true;
    }
}
