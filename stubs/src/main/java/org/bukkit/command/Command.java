package org.bukkit.command;

/**
 * Stand-in for Bukkit's command: the command that an executor is called for.
 */
public abstract class Command {
}
