/*
 * Handles /history <username>. After the permission and argument checks it turns the name into a
 * UUID, either from a connected player or through getProfile, and then fetches that UUID's name
 * history with getHistory and prints one chat line per record. Both lookups answer through
 * callbacks. An error at either step ends the chain with its message shown in red.
 */
package org.talbevan.nameshistory.bukkit.commands;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.TimeZone;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.talbevan.mojanger.api.History;
import org.talbevan.mojanger.api.Profile;
import org.talbevan.mojanger.bukkit.BukkitMojangAPI;
import org.talbevan.mojanger.interfaces.Callback;
import org.talbevan.nameshistory.bukkit.BukkitNamesHistory;

public class HistoryCommand implements CommandExecutor {

    @Override
    public boolean onCommand(final CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("names.history")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }
        // Exactly one argument is accepted; anything else gets the usage line and no lookup
        // starts.
        if (args.length != 1) {
            sender.sendMessage(ChatColor.RED + "Usage: /history <username>");
            return true;
        }

        // A connected player's UUID is reused only in online mode, where it is the account id the
        // history lookup expects; an absent player or an offline-mode server goes through a
        // profile lookup by name first.
        if (Bukkit.getPlayerExact(args[0]) != null && Bukkit.getOnlineMode()) {
            printHistory(sender, args[0], Bukkit.getPlayerExact(args[0]).getUniqueId().toString());
        } else {
            getProfileAndPrintHistory(sender, args[0]);
        }

        return true;
    }

    private void getProfileAndPrintHistory(final CommandSender sender, final String name) {
        BukkitMojangAPI api = new BukkitMojangAPI(BukkitNamesHistory.getPlugin());
        api.getProfile(name, new Callback<Profile>() {
            @Override
            public void done(Profile response, Exception error) {
                if (error != null) {
                    sender.sendMessage(ChatColor.RED + error.getMessage());
                    return;
                }

                // The header later prints the name as typed, not the name the profile returns.
                printHistory(sender, name, response.getId());
            }
        });
    }

    private void printHistory(final CommandSender sender, final String requested, String uuid) {
        BukkitMojangAPI api = new BukkitMojangAPI(BukkitNamesHistory.getPlugin());
        api.getHistory(uuid, new Callback<History>() {
            @Override
            public void done(History response, Exception error) {
                if (error != null) {
                    sender.sendMessage(ChatColor.RED + error.getMessage());
                    return;
                }

                sender.sendMessage("§7» §6§lHere is §c§l" + requested + "'s §6§lhistory:");

                // hasNext is tested after next, so it tells whether the current record is the last
                // one: with three records the first two print yellow and the third green, and a
                // single record prints green.
                Iterator<History.Record> iterator = response.getHistory().iterator();
                while (iterator.hasNext()) {
                    History.Record record = iterator.next();

                    if (record.hasTimeStamp()) {
                        // The pattern is read from the configuration for every record, so a reload
                        // or date_format change shows on the next command; dates are always
                        // rendered in UTC.
                        SimpleDateFormat format = new SimpleDateFormat(BukkitNamesHistory.getConfiguration().getDateFormat());
                        format.setTimeZone(TimeZone.getTimeZone("UTC"));

                        String date = format.format(record.getDate());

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
        });
    }

}
