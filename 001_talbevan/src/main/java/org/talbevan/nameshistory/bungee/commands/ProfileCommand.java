/*
 * Handles the /profile proxy command by looking up one username through BungeeMojangAPI and
 * reporting the resulting Profile to the sender inside a Callback. With a wrong argument count
 * only a usage line is sent. On a lookup error only the exception text is sent. Otherwise a
 * header, the UUID and name, and optional legacy or demo notes follow.
 */
package org.talbevan.nameshistory.bungee.commands;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.plugin.Command;

import org.talbevan.mojanger.api.Profile;
import org.talbevan.mojanger.bungee.BungeeMojangAPI;
import org.talbevan.mojanger.interfaces.Callback;
import org.talbevan.nameshistory.bungee.BungeeNamesHistory;

public class ProfileCommand extends Command {

    /**
     * Registers the command as "profile", which only senders holding the "names.profile"
     * permission may run.
     */
    public ProfileCommand() {
	super("profile", "names.profile");
    }

    public void execute(final CommandSender sender, String[] args) {
	// Zero or two or more arguments all end here without contacting the API.
	if (args.length != 1) {
	    sender.sendMessage(new ComponentBuilder("Usage: /profile <username>").color(ChatColor.RED).create());
	    return;
	}

	// A fresh API object is built on every invocation from the plugin instance.
	BungeeMojangAPI api = new BungeeMojangAPI(BungeeNamesHistory.getPlugin());
	api.getProfile(args[0], new Callback<Profile>(){

	    public void done(Profile response, Exception exception) {
		// On failure the response is never read, so a failed lookup cannot reach the getters
		// below.
		if (exception != null) {
		   sender.sendMessage(new ComponentBuilder(exception.getMessage()).color(ChatColor.RED).create());
		    return;
		}

		// The header repeats the name as typed, while the Name line below shows the name taken
		// from the returned profile.
		sender.sendMessage(new ComponentBuilder("» ").
			color(ChatColor.GRAY).bold(true).
			append("Here is ").
			color(ChatColor.GOLD).bold(true).
			append(args[0] + "'s ").
			color(ChatColor.RED).bold(true).
			append("profile:").
			color(ChatColor.GOLD).bold(true).create());
		sender.sendMessage(new ComponentBuilder("UUID: ").
			color(ChatColor.GREEN).
			append(response.getUniqueId().toString()).
			color(ChatColor.WHITE).create());
		sender.sendMessage(new ComponentBuilder("Name: ").
			color(ChatColor.GREEN).
			append(response.getName()).
			color(ChatColor.WHITE).create());
		// The two flags are checked independently, so both notes can appear.
		if (response.isLegacy()) {
		    sender.sendMessage(new ComponentBuilder("Old account.").color(ChatColor.YELLOW).create());
		}
		if (response.isDemo()) {
		    sender.sendMessage(new ComponentBuilder("Demo account.").color(ChatColor.YELLOW).create());
		}

	    }
	});
    }
}
