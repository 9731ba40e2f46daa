/*
 * Admin command /nameshistory. With names.admin permission it reloads the config, or, given an
 * option and a value, passes a numbered setting to Utils.updateConfig. It prints help for anything
 * else.
 */
package org.talbevan.nameshistory.command;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.talbevan.nameshistory.system.Utils;

public class MainCommand implements CommandExecutor {
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("names.admin")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }

        // reload takes exactly one argument, and any other single argument falls through to the
        // help.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            Utils.loadConfig();
            sender.sendMessage(ChatColor.GOLD + "Config was reloaded!");
            return true;
        }

        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("seconds")) {
                // Boolean.valueOf yields false for any text other than a case-insensitive "true",
                // so a typo is passed as false rather than rejected.
                Utils.updateConfig(1, Boolean.valueOf(args[1]));
                sender.sendMessage(ChatColor.GOLD + "Config was updated!");
            } else if (args[0].equalsIgnoreCase("timezone")) {
                Utils.updateConfig(2, Boolean.valueOf(args[1]));
                sender.sendMessage(ChatColor.GOLD + "Config was updated!");
            } else if (args[0].equalsIgnoreCase("date_format")) {
                try {
                    // The NumberFormatException catch must come first because it is itself a
                    // RuntimeException. Any other RuntimeException thrown during the update shows
                    // its own message.
                    Utils.updateConfig(3, Integer.valueOf(args[1]));
                    sender.sendMessage(ChatColor.GOLD + "Config was updated!");
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Given date format is not a number!");
                } catch (RuntimeException e) {
                    sender.sendMessage(ChatColor.RED + e.getMessage());
                }
            } else {
                showHelp(sender);
            }

            // Every two-argument form returns here, including unknown options after the help is
            // shown.
            return true;
        }

        showHelp(sender);

        return true;
    }

    private static void showHelp(CommandSender sender) {
        sender.sendMessage("§l§7» §6§lNamesHistory Help:");
        sender.sendMessage("§aUsage: §e/nameshistory <option> [value]");
        sender.sendMessage("§aAvailable options:");
        sender.sendMessage("§e1. reload §f- Reload the config.");
        sender.sendMessage("§e2. seconds <true|false> §f- Switch seconds visibility.");
        sender.sendMessage("§e3. timezone <true|false> §f- Switch timezone visibility.");
        sender.sendMessage("§e4. date_format <1|2|3> §f- Switch the date format.");
    }
}
