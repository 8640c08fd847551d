// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in calls.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

import org.bukkit.Server;

/**
 * As in Paper, a sender is an Adventure audience, so Components and boss bars go to it directly.
 */
public interface CommandSender extends Audience {
    void sendMessage(String message);

    String getName();

    Server getServer();

    boolean isOp();

    boolean hasPermission(String name);
}
