// Part of the console host that stands in for the game server: an online player, whose screen is the console.
package host;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Prints what the player is shown: messages, boss bars and teleports. An operator holds every
 * permission, other players none.
 */
final class HostPlayer implements Player {
    private final Server server;
    private final String name;
    private final boolean op;
    private final Set<BossBar> shownBars = new HashSet<>();
    private final BossBar.Listener barListener = new BossBar.Listener() {
        @Override
        public void bossBarNameChanged(BossBar bar, Component oldName, Component newName) {
            ConsoleHost.print(name, "bossbar: " + ConsoleHost.text(newName));
        }
    };
    private Location location;
    private boolean online = true;

    HostPlayer(Server server, String name, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.location = location;
    }

    void moveTo(Location to) {
        location = to;
    }

    void quit() {
        online = false;
    }

    @Override
    public UUID getUniqueId() {
        // The same name always gets the same id, as on a server in offline mode.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // In Bukkit, a permission's default (true, false, op, not op) decides for players without
        // it set; here the op flag alone decides.
        return op;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location to) {
        // No PlayerTeleportEvent is fired here, unlike Bukkit, where a listener can cancel or
        // redirect the teleport.
        location = to.clone();
        ConsoleHost.print(name, "teleported to " + to);
        return true;
    }

    @Override
    public void sendMessage(String message) {
        ConsoleHost.print(name, message);
    }

    @Override
    public void sendMessage(Component message) {
        ConsoleHost.print(name, ConsoleHost.text(message));
    }

    @Override
    public void showBossBar(BossBar bar) {
        if (shownBars.add(bar)) {
            bar.addListener(barListener);
            ConsoleHost.print(name, "bossbar shown: " + ConsoleHost.text(bar.name()));
        }
    }

    @Override
    public void hideBossBar(BossBar bar) {
        if (shownBars.remove(bar)) {
            bar.removeListener(barListener);
            ConsoleHost.print(name, "bossbar hidden");
        }
    }
}
