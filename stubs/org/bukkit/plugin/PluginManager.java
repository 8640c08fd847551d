// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /**
     * From now on each of the listener's @EventHandler methods gets the events of its parameter's type.
     */
    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);

    void disablePlugin(Plugin plugin);
}
