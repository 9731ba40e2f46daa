/*
 * Handles /history <username>. After permission and argument checks it finds the account UUID,
 * then asynchronously fetches the name history and prints each entry. The UUID comes from the
 * online player when possible. Otherwise a profile lookup by name runs first and its id feeds the
 * history lookup, chaining two asynchronous calls. The last entry prints green and earlier ones
 * yellow, each with a UTC date in the configured format when it has a timestamp.
 */
package org.talbevan.nameshistory.command;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.TimeZone;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.talbevan.nameshistory.NamesHistoryAPI;
import org.talbevan.nameshistory.api.Callback;
import org.talbevan.nameshistory.api.HistoryRecord;
import org.talbevan.nameshistory.api.MojangProfile;
import org.talbevan.nameshistory.api.NamesHistory;
import org.talbevan.nameshistory.system.Utils;

public class HistoryCommand implements CommandExecutor {
    public boolean onCommand(final CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("names.history")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }

        if (args.length != 1) {
            sender.sendMessage(ChatColor.RED + "Usage: /history <username>");
            return true;
        }

        // In offline mode the local UUID is not the account's, so only an online-mode server with
        // the player present skips the remote profile lookup.
        if (Bukkit.getPlayerExact(args[0]) != null && Bukkit.getOnlineMode()) {
            printHistory(sender, args[0], Bukkit.getPlayerExact(args[0]).getUniqueId().toString());
        } else {
            getProfileAndPrintHistory(sender, args[0]);
        }

        return true;
    }

    private void getProfileAndPrintHistory(final CommandSender sender, final String name) {
        Callback<MojangProfile> callback = new Callback<MojangProfile>() {
            @Override
            public void done(MojangProfile mojangProfile, Exception e) {
                // This runs inside the asynchronous task. On failure the exception message is sent
                // and no history lookup follows.
                if (e != null) {
                    sender.sendMessage(ChatColor.RED + e.getMessage());
                    return;
                }

                // The profile id feeds the second lookup. getNamesHistory strips any dashes, so
                // both UUID forms work.
                printHistory(sender, name, mojangProfile.getId());
            }
        };

        NamesHistoryAPI.getProfile(name, callback);
    }

    private void printHistory(final CommandSender sender, final String requested, String uuid) {
        Callback<NamesHistory> namesHistory = new Callback<NamesHistory>() {
            @Override
            public void done(NamesHistory namesHistory, Exception e) {
                if (e != null) {
                    sender.sendMessage(ChatColor.RED + e.getMessage());
                    return;
                }

                sender.sendMessage("§7» §6§lHere is §c§l" + requested + "'s §6§lhistory:");

                Iterator<HistoryRecord> iterator = namesHistory.getHistory().iterator();

                while (iterator.hasNext()) {
                    HistoryRecord record = iterator.next();

                    if (record.hasTimeStamp()) {
                        // A new formatter is built for each record, using the pattern from Utils
                        // and fixed to UTC rather than the server's zone.
                        SimpleDateFormat sdf = new SimpleDateFormat(Utils.getDateFormat());
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                        String date = sdf.format(record.getDate());

                        // After next(), hasNext is false only for the final list entry, which is
                        // the one painted green.
                        if (iterator.hasNext()) {
                            sender.sendMessage(ChatColor.YELLOW + record.getName() + " §7(" + date + ")");
                        } else {
                            sender.sendMessage(ChatColor.GREEN + record.getName() + " §7(" + date + ")");
                        }
                    } else {
                        if (iterator.hasNext()) {
                            sender.sendMessage(ChatColor.YELLOW + record.getName());
                        } else {
                            sender.sendMessage(ChatColor.GREEN + record.getName());
                        }
                    }
                }
            }
        };

        NamesHistoryAPI.getNamesHistory(uuid, namesHistory);
    }
}
