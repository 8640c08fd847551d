/*
 * Saves the player's current world, position and facing as a named home, limited by a per-player
 * cooldown and a maximum home count. Checks run in order: player sender, modules.home enabled,
 * cooldown, a name given, then the home limit. The first check to fail sends its message and ends
 * the command. On success the home is stored, the time is recorded to start the cooldown, and a
 * success message is sent, with coordinates appended when home.show-coordinates is true.
 */
package xyz.dorrimex.hammer.commands.Home;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import xyz.dorrimex.hammer.utils.Config;
import xyz.dorrimex.hammer.utils.HomesUtil;

public class SetHomeCommand implements CommandExecutor {
    /**
     * Time in ms of each player's last successful save, held only in this instance. Refused
     * attempts never write it, so they do not restart the cooldown.
     */
    private final Map<UUID, Long> lastSetHomeTimes = new HashMap<>();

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
        // Seconds turned into ms, e.g. 3600 becomes 3,600,000, which is one hour.
        long setCooldown = Config.getConfigInt("home.set-cooldown", 3600) * 1000L;

        // Checked before the name, so a player on cooldown gets the cooldown message even when
        // they give no argument.
        if (lastSetHomeTimes.containsKey(uuid) && currentTime - lastSetHomeTimes.get(uuid) < setCooldown) {
            player.sendMessage(Config.formatMessage("home.messages.sethome.errors.cooldown", ""));
            return true;
        }

        if (args.length < 1) {
            player.sendMessage(Config.formatMessage("home.messages.sethome.errors.missing_name", ""));
            return true;
        }

        String homeName = args[0];
        // With a maximum of 3 and homes a, b and c saved, /sethome d is refused, while /sethome b
        // passes and replaces b.
        int maxHomes = Config.getConfigInt("home.max-homes", 3);
        // Setting a name the player already has replaces that home, so only a new name is held to
        // the maximum.
        if (HomesUtil.getHomeCount(uuid) >= maxHomes && !HomesUtil.getHomeNames(uuid).contains(homeName)) {
            player.sendMessage(Config.formatMessage("home.messages.sethome.errors.max_homes", ""));
            return true;
        }

        // Position and angles are taken from the player's location at this moment, and the world
        // is stored by its name.
        String worldName = player.getWorld().getName();
        double x = player.getLocation().getX();
        double y = player.getLocation().getY();
        double z = player.getLocation().getZ();
        float yaw = player.getLocation().getYaw();
        float pitch = player.getLocation().getPitch();

        HomesUtil.setHome(uuid, homeName, worldName, x, y, z, yaw, pitch);
        lastSetHomeTimes.put(uuid, currentTime);

        if (Config.getConfigBoolean("home.show-coordinates", true)) {
            // Two decimals each, e.g. an x of 100.456 shows as 100.46. The § code colours the
            // suffix grey.
            String coordsMessage = String.format("§7 (%.2f, %.2f, %.2f)", x, y, z);
            player.sendMessage(Config.formatMessage("home.messages.sethome.success", "") + coordsMessage);
        } else {
            player.sendMessage(Config.formatMessage("home.messages.sethome.success", ""));
        }

        return true;
    }
}
