// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in calls.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    void onEnable();

    void onDisable();

    Logger getLogger();
}
