/*
 * Admin command /nameshistory: reload rereads the configuration, and seconds, timezone or
 * date_format with one value changes a display option, each followed by a confirmation in chat;
 * every other form prints the help text.
 */
package org.talbevan.nameshistory.bukkit.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.talbevan.nameshistory.bukkit.BukkitNamesHistory;
import org.talbevan.nameshistory.config.Option;

public class MainCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("names.admin")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }

        // reload needs exactly one argument and the setters exactly two, so "/nameshistory
        // seconds" alone falls through to help.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            BukkitNamesHistory.getConfiguration().update();
            sender.sendMessage(ChatColor.GOLD + "Config was reloaded!");
            return true;
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("seconds")) {
                // Boolean.valueOf yields true only for "true" in any case, so any other value,
                // such as "yes", stores false.
                BukkitNamesHistory.getConfiguration().set(Option.SECONDS, Boolean.valueOf(args[1]));
                sender.sendMessage(ChatColor.GOLD + "Config was updated!");
            } else if (args[0].equalsIgnoreCase("timezone")) {
                BukkitNamesHistory.getConfiguration().set(Option.TIMEZONE, Boolean.valueOf(args[1]));
                sender.sendMessage(ChatColor.GOLD + "Config was updated!");
            } else if (args[0].equalsIgnoreCase("date_format")) {
                try {
                    // A non-numeric value fails in Integer.valueOf before set is reached, leaving
                    // the configuration unchanged.
                    BukkitNamesHistory.getConfiguration().set(Option.DATE_FORMAT, Integer.valueOf(args[1]));
                    sender.sendMessage(ChatColor.GOLD + "Config was updated!");
                } catch (NumberFormatException e) {
                    // NumberFormatException extends IllegalArgumentException, so this narrower
                    // catch has to come first for the two messages to be told apart.
                    sender.sendMessage(ChatColor.RED + "Given date format is not a number!");
                } catch (IllegalArgumentException e) {
                    // Any other IllegalArgumentException thrown inside the try is reported with
                    // its own message.
                    sender.sendMessage(ChatColor.RED + e.getMessage());
                }
            } else showHelp(sender);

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
