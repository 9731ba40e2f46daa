/*
 * Handles a names-history command: it checks permission, the argument count and the username's
 * characters, then turns the name into a UUID and prints that UUID's name history to the sender.
 * Both the profile lookup and the history lookup go through NamesHistoryAPI with callbacks, so the
 * history lines are sent from those callbacks and not from onCommand itself. A failed lookup sends
 * the exception message in red instead of the history.
 */
package org.talbevan.nameshistory.system;

import java.text.SimpleDateFormat;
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

public class NamesCommand implements CommandExecutor {

  /**
   * Every path returns true, so Bukkit never adds its own usage message; this method sends its own
   * errors.
   */
  public boolean onCommand(final CommandSender sender, Command cmd, String label, String[] args) {
    if (!sender.hasPermission("names.execute")) {
      sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
      return true;
    }
    // Exactly one argument is accepted, so both "/names" and "/names a b" get the usage line.
    if (args.length != 1) {
      sender.sendMessage(ChatColor.RED + "Usage: /names <username>");
      return true;
    }
    if (!Utils.checkUsername(args[0])) {
      sender.sendMessage(ChatColor.RED + "Invalid characters in the username!");
      return true;
    }
    // In online mode an online player's UUID is already known, so the profile lookup can be skipped
    if (Bukkit.getPlayerExact(args[0]) != null && Bukkit.getOnlineMode()) {
      printHistory(sender, args[0], Bukkit.getPlayerExact(args[0]).getUniqueId().toString());
    } else {
      getProfileAndPrintHistory(sender, args[0]);
    }
    return true;
  }

  /**
   * Chains the two lookups: the profile's id becomes the uuid passed to printHistory.
   */
  private void getProfileAndPrintHistory(final CommandSender sender, final String name) {
    final Callback<MojangProfile> callback = new Callback<MojangProfile>() {
      @Override
      public void done(MojangProfile response, Exception error) {
        if (error != null) {
          sender.sendMessage(ChatColor.RED + "Exception while executing command: " + error.getMessage());
          return;
        }
        // The name as typed is passed on and used in the header.
        printHistory(sender, name, response.getId());
      }
    };
    NamesHistoryAPI.getProfile(name, callback);
  }

  private void printHistory(final CommandSender sender, final String requested,
                            String uuid) {
    final Callback<NamesHistory> callback = new Callback<NamesHistory>() {
      @Override
      public void done(NamesHistory response, Exception error) {
        if (error != null) {
          sender.sendMessage(ChatColor.RED + "Exception while executing command: " + error.getMessage());
          return;
        }
        // The header shows the requested name, which may differ from the names listed below it.
        sender.sendMessage(ChatColor.BLUE + "-----[" + ChatColor.YELLOW + requested + "'s history" + ChatColor.BLUE + "]-----");
        for (final HistoryRecord record:response.getHistory()) {
          if (record.hasTimeStamp()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
            // Fixing UTC makes the output independent of the server's default time zone.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // getDate() is the time of the change: 0 ms prints "1970-01-01 00:00:00 UTC".
            String date = format.format(record.getDate());
            sender.sendMessage(ChatColor.YELLOW + record.getName() + ChatColor.GOLD + " (" + date + ")");
          } else {
            // Records without a timestamp print only the name.
            sender.sendMessage(ChatColor.YELLOW + record.getName());
          }
        }
      }
    };
    NamesHistoryAPI.getNamesHistory(uuid, callback);
  }

}
