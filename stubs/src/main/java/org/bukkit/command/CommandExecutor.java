package org.bukkit.command;

/**
 * Stand-in for Bukkit's command executor: runs a command typed by a sender.
 */
public interface CommandExecutor {

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args);

}
