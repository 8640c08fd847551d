/*
 * Toggles the sending player's UUID in a static set of team spies, with the same checks as the
 * chat spy command: a player sender, hammer.admin or hammer.spy or op, and both spy.enabled and
 * modules.chat true. This set is separate from the chat spy set, so a player can be in either,
 * both or neither. Passing the checks removes the UUID if present or adds it if absent, then sends
 * the team enabled or disabled message.
 */
package xyz.dorrimex.hammer.commands.Chat.Administrator;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import xyz.dorrimex.hammer.utils.Config;

public class TeamSpyCommand implements CommandExecutor {

    /**
     * Public and static, so one set serves every instance and can be reached from other classes.
     */
    public static final Set<UUID> teamSpyingPlayers = new HashSet<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be run by a player.");
            return true;
        }

        if (!sender.hasPermission("hammer.admin") && !sender.hasPermission("hammer.spy") && !sender.isOp()) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c✖ You do not have permission to use this command."));
            return true;
        }

        // Each setting is read with true as its second argument. Turning off either one blocks the
        // command for everyone, admins included, because this check comes after the permission
        // check.
        if (!Config.getConfigBoolean("spy.enabled", true) || !Config.getConfigBoolean("modules.chat", true)) {
            sender.sendMessage(Component.text(Config.formatMessage("global.errors.command_disabled", "")));
            return true;
        }

        Player player = (Player) sender;
        UUID uuid = player.getUniqueId();

        if (teamSpyingPlayers.contains(uuid)) {
            teamSpyingPlayers.remove(uuid);
            player.sendMessage(Config.formatMessage("spy.messages.team.disabled", ""));
        } else {
            teamSpyingPlayers.add(uuid);
            player.sendMessage(Config.formatMessage("spy.messages.team.enabled", ""));
        }

        return true;
    }
}
