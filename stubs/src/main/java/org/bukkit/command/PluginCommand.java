package org.bukkit.command;

/**
 * Stand-in for Bukkit's plug-in command: a command that a plugin.yml declares, run by the executor
 * that the plug-in sets.
 */
public final class PluginCommand extends Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Runs the command, as the server does when a sender types it.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

}
