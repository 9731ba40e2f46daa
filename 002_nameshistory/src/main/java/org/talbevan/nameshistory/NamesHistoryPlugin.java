/*
 * Plugin entry point. On enable it publishes itself through a static accessor, binds four command
 * executors, writes the default config.yml if none exists, and then loads it into Utils.
 */
package org.talbevan.nameshistory;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.talbevan.nameshistory.command.HistoryCommand;
import org.talbevan.nameshistory.command.MainCommand;
import org.talbevan.nameshistory.command.OwnerCommand;
import org.talbevan.nameshistory.command.ProfileCommand;
import org.talbevan.nameshistory.system.Utils;

public class NamesHistoryPlugin extends JavaPlugin {
    private static Plugin plugin;

    public void onEnable() {
        // This is set first because every asynchronous task in NamesHistoryAPI is scheduled
        // against getPlugin().
        plugin = this;

        getCommand("nameshistory").setExecutor(new MainCommand());
        getCommand("history").setExecutor(new HistoryCommand());
        getCommand("profile").setExecutor(new ProfileCommand());
        getCommand("owner").setExecutor(new OwnerCommand());

        saveDefaultConfig();
        Utils.loadConfig();
    }

    public static Plugin getPlugin() {
        return plugin;
    }
}
