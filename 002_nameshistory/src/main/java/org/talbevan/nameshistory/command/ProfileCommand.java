/*
 * Handles /profile <username>. After permission and argument checks it looks up the account by
 * name asynchronously and prints its UUID and name, adding notes for legacy and demo accounts.
 */
package org.talbevan.nameshistory.command;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.talbevan.nameshistory.NamesHistoryAPI;
import org.talbevan.nameshistory.api.Callback;
import org.talbevan.nameshistory.api.MojangProfile;

public class ProfileCommand implements CommandExecutor {
    public boolean onCommand(final CommandSender sender, Command cmd, String label, final String[] args) {
        if (!sender.hasPermission("names.profile")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }

        if (args.length != 1) {
            sender.sendMessage(ChatColor.RED + "Usage: /profile <username>");
            return true;
        }

        // The result arrives in the asynchronous task started by NamesHistoryAPI, so the command
        // returns true before anything is printed.
        NamesHistoryAPI.getProfile(args[0], new Callback<MojangProfile>() {
            @Override
            public void done(MojangProfile mojangProfile, Exception e) {
                // On failure only the exception message is shown, in red.
                if (e != null) {
                    sender.sendMessage(ChatColor.RED + e.getMessage());
                    return;
                }

                // The heading repeats the name as typed, while the Name line shows the profile's
                // own value.
                sender.sendMessage("§7» §6§lHere is §c§l" + args[0] + "'s §6§lprofile:");
                sender.sendMessage("§aUUID: §f" + mojangProfile.getUniqueId());
                sender.sendMessage("§aName: §f" + mojangProfile.getName());

                if (mojangProfile.isLegacy()) {
                    sender.sendMessage("§eOld account.");
                }

                if (mojangProfile.isDemo()) {
                    sender.sendMessage("§eDemo account.");
                }
            }
        });

        return true;
    }
}
