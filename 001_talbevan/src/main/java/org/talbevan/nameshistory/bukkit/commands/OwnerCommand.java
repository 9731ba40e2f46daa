/*
 * Handles /owner <username> <days ago>: it parses the day count, asks getProfileAtTime who held
 * that name at that point, and prints the date, UUID and name of the result along with legacy and
 * demo notes. The answer comes through a callback; an error there is shown in red and nothing else
 * is printed.
 */
package org.talbevan.nameshistory.bukkit.commands;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.talbevan.mojanger.api.ProfileAtTime;
import org.talbevan.mojanger.bukkit.BukkitMojangAPI;
import org.talbevan.mojanger.interfaces.Callback;
import org.talbevan.nameshistory.bukkit.BukkitNamesHistory;

public class OwnerCommand implements CommandExecutor {

    @Override
    public boolean onCommand(final CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("names.owner")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }
        if (args.length != 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /owner <username> <days ago>");
            return true;
        }

        // Parse time
        int daysAgo;
        // Only non-numeric text is rejected; any int, including zero or a negative number, is
        // passed on unchanged, so "30" becomes 30.
        try {
            daysAgo = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage("§cAmount of days is not a number!");
            return true;
        }

        BukkitMojangAPI api = new BukkitMojangAPI(BukkitNamesHistory.getPlugin());
        api.getProfileAtTime(args[0], daysAgo, new Callback<ProfileAtTime>() {
            @Override
            public void done(ProfileAtTime response, Exception error) {
                if (error != null) {
                    sender.sendMessage(ChatColor.RED + error.getMessage());
                    return;
                }

                // The date pattern is read from the configuration on each reply and applied in
                // UTC.
                SimpleDateFormat format = new SimpleDateFormat(BukkitNamesHistory.getConfiguration().getDateFormat());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Format date
                String date = format.format(response.getDate());

                // The header quotes the name as typed rather than the name returned.
                sender.sendMessage("§7» §6§lHere is owner of §c§l\"" + args[0] + "\"§6§l:");
                sender.sendMessage("§aDate: §f" + date);
                sender.sendMessage("§aUUID: §f" + response.getUniqueId());
                sender.sendMessage("§aName: §f" + response.getName());
                // The two flags are checked independently, so both notes can print.
                if (response.isLegacy())
                    sender.sendMessage("§eOld account.");
                if (response.isDemo())
                    sender.sendMessage("§eDemo account.");

            }
        });

        return true;
    }

}
