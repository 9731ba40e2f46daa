/*
 * Proxy version of /owner <username> <days ago>: the proxy checks names.owner, the day count is
 * parsed here, and the callback of getProfileAtTime prints the holder's date, UUID and name plus
 * legacy and demo notes as colored components. An error in the callback is shown in red and
 * nothing else is printed.
 */
package org.talbevan.nameshistory.bungee.commands;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.plugin.Command;

import org.talbevan.mojanger.api.ProfileAtTime;
import org.talbevan.mojanger.bungee.BungeeMojangAPI;
import org.talbevan.mojanger.interfaces.Callback;
import org.talbevan.nameshistory.bungee.BungeeNamesHistory;

public class OwnerCommand extends Command {

    public OwnerCommand() {
        super("owner", "names.owner");
    }

    @Override
    public void execute(final CommandSender sender, String[] args) {
        // Two arguments are required, a name and then a number.
        if (args.length != 2) {
            sender.sendMessage(new ComponentBuilder("Usage: /owner <username> <days ago>").color(ChatColor.RED).create());
            return;
        }

        // Parse time
        int daysAgo;
        try {
            // Only text that is not a whole number is refused; zero and negative counts pass
            // through as given, so "-3" becomes -3.
            daysAgo = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage(new ComponentBuilder("Amount of days is not a number!").color(ChatColor.RED).create());
            return;
        }

        BungeeMojangAPI api = new BungeeMojangAPI(BungeeNamesHistory.getPlugin());
        api.getProfileAtTime(args[0], daysAgo, new Callback<ProfileAtTime>() {
            @Override
            public void done(ProfileAtTime response, Exception error) {
                // On error only the message is sent and the response is not read.
                if (error != null) {
                    sender.sendMessage(new ComponentBuilder(error.getMessage()).color(ChatColor.RED).create());
                    return;
                }

                // The configured pattern is read on each reply, so a date_format change applies
                // without a reload; the date is shown in UTC.
                SimpleDateFormat format = new SimpleDateFormat(BungeeNamesHistory.getConfiguration().getDateFormat());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Format date
                String date = format.format(response.getDate());

                // The header quotes the name the sender typed, which args still holds when the
                // callback runs.
                sender.sendMessage(new ComponentBuilder("» ").color(ChatColor.GRAY).bold(true)
                        .append("Here is owner of ").color(ChatColor.GOLD).bold(true)
                        .append("\"" + args[0] + "\"").color(ChatColor.RED).bold(true)
                        .append(":").color(ChatColor.GOLD).bold(true)
                        .create());

                sender.sendMessage(new ComponentBuilder("Date: ").color(ChatColor.GREEN)
                        .append(date).color(ChatColor.WHITE)
                        .create());
                // The UUID is turned into a string because append takes text.
                sender.sendMessage(new ComponentBuilder("UUID: ").color(ChatColor.GREEN)
                        .append(response.getUniqueId().toString()).color(ChatColor.WHITE)
                        .create());
                sender.sendMessage(new ComponentBuilder("Name: ").color(ChatColor.GREEN)
                        .append(response.getName()).color(ChatColor.WHITE)
                        .create());
                // The legacy and demo notes are checked independently, so none, one or both may
                // print.
                if (response.isLegacy())
                    sender.sendMessage(new ComponentBuilder("Old account.").color(ChatColor.YELLOW)
                            .create());
                if (response.isDemo())
                    sender.sendMessage(new ComponentBuilder("Demo account.").color(ChatColor.YELLOW)
                            .create());
            }
        });
    }

}
