// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    UUID getUniqueId();

    boolean isOnline();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);
}
