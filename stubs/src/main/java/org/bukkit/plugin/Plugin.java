package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for Bukkit's plug-in: the owner of tasks, with its config.yml.
 */
public interface Plugin {

    public FileConfiguration getConfig();

    public void saveConfig();

}
