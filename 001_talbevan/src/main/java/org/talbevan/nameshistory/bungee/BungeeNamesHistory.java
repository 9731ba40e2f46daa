/*
 * Enables the plug-in on the proxy. It keeps itself and a Configuration built from its data folder
 * in two statics, then registers four commands with the proxy's plugin manager.
 */
package org.talbevan.nameshistory.bungee;

import net.md_5.bungee.api.plugin.Plugin;

import org.talbevan.nameshistory.bungee.commands.HistoryCommand;
import org.talbevan.nameshistory.bungee.commands.MainCommand;
import org.talbevan.nameshistory.bungee.commands.OwnerCommand;
import org.talbevan.nameshistory.bungee.commands.ProfileCommand;
import org.talbevan.nameshistory.config.Configuration;

public class BungeeNamesHistory extends Plugin {

    /**
     * Set in onEnable; both statics stay null until the plugin has been enabled.
     */
    private static Plugin plugin;
    private static Configuration config;

    @Override
    public void onEnable() {
        // Both statics are set before the commands are registered, so they are filled by the time
        // any of those commands can run.
        plugin = this;
        config = new Configuration(getDataFolder());

        getProxy().getPluginManager().registerCommand(this, new MainCommand());
        getProxy().getPluginManager().registerCommand(this, new HistoryCommand());
        getProxy().getPluginManager().registerCommand(this, new ProfileCommand());
        getProxy().getPluginManager().registerCommand(this, new OwnerCommand());
    }

    public static Configuration getConfiguration() {
        return config;
    }

    public static Plugin getPlugin() {
        return plugin;
    }

}
