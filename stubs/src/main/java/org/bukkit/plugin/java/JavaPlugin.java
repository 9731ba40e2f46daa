package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's JavaPlugin: a plug-in's main class, with the data folder and the commands
 * that load, the stand-in server's plug-in loader, gives it.
 */
public abstract class JavaPlugin implements Plugin {

    private URLClassLoader loader;
    private File dataFolder;
    private Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private FileConfiguration config;

    /**
     * Loads a plug-in jar (or classes folder) as the server does: reads its plugin.yml, creates its
     * main class, and gives it the data folder plugins/&lt;name&gt;/ and the commands that its
     * plugin.yml declares.
     */
    public static JavaPlugin load(File jar, File plugins) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, JavaPlugin.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.loader = loader;
        plugin.dataFolder = new File(plugins, (String) description.get("name"));
        Map<?, ?> commands = (Map<?, ?>) description.get("commands");
        if (commands != null)
            for (Object name : commands.keySet())
                plugin.commands.put((String) name, new PluginCommand());
        return plugin;
    }

    public void onEnable() {
    }

    /**
     * Null for a command that the plugin.yml does not declare.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /**
     * Copies the jar's config.yml into the data folder when none is there.
     */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists())
            return;
        dataFolder.mkdirs();
        try (InputStream in = loader.findResource("config.yml").openStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Loads the data folder's config.yml at the first call, as Bukkit does, and keeps it.
     */
    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            try {
                config = new FileConfiguration(new File(dataFolder, "config.yml"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    @Override
    public void saveConfig() {
        try {
            getConfig().save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

}
