/*
 * Proxy admin command /nameshistory: reload rereads the configuration, and seconds, timezone or
 * date_format with one value changes a display option; every other form, including no arguments,
 * shows the help lines.
 */
package org.talbevan.nameshistory.bungee.commands;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.plugin.Command;

import org.talbevan.nameshistory.bungee.BungeeNamesHistory;
import org.talbevan.nameshistory.config.Option;

public class MainCommand extends Command {

    /**
     * names.admin is enforced by the proxy before execute runs, so execute itself has no
     * permission check.
     */
    public MainCommand() {
        super("nameshistory", "names.admin");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // reload is matched case-insensitively and only when no further argument follows.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            BungeeNamesHistory.getConfiguration().update();
            sender.sendMessage(new ComponentBuilder("Config was reloaded!").color(ChatColor.GOLD).create());
        } else if (args.length == 2) {
            // Option names are matched case-insensitively; an unknown name given with a value also
            // falls back to help.
            if (args[0].equalsIgnoreCase("seconds")) {
                // Boolean.valueOf gives true only for "true" ignoring case, so "on" or "1" store
                // false.
                BungeeNamesHistory.getConfiguration().set(Option.SECONDS, Boolean.valueOf(args[1]));
                sender.sendMessage(new ComponentBuilder("Config was updated!").color(ChatColor.GOLD).create());
            } else if (args[0].equalsIgnoreCase("timezone")) {
                BungeeNamesHistory.getConfiguration().set(Option.TIMEZONE, Boolean.valueOf(args[1]));
                sender.sendMessage(new ComponentBuilder("Config was updated!").color(ChatColor.GOLD).create());
            } else if (args[0].equalsIgnoreCase("date_format")) {
                try {
                    // A non-numeric value fails in Integer.valueOf before set is reached, so the
                    // configuration stays unchanged and the not-a-number message is sent.
                    BungeeNamesHistory.getConfiguration().set(Option.DATE_FORMAT, Integer.valueOf(args[1]));
                    sender.sendMessage(new ComponentBuilder("Config was updated!").color(ChatColor.GOLD).create());
                } catch (NumberFormatException e) {
                    // NumberFormatException extends IllegalArgumentException, so this narrower
                    // catch has to come first for the two messages to be told apart.
                    sender.sendMessage(new ComponentBuilder("Given date format is not a number!").color(ChatColor.RED).create());
                } catch (IllegalArgumentException e) {
                    // Other IllegalArgumentExceptions thrown in the try block are reported with
                    // their own message.
                    sender.sendMessage(new ComponentBuilder(e.getMessage()).color(ChatColor.RED).create());
                }
            } else showHelp(sender);
        } else showHelp(sender);
    }

    /**
     * Each line is a separate message built from colored components, so the help prints as seven
     * chat lines.
     */
    private static void showHelp(CommandSender sender) {
        sender.sendMessage(new ComponentBuilder("» ").color(ChatColor.GRAY).bold(true)
                .append("NamesHistory Help:").color(ChatColor.GOLD).bold(true)
                .create());

        sender.sendMessage(new ComponentBuilder("Usage: ").color(ChatColor.GREEN)
                .append("/nameshistory <option> [value]").color(ChatColor.YELLOW)
                .create());

        sender.sendMessage(new ComponentBuilder("Available options:").color(ChatColor.GREEN)
                .create());

        sender.sendMessage(new ComponentBuilder("1. reload ").color(ChatColor.YELLOW)
                .append("- Reloads the config.").color(ChatColor.WHITE)
                .create());
        sender.sendMessage(new ComponentBuilder("2. seconds <true|false> ").color(ChatColor.YELLOW)
                .append("- Controls seconds visibility.").color(ChatColor.WHITE)
                .create());
        sender.sendMessage(new ComponentBuilder("3. timezone <true|false> ").color(ChatColor.YELLOW)
                .append("- Controls timezone visibility.").color(ChatColor.WHITE)
                .create());
        sender.sendMessage(new ComponentBuilder("4. date_format <1|2|3> ").color(ChatColor.YELLOW)
                .append("- Controls date format.").color(ChatColor.WHITE)
                .create());
    }

}
