package org.talbevan.nameshistory;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.talbevan.nameshistory.api.Callback;
import org.talbevan.nameshistory.api.MojangProfile;
import org.talbevan.nameshistory.api.NamesHistory;
import org.talbevan.nameshistory.api.PastProfile;
import org.talbevan.nameshistory.system.MojangFactory;

/**
 * Static entry points for the lookups. Each lookup runs in a Bukkit async task, so the callback
 * runs on a worker thread and not on the server thread. It is called once, with either a result or
 * an exception.
 */
public class NamesHistoryAPI {
    /**
     * Find the history of a Minecraft account.
     *
     * @param player the requested player
     * @param callback the api callback to be called after the completion
     *
     */
    public static void getNamesHistory(Player player, Callback<NamesHistory> callback) {
        // History is looked up by the player's UUID. The profile overloads below look up by the
        // current name instead.
        getNamesHistory(player.getUniqueId().toString(), callback);
    }

    /**
     * Find the history of a Minecraft account.
     *
     * @param uuid the requested UUID
     * @param callback the api callback to be called after the completion
     *
     */
    public static void getNamesHistory(final UUID uuid, Callback<NamesHistory> callback) {
        getNamesHistory(uuid.toString(), callback);
    }

    /**
     * Find the history of a Minecraft account.
     *
     * @param uuid the requested UUID {@link String}
     * @param callback the api callback to be called after the completion
     *
     */
    public static void getNamesHistory(final String uuid, Callback<NamesHistory> callback) {
        // The network lookup runs off the server thread so the server does not stall while it
        // waits.
        Bukkit.getScheduler().runTaskAsynchronously(NamesHistoryPlugin.getPlugin(), new Runnable() {
            @Override
            public void run() {
                try {
                    // Dashes are stripped, so the dashed form from UUID.toString() and an undashed
                    // string both reach the factory as the same 32 characters.
                    NamesHistory namesHistory = MojangFactory.getNamesHistory(uuid.replaceAll("-", ""));
                    callback.done(namesHistory, null);
                } catch (Exception e) {
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * Find profile of a player.
     *
     * @param player the requested player
     * @param callback the api callback to be called after the completion
     *
     */
    public static void getProfile(Player player, Callback<MojangProfile> callback) {
        // Uses the player's current name, so the lookup resolves whoever holds that name at
        // request time.
        getProfile(player.getName(), callback);
    }

    /**
     * Find profile of a player.
     *
     * @param name the requested name
     * @param callback the api callback to be called after the completion
     *
     */
    public static void getProfile(final String name, Callback<MojangProfile> callback) {
        Bukkit.getScheduler().runTaskAsynchronously(NamesHistoryPlugin.getPlugin(), new Runnable() {
            @Override
            public void run() {
                try {
                    MojangProfile mojangProfile = MojangFactory.getProfile(name);
                    callback.done(mojangProfile, null);
                } catch (Exception e) {
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * Find the profile that owned a name a given amount of days ago.
     *
     * @param player the requested player
     * @param days the amount of days ago
     * @param callback the api callback to be called after the completion
     *
     */
    public static void getPastProfile(Player player, int days, Callback<PastProfile> callback) {
        getPastProfile(player.getName(), days, callback);
    }

    /**
     * Find the profile that owned a name a given amount of days ago.
     *
     * @param name the requested name
     * @param days the amount of days ago
     * @param callback the api callback to be called after the completion
     *
     */
    public static void getPastProfile(final String name, final int days, final Callback<PastProfile> callback) {
        // days is passed on unchecked. Zero or negative values are not rejected here.
        Bukkit.getScheduler().runTaskAsynchronously(NamesHistoryPlugin.getPlugin(), new Runnable() {
            @Override
            public void run() {
                try {
                    PastProfile pastProfile = MojangFactory.getPastProfile(name, days);
                    callback.done(pastProfile, null);
                } catch (Exception e) {
                    callback.done(null, e);
                }
            }
        });
    }
}
