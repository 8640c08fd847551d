/*
 * Toggles the sending player's UUID in a static set of chat spies. The sender must be a player,
 * must hold hammer.admin or hammer.spy or be op, and both spy.enabled and modules.chat must read
 * true. Each failed check sends a message and ends the command. Once all checks pass, the UUID is
 * removed if present or added if absent, and the matching disabled or enabled message is sent.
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

public class MessageSpyCommand implements CommandExecutor {

    /**
     * Public and static, so one set is shared by every instance and can be reached from other
     * classes. Being a set, it holds each player at most once.
     */
    public static final Set<UUID> spyingPlayers = new HashSet<>();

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

        if (!Config.getConfigBoolean("spy.enabled", true) || !Config.getConfigBoolean("modules.chat", true)) {
            sender.sendMessage(Component.text(Config.formatMessage("global.errors.command_disabled", "")));
            return true;
        }

        Player player = (Player) sender;
        UUID uuid = player.getUniqueId();

        // Running the command twice puts the player back in the state they started in.
        if (spyingPlayers.contains(uuid)) {
            spyingPlayers.remove(uuid);
            player.sendMessage(Config.formatMessage("spy.messages.chat.disabled", ""));
        } else {
            spyingPlayers.add(uuid);
            player.sendMessage(Config.formatMessage("spy.messages.chat.enabled", ""));
        }

        return true;
    }
}
