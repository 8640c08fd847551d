// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    /**
     * An online player whose name is this one, ignoring case, or else starts with it; null if none.
     */
    Player getPlayer(String name);

    Player getPlayer(UUID uuid);

    Collection<? extends Player> getOnlinePlayers();

    World getWorld(String name);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();
}
