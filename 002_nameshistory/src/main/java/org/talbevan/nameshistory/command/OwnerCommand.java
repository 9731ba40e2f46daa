/*
 * Handles /owner <username> <days ago>. It checks permission and arguments and parses the day
 * count, then asynchronously requests a PastProfile for the name at that many days ago. The reply
 * shows the profile's time as a UTC date in the configured format, the UUID and the name, plus
 * notes for legacy or demo accounts.
 */
package org.talbevan.nameshistory.command;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.talbevan.nameshistory.NamesHistoryAPI;
import org.talbevan.nameshistory.api.Callback;
import org.talbevan.nameshistory.api.PastProfile;
import org.talbevan.nameshistory.system.Utils;

public class OwnerCommand implements CommandExecutor {
    public boolean onCommand(final CommandSender sender, Command cmd, String label, final String[] args) {
        if (!sender.hasPermission("names.owner")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }

        if (args.length != 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /owner <username> <days ago>");
            return true;
        }

        int days;

        try {
            // Only the integer format is checked here, so zero or negative counts pass straight to
            // the lookup.
            days = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage("§cAmount of days is not a number!");
            return true;
        }

        // args must be final because the anonymous callback reads args[0] later, inside the
        // asynchronous task.
        NamesHistoryAPI.getPastProfile(args[0], days, new Callback<PastProfile>() {
            @Override
            public void done(PastProfile pastProfile, Exception e) {
                if (e != null) {
                    sender.sendMessage(ChatColor.RED + e.getMessage());
                    return;
                }

                // The date shown is the PastProfile's own time, formatted in UTC rather than the
                // server's zone.
                SimpleDateFormat sdf = new SimpleDateFormat(Utils.getDateFormat());
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                String date = sdf.format(pastProfile.getDate());

                sender.sendMessage("§7» §6§lHere is owner of §c§l\"" + args[0] + "\"§6§l:");
                sender.sendMessage("§aDate: §f" + date);
                sender.sendMessage("§aUUID: §f" + pastProfile.getUniqueId());
                sender.sendMessage("§aName: §f" + pastProfile.getName());

                if (pastProfile.isLegacy()) {
                    sender.sendMessage("§eOld account.");
                }

                if (pastProfile.isDemo()) {
                    sender.sendMessage("§eDemo account.");
                }
            }
        });

        return true;
    }
}
