/*
 * Lists a player's homes, or teleports them to a named home after a boss-bar countdown. With no
 * argument it prints each saved home with clickable teleport and delete actions. With a name it
 * looks the home up, shows a boss bar and starts a repeating task that counts down once per
 * second. At zero the task teleports the player, records the time the command was issued and
 * clears the pending entry. The pending-task map blocks new requests while a countdown runs, and
 * cancelTeleport stops a pending task and hides its bar.
 */
package xyz.dorrimex.hammer.commands.Home;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import xyz.dorrimex.hammer.Hammer;
import xyz.dorrimex.hammer.utils.Config;
import xyz.dorrimex.hammer.utils.HomesUtil;

public class HomeCommand implements CommandExecutor {
    /**
     * Time in ms at which each player issued their last completed /home <name>. It is written only
     * when the teleport lands, so a cancelled countdown starts no cooldown.
     */
    private final Map<UUID, Long> lastHomeTimes = new HashMap<>();
    /**
     * Scheduler task id for each player with a countdown running. An entry means a teleport is
     * pending; it is removed on arrival or by cancelTeleport.
     */
    private final Map<UUID, Integer> pendingTeleportTasks = new HashMap<>();
    /**
     * Where the player stood when their countdown began, written at each countdown start and
     * returned through getPlayerLocations.
     */
    private final Map<UUID, Location> playerLocations = new HashMap<>();
    /**
     * Boss bar of each player's countdown, kept so cancelTeleport can hide the same bar instance.
     */
    private final Map<UUID, BossBar> bossBars = new HashMap<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be run by a player.");
            return true;
        }

        if (!Config.getConfigBoolean("modules.home", true)) {
            sender.sendMessage(Component.text(Config.formatMessage("global.errors.command_disabled", "")));
            return true;
        }

        Player player = (Player) sender;
        UUID uuid = player.getUniqueId();
        long currentTime = System.currentTimeMillis();
        // Seconds from config turned into ms, e.g. 60 becomes 60000. The 1000L makes the product a
        // long.
        long tpCooldown = Config.getConfigInt("home.tp-cooldown", 60) * 1000L;

        // Cooldown runs from when the command was issued, so with tp-cooldown 60 and cooldown 10
        // the next /home <name> is allowed 60 s after issuing, 50 s after arriving. The list is
        // not held back.
        if (args.length > 0 && lastHomeTimes.containsKey(uuid) && currentTime - lastHomeTimes.get(uuid) < tpCooldown) {
            player.sendMessage(Config.formatMessage("home.messages.home.errors.cooldown", ""));
            return true;
        }

        // A countdown already running blocks a second teleport request and gets the cooldown
        // message.
        if (args.length > 0 && pendingTeleportTasks.containsKey(uuid)) {
            player.sendMessage(Config.formatMessage("home.messages.home.errors.cooldown", ""));
            return true;
        }

        // Both checks above apply only when an argument is given, so the list is shown even during
        // a countdown or cooldown.
        if (args.length < 1) {
            List<String> homes = HomesUtil.getHomeNames(uuid);
            player.sendMessage(Config.formatMessage("home.messages.home-list.title", ""));
            if (homes.isEmpty()) {
                player.sendMessage(Component.text(Config.formatMessage("home.messages.home-list.no_homes", "")));
            } else {
                for (String home : homes) {
                    // Each line is the home name followed by two clickable parts that run /home
                    // <name> and /delhome <name>, with the name appended to each hover text.
                    TextComponent homeComponent = Component.text("§8- §e" + home)
                            .append(Component.text(Config.formatMessage("home.messages.home-list.tp", ""))
                                    .clickEvent(ClickEvent.runCommand("/home " + home))
                                    .hoverEvent(HoverEvent.showText(Component.text(Config.formatMessage("home.messages.home-list.tp_hover", "") + home))))
                            .append(Component.text(Config.formatMessage("home.messages.home-list.delete", ""))
                                    .clickEvent(ClickEvent.runCommand("/delhome " + home))
                                    .hoverEvent(HoverEvent.showText(Component.text(Config.formatMessage("home.messages.home-list.delete_hover", "") + home))));
                    player.sendMessage(homeComponent);
                }
            }
            return true;
        }

        String homeName = args[0];
        Location homeLocation = HomesUtil.getHome(uuid, homeName);
        if (homeLocation == null) {
            player.sendMessage(Config.formatMessage("home.messages.home.errors.not_set", ""));
            return true;
        }

        player.sendMessage(Config.formatMessage("home.messages.home.teleporting", ""));

        // Read once; it is both the countdown length in seconds and the divisor for the bar's
        // progress.
        int cooldown = Config.getConfigInt("home.cooldown", 10);
        BossBar bossBar = BossBar.bossBar(
                Component.text("Teleporting you in: ").color(NamedTextColor.WHITE)
                        .append(Component.text(String.valueOf(cooldown)).color(NamedTextColor.GREEN))
                        .append(Component.text(" seconds!").color(NamedTextColor.WHITE)),
                1.0f,
                BossBar.Color.GREEN,
                BossBar.Overlay.NOTCHED_10
        );
        player.showBossBar(bossBar);
        bossBars.put(uuid, bossBar);

        // A one-element array lets the anonymous task read its own id, which exists only after
        // runTaskTimer returns, since a captured local must be effectively final. Bukkit runs a
        // zero-delay task on a later tick, so the id is set before the first run.
        int[] taskId = new int[1];
        taskId[0] = Bukkit.getScheduler().runTaskTimer(Hammer.getPlugin(Hammer.class), new Runnable() {
            // Per-task counter. Each run either shows it and lowers it by one, or teleports once
            // it reaches zero.
            int timeLeft = cooldown;

            @Override
            public void run() {
                // With cooldown 10 and a 20-tick period, the runs at ticks 0 to 180 show 10 down
                // to 1, with progress 1.0 down to 0.1, and the run at tick 200 teleports, about
                // ten seconds in. A cooldown of zero or less teleports on the first run and never
                // divides.
                if (timeLeft > 0) {
                    bossBar.name(
                            Component.text("Teleporting you in: ").color(NamedTextColor.WHITE)
                                    .append(Component.text(String.valueOf(timeLeft)).color(NamedTextColor.GREEN))
                                    .append(Component.text(" seconds!").color(NamedTextColor.WHITE))
                    );
                    bossBar.progress((float) timeLeft / cooldown);
                    timeLeft--;
                } else {
                    player.teleport(homeLocation);
                    lastHomeTimes.put(uuid, currentTime);
                    // Removing the pending entry lets the next request past the pending check; the
                    // new cooldown still applies to it.
                    pendingTeleportTasks.remove(uuid);
                    player.sendMessage(Config.formatMessage("home.messages.home.teleported", ""));
                    bossBar.name(Component.text(Config.formatMessage("home.messages.home.teleported", "")));
                    bossBar.progress(0.0f);
                    player.hideBossBar(bossBar);
                    // The timer repeats until it is cancelled, so without this line the teleport
                    // branch would run again every second.
                    Bukkit.getScheduler().cancelTask(taskId[0]);
                }
            }
        }, 0L, 20L).getTaskId();

        // Stored only once the task id is known. The entry stays until arrival or cancelTeleport.
        pendingTeleportTasks.put(uuid, taskId[0]);
        playerLocations.put(uuid, player.getLocation());

        return true;
    }

    public void cancelTeleport(Player player, UUID uuid) {
        // Requires a pending task for this uuid: get returns null otherwise, and unboxing that
        // into int throws a NullPointerException.
        int taskId = pendingTeleportTasks.get(uuid);
        Bukkit.getScheduler().cancelTask(taskId);
        // Takes the bar out of the map and hides it in one step. lastHomeTimes is left alone, so
        // no teleport cooldown follows a cancel.
        player.hideBossBar(bossBars.remove(uuid));
        pendingTeleportTasks.remove(uuid);
        player.sendMessage(Component.text(Config.formatMessage("home.messages.home.errors.cancelled", "")));
    }

    /**
     * Returns the map itself, so a caller's changes alter which players count as pending here.
     */
    public Map<UUID, Integer> getPendingTeleportTasks() {
        return pendingTeleportTasks;
    }

    /**
     * Returns the map itself, which gains an entry at each countdown start.
     */
    public Map<UUID, Location> getPlayerLocations() {
        return playerLocations;
    }
}
