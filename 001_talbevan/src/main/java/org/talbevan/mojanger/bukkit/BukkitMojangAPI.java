/*
 * Bukkit version of MojangAPI that runs each blocking UnsafeMojangAPI call as an asynchronous
 * scheduler task owned by the given plugin. When the call finishes, the Callback gets either the
 * result with a null error or a null result with the caught exception. The Player and UUID
 * overloads only turn their argument into a String and hand it to the String forms.
 */
package org.talbevan.mojanger.bukkit;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.talbevan.mojanger.api.History;
import org.talbevan.mojanger.api.Profile;
import org.talbevan.mojanger.api.ProfileAtTime;
import org.talbevan.mojanger.interfaces.Callback;
import org.talbevan.mojanger.interfaces.MojangAPI;
import org.talbevan.mojanger.unsafe.UnsafeMojangAPI;

public class BukkitMojangAPI implements MojangAPI {

	private Plugin owner;

	public BukkitMojangAPI(Plugin plugin) {
		owner = plugin;
	}

	public void getHistory(final Player player, Callback<History> callback) {
		// UUID.toString includes dashes, which the String overload strips before the lookup.
		getHistory(player.getUniqueId().toString(), callback);
	}

	public void getHistory(UUID uuid, Callback<History> callback) {
		getHistory(uuid.toString(), callback);
	}

	@Override
	public void getHistory(final String uuid, final Callback<History> callback) {
		// The callback is invoked from the async worker thread, not from the main server thread.
		Bukkit.getScheduler().runTaskAsynchronously(owner, new Runnable() {

			@Override
			public void run() {
				try {
					// UnsafeMojangAPI.getHistory accepts only hex characters, so the dashed
					// 8-4-4-4-12 form is reduced to 32 hex characters first.
					History history = UnsafeMojangAPI.getHistory(uuid.replaceAll("-", ""));
					callback.done(history, null);
				} catch (Exception e) {
					// Validation, HTTP and parse failures all land here, so the callback sees a
					// null result together with the exception.
					callback.done(null, e);
				}
			}

		});
	}

	public void getProfile(Player player, Callback<Profile> callback) {
		// The lookup uses the player's current name, not the UUID.
		getProfile(player.getName(), callback);
	}

	@Override
	public void getProfile(final String name, final Callback<Profile> callback) {
		Bukkit.getScheduler().runTaskAsynchronously(owner, new Runnable() {

			@Override
			public void run() {
				try {
					Profile name_profile = UnsafeMojangAPI.getProfile(name);
					callback.done(name_profile, null);
				} catch (Exception e) {
					callback.done(null, e);
				}
			}

		});
	}

	public void getProfileAtTime(Player player, int daysAgo, Callback<ProfileAtTime> callback) {
		getProfileAtTime(player.getName(), daysAgo, callback);
	}

	@Override
	public void getProfileAtTime(final String name, final int daysAgo, final Callback<ProfileAtTime> callback) {
		Bukkit.getScheduler().runTaskAsynchronously(owner, new Runnable() {

			@Override
			public void run() {
				try {
					ProfileAtTime name_profile = UnsafeMojangAPI.getProfileAtTime(name, daysAgo);
					callback.done(name_profile, null);
				} catch (Exception e) {
					callback.done(null, e);
				}
			}

		});
	}

	@Override
	public void getProfiles(final ArrayList<String> names, final Callback<ArrayList<Profile>> callback) {
		Bukkit.getScheduler().runTaskAsynchronously(owner, new Runnable() {

			@Override
			public void run() {
				try {
					// A list of more than 100 names makes UnsafeMojangAPI throw
					// IllegalArgumentException, which reaches the callback as its error.
					ArrayList<Profile> name_profiles = UnsafeMojangAPI.getProfiles(names);
					callback.done(name_profiles, null);
				} catch (Exception e) {
					callback.done(null, e);
				}
			}

		});
	}

}
