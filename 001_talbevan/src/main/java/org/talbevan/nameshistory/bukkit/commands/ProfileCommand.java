/*
 * Handles /profile <username>: after the permission and argument checks it looks the name up with
 * getProfile and, in the callback, prints the UUID and name plus notes for legacy or demo
 * accounts, or the error message in red.
 */
package org.talbevan.nameshistory.bukkit.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.talbevan.mojanger.api.Profile;
import org.talbevan.mojanger.bukkit.BukkitMojangAPI;
import org.talbevan.mojanger.interfaces.Callback;
import org.talbevan.nameshistory.bukkit.BukkitNamesHistory;

public class ProfileCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, final String[] args) {
        if (!sender.hasPermission("names.profile")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
            return true;
        }
        if (args.length != 1) {
            sender.sendMessage(ChatColor.RED + "Usage: /profile <username>");
            return true;
        }

        BukkitMojangAPI api = new BukkitMojangAPI(BukkitNamesHistory.getPlugin());
        // args is final so the callback can quote the requested name in its header.
        api.getProfile(args[0], new Callback<Profile>() {
            @Override
            public void done(Profile response, Exception error) {
                // On error the callback returns before reading the response, which the success
                // path dereferences.
                if (error != null) {
                    sender.sendMessage(ChatColor.RED + error.getMessage());
                    return;
                }

                sender.sendMessage("§7» §6§lHere is §c§l" + args[0] + "'s §6§lprofile:");
                sender.sendMessage("§aUUID: §f" + response.getUniqueId());
                sender.sendMessage("§aName: §f" + response.getName());
                if (response.isLegacy())
                    sender.sendMessage("§eOld account.");
                if (response.isDemo())
                    sender.sendMessage("§eDemo account.");

            }
        });

        // true is returned whatever the lookup yields, so Bukkit never prints the command's usage
        // text itself.
        return true;
    }

}
