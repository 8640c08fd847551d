/*
 * Handles the /teams command for players: onCommand checks that the sender is a player and that
 * the teams module is enabled, then routes the first argument to one private handler per
 * subcommand, while onTabComplete offers suggestions for the first two arguments. Team data itself
 * is read and changed through TeamsUtil, and every reply text comes from Config message keys.
 * Three maps hold per-player state between calls: the team-chat toggle, which ChatListener also
 * reads, pending invitations, and disband confirmations. An invitation must be sent before it can
 * be answered, and a disband must be requested twice before it runs.
 */
package xyz.dorrimex.hammer.commands.Teams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import xyz.dorrimex.hammer.commands.Chat.Administrator.TeamSpyCommand;
import xyz.dorrimex.hammer.utils.Config;
import xyz.dorrimex.hammer.utils.TeamsUtil;

public class TeamCommand implements CommandExecutor, TabCompleter {

    /**
     * Maps a player to the team whose chat they locked into; it is static and public so
     * ChatListener can reroute that player's ordinary chat to the team while an entry exists.
     */
    public static final Map<UUID, String> teamChats = new HashMap<>();  // Track team chats
    /**
     * Marks players who have asked once to disband; the value is always the same UUID as the key,
     * so only the presence of the key matters to disbandTeam.
     */
    private final Map<UUID, UUID> confirmationRequests = new HashMap<>();
    /**
     * Maps an invited player to the one team they were last invited to; a newer invitation
     * replaces an older one, and the entry is cleared once the player accepts or denies.
     */
    private final Map<UUID, String> pendingInvitations = new HashMap<>();

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be run by a player.");
            return true;
        }

        // The teams module counts as on when the config key is absent; when it is off, every
        // subcommand is refused before any argument is read.
        if (!Config.getConfigBoolean("modules.teams", true)) {
            sender.sendMessage(Component.text(Config.formatMessage("global.errors.command_disabled", "")));
            return true;
        }

        Player player = (Player) sender;

        if (args.length < 1) {
            player.sendMessage("§cUsage: /teams <create|invite|chat|disband|invitation> [args]");
            return true;
        }

        // Lowercasing makes subcommands case-insensitive, e.g. /teams CREATE Red runs create with
        // the name Red; each branch then checks its own argument count.
        switch (args[0].toLowerCase()) {
            case "create":
                // Exactly one name argument is needed, so a name containing spaces, which arrives
                // split into several args, gets the usage message.
                if (args.length == 2) {
                    createTeam(player, args[1]);
                } else {
                    player.sendMessage("§cUsage: /teams create [name]");
                }
                break;
            case "invite":
                if (args.length == 2) {
                    invitePlayer(player, args[1]);
                } else {
                    player.sendMessage("§cUsage: /teams invite [player]");
                }
                break;
            case "chat":
                // With no further words, chat toggles the lock; with any words, e.g. /teams chat
                // hi all, those words are sent once without changing the toggle.
                if (args.length == 1) {
                    toggleTeamChat(player);
                } else {
                    sendTeamMessage(player, args);
                }
                break;
            case "disband":
                if (args.length == 2) {
                    disbandTeam(player, args[1]);
                } else {
                    player.sendMessage("§cUsage: /teams disband [name]");
                }
                break;
            case "invitation":
                // Only accept or deny, in any case, are passed on; these are also the commands the
                // invitation buttons run.
                if (args.length == 2 && (args[1].equalsIgnoreCase("accept") || args[1].equalsIgnoreCase("deny"))) {
                    handleInvitationResponse(player, args[1]);
                } else {
                    player.sendMessage("§cUsage: /teams invitation <accept|deny>");
                }
                break;
            default:
                player.sendMessage("§cUnknown subcommand. Usage: /teams <create|invite|chat|disband|invitation> [args]");
                break;
        }
        return true;
    }

    /**
     * TeamsUtil.createTeam reports failure as false, which ends here with only the error message;
     * on success the leader is told first and then, unless broadcasting is turned off in the
     * config, every other online player.
     */
    private void createTeam(Player player, String teamName) {
        if (!TeamsUtil.createTeam(teamName, player.getUniqueId())) {
            player.sendMessage(Config.formatMessage("team.messages.errors.not_created", "", teamName));
            return;
        }
        player.sendMessage(Component.text("\n" + Config.formatMessage("team.messages.create.leader", "", teamName) + "\n"));

        if (Config.getConfigBoolean("team.broadcast-team-creation", true)) {
            Component globalMessage = Component.text("\n" + Config.formatMessage("team.messages.create.global", player.getName(), teamName) + "\n");
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                if (!onlinePlayer.getUniqueId().equals(player.getUniqueId())) {  // Skip the team leader (already notified)
                    onlinePlayer.sendMessage(globalMessage);
                }
            }
        }
    }

    /**
     * Only a team leader can invite, and the invitation carries the name of the team they lead.
     * The target must be found by name and be online; their pending invitation is recorded before
     * the clickable message is sent, so the buttons' /teams invitation commands find it.
     */
    private void invitePlayer(Player player, String targetName) {
        String teamName = TeamsUtil.getTeamNameByLeader(player.getUniqueId());
        if (teamName == null) {
            player.sendMessage(Config.formatMessage("team.messages.errors.not_leader", ""));
            return;
        }

        Player target = Bukkit.getPlayer(targetName);
        if (target != null && target.isOnline()) {
            pendingInvitations.put(target.getUniqueId(), teamName);

            // Create the invitation message using Component
            Component inviteMessage = Component.text("\n" + Config.formatMessage("team.messages.invite.receive", player.getName(), teamName))
                    .append(Component.text("\n\n" + Config.formatMessage("team.messages.invite.accept_button", ""))
                            .clickEvent(ClickEvent.runCommand("/teams invitation accept"))
                            .hoverEvent(HoverEvent.showText(Component.text("§aClick to accept the invitation!"))))
                    .append(Component.text("\n"))
                    .append(Component.text(Config.formatMessage("team.messages.invite.deny_button", ""))
                            .clickEvent(ClickEvent.runCommand("/teams invitation deny"))
                            .hoverEvent(HoverEvent.showText(Component.text("§cClick to deny the invitation!"))))
                    .append(Component.text("\n"));

            target.sendMessage(inviteMessage);
            player.sendMessage(Component.text(Config.formatMessage("team.messages.invite.sent", player.getName(), targetName)));
        } else {
            player.sendMessage(Config.formatMessage("global.errors.player_not_found", targetName));
        }
    }

    /**
     * A second call removes the lock, so the command works as an on/off switch; locking needs team
     * membership and stores the team name found at that moment.
     */
    private void toggleTeamChat(Player player) {
        UUID playerUUID = player.getUniqueId();
        if (teamChats.containsKey(playerUUID)) {
            teamChats.remove(playerUUID);
            player.sendMessage(Config.formatMessage("team.messages.chat.unlocked", ""));
        } else {
            String teamName = TeamsUtil.getTeamNameByMember(playerUUID);
            if (teamName != null) {
                teamChats.put(playerUUID, teamName);
                player.sendMessage(Config.formatMessage("team.messages.chat.locked", ""));
            } else {
                player.sendMessage(Config.formatMessage("team.messages.errors.no_teams", ""));
            }
        }
    }

    /**
     * Unlike the toggle, this looks up the team on every call and sends to its online members, the
     * sender included, then copies the text to the players in TeamSpyCommand.teamSpyingPlayers.
     */
    private void sendTeamMessage(Player player, String[] args) {
        UUID playerUUID = player.getUniqueId();
        String teamName = TeamsUtil.getTeamNameByMember(playerUUID);
        if (teamName == null) {
            player.sendMessage(Config.formatMessage("team.messages.errors.no_teams", ""));
            return;
        }

        StringBuilder messageBuilder = new StringBuilder();
        // Words from index 1 on are joined with single spaces, e.g. args chat, hi, there give "hi
        // there"; the trailing space is trimmed.
        for (int i = 1; i < args.length; i++) {
            messageBuilder.append(args[i]).append(" ");
        }
        String message = messageBuilder.toString().trim();

        // Send the message to all team members
        for (UUID memberUUID : TeamsUtil.getTeamMembers(teamName)) {
            Player member = Bukkit.getPlayer(memberUUID);
            if (member != null && member.isOnline()) {
                member.sendMessage(Config.formatMessage("team.messages.chat.format", player.getName(), message));
            }
        }

        for (UUID uuid : TeamSpyCommand.teamSpyingPlayers) {
            Player spy = player.getServer().getPlayer(uuid);
            if (spy != null && spy.isOnline() && !spy.equals(player)) {  // Exclude the sender from receiving their own message again
                spy.sendMessage(Config.formatMessage("spy.messages.team.prefix", player.getName(), teamName) + message);
            }
        }
    }

    /**
     * Needs two calls: the first only stores a confirmation entry and asks the player to confirm,
     * and the second deletes the team if the player leads the named team. The confirmation entry
     * is not tied to a team name, and it is only cleared after a successful delete.
     */
    private void disbandTeam(Player player, String teamName) {
        UUID playerUUID = player.getUniqueId();

        // Check if the player has already confirmed the disband
        if (confirmationRequests.containsKey(playerUUID) && confirmationRequests.get(playerUUID).equals(playerUUID)) {
            if (TeamsUtil.isTeamLeader(teamName, playerUUID)) {
                TeamsUtil.deleteTeam(teamName);
                confirmationRequests.remove(playerUUID);  // Remove confirmation after disband
                player.sendMessage(Component.text(Config.formatMessage("team.messages.disband.disbanded", "", teamName)));
            } else {
                player.sendMessage(Component.text(Config.formatMessage("team.messages.errors.not_leader", "")));
            }
        } else {
            // Request confirmation to disband the team
            confirmationRequests.put(playerUUID, playerUUID);
            player.sendMessage(Component.text(Config.formatMessage("team.messages.disband.confirmation", "", teamName)));
        }
    }

    /**
     * Without a pending invitation, both answers get the no-invites message. Accepting adds the
     * player to the stored team; either answer then removes the pending entry, so each invitation
     * can be answered once.
     */
    private void handleInvitationResponse(Player player, String response) {
        UUID playerUUID = player.getUniqueId();
        String teamName = pendingInvitations.get(playerUUID);

        if (teamName == null) {
            player.sendMessage(Component.text(Config.formatMessage("team.messages.invitation.no_invites", "")));
            return;
        }

        if (response.equalsIgnoreCase("accept")) {
            TeamsUtil.addMember(teamName, playerUUID);
            player.sendMessage(Component.text(Config.formatMessage("team.messages.invitation.accepted", "", teamName)));
        } else {
            player.sendMessage(Component.text(Config.formatMessage("team.messages.invitation.denied", "", teamName)));
        }
        pendingInvitations.remove(playerUUID);
    }

    /**
     * Suggestions are not filtered by what has been typed, and past the second argument nothing is
     * offered.
     */
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, String[] args) {
        if (!(sender instanceof Player)) {
            return Collections.emptyList();
        }

        Player player = (Player) sender;

        if (args.length == 1) {
            return Arrays.asList("create", "invite", "chat", "disband", "invitation");
        }

        if (args.length == 2) {
            switch (args[0].toLowerCase()) {
                case "create":
                    // [name] is a placeholder hint rather than a real value.
                    return Collections.singletonList("[name]");
                case "invite":
                    List<String> onlinePlayers = new ArrayList<>();
                    for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                        onlinePlayers.add(onlinePlayer.getName());
                    }
                    return onlinePlayers;
                case "disband":
                    // Disband suggests only the team the player leads, or nothing if they lead
                    // none.
                    String ledTeam = TeamsUtil.getTeamNameByLeader(player.getUniqueId());
                    return ledTeam != null ? Collections.singletonList(ledTeam) : Collections.emptyList();
                case "chat":
                    return Collections.singletonList("[message]");
                case "invitation":
                    return Arrays.asList("accept", "deny");
                default:
                    return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }
}
