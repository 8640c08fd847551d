// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in calls.
package org.bukkit.command;

import java.util.List;

/**
 * A command declared in plugin.yml. Without an executor, or when it returns false, the sender gets
 * the usage text.
 */
public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null || !executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(getUsage().replace("<command>", label));
        }
        return true;
    }

    /**
     * Without a tab completer, an executor that is one completes; else null.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter tabCompleter = completer == null && executor instanceof TabCompleter ? (TabCompleter) executor : completer;
        return tabCompleter == null ? null : tabCompleter.onTabComplete(sender, this, alias, args);
    }
}
