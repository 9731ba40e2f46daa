/*
 * BungeeCord version of MojangAPI that mirrors the Bukkit one. Each request runs on the proxy
 * scheduler through runAsync, owned by the given plugin, and wraps a blocking UnsafeMojangAPI
 * call. The outcome goes to the Callback as either (result, null) or (null, exception). The
 * ProxiedPlayer and UUID overloads reduce to the String methods.
 */
package org.talbevan.mojanger.bungee;

import java.util.ArrayList;
import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;

import org.talbevan.mojanger.api.History;
import org.talbevan.mojanger.api.Profile;
import org.talbevan.mojanger.api.ProfileAtTime;
import org.talbevan.mojanger.interfaces.Callback;
import org.talbevan.mojanger.interfaces.MojangAPI;
import org.talbevan.mojanger.unsafe.UnsafeMojangAPI;

public class BungeeMojangAPI implements MojangAPI {

	private Plugin owner;

	/**
	 * The stored plugin is given to runAsync as the task owner of every request.
	 */
	public BungeeMojangAPI(Plugin plugin) {
		owner = plugin;
	}

	public void getHistory(final ProxiedPlayer player, final Callback<History> callback) {
		// The player's UUID is passed in dashed string form, and the String overload removes the
		// dashes.
		getHistory(player.getUniqueId().toString(), callback);
	}

	public void getHistory(final UUID uuid, final Callback<History> callback) {
		getHistory(uuid.toString(), callback);
	}

	@Override
	public void getHistory(final String uuid, final Callback<History> callback) {
		// Work runs on a proxy scheduler thread, so the callback is not called on the caller's
		// thread.
		BungeeCord.getInstance().getScheduler().runAsync(owner, new Runnable() {

			@Override
			public void run() {
				try {
					// Dashes are removed because the UUID check in UnsafeMojangAPI rejects any
					// character that is not hex.
					History history = UnsafeMojangAPI.getHistory(uuid.replaceAll("-", ""));
					callback.done(history, null);
				} catch (Exception e) {
					// Any exception, including IllegalArgumentException from input validation, is
					// reported through the callback and not thrown to the caller.
					callback.done(null, e);
				}
			}

		});
	}

	public void getProfile(final ProxiedPlayer player, final Callback<Profile> callback) {
		// Profiles are looked up by the player's name, which UnsafeMojangAPI checks for letters,
		// digits and underscore.
		getProfile(player.getName(), callback);
	}

	@Override
	public void getProfile(final String name, final Callback<Profile> callback) {
		BungeeCord.getInstance().getScheduler().runAsync(owner, new Runnable() {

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

	public void getProfileAtTime(ProxiedPlayer player, int daysAgo, Callback<ProfileAtTime> callback) {
		getProfileAtTime(player.getName(), daysAgo, callback);
	}

	@Override
	public void getProfileAtTime(final String name, final int daysAgo, final Callback<ProfileAtTime> callback) {
		BungeeCord.getInstance().getScheduler().runAsync(owner, new Runnable() {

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
		BungeeCord.getInstance().getScheduler().runAsync(owner, new Runnable() {

			@Override
			public void run() {
				try {
					// Lists longer than 100 names are rejected by UnsafeMojangAPI, and the
					// resulting exception is passed to the callback.
					ArrayList<Profile> name_profiles = UnsafeMojangAPI.getProfiles(names);
					callback.done(name_profiles, null);
				} catch (Exception e) {
					callback.done(null, e);
				}
			}

		});
	}

}
