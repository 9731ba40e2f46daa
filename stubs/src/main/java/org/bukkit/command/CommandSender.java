package org.bukkit.command;

/**
 * Stand-in for Bukkit's command sender: who types a command and reads the replies.
 */
public interface CommandSender {

    public void sendMessage(String message);

    public boolean hasPermission(String permission);

}
