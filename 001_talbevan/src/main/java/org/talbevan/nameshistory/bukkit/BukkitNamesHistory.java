/*
 * Bukkit entry point: on enable it stores itself and a Configuration built over its data folder in
 * static fields, then binds four chat commands to their executors, which reach both objects
 * through the static getters.
 */
package org.talbevan.nameshistory.bukkit;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.talbevan.nameshistory.bukkit.commands.HistoryCommand;
import org.talbevan.nameshistory.bukkit.commands.MainCommand;
import org.talbevan.nameshistory.bukkit.commands.OwnerCommand;
import org.talbevan.nameshistory.bukkit.commands.ProfileCommand;
import org.talbevan.nameshistory.config.Configuration;

public class BukkitNamesHistory extends JavaPlugin {

    private static Plugin plugin;
    private static Configuration config;

    @Override
    public void onEnable() {
        // Both statics are set before any executor is registered, so a command run after enable
        // finds them filled.
        plugin = this;
        config = new Configuration(getDataFolder());

        getCommand("nameshistory").setExecutor(new MainCommand());
        getCommand("history").setExecutor(new HistoryCommand());
        getCommand("profile").setExecutor(new ProfileCommand());
        getCommand("owner").setExecutor(new OwnerCommand());
    }

    public static Configuration getConfiguration(){
        return config;
    }

    public static Plugin getPlugin() {
        return plugin;
    }

}
