/*
 * Runs plug-in jars from a plugins folder through the bungeecord-api PluginManager, with the
 * console as the only command sender; start has to run before plug-in code calls
 * ProxyServer.getInstance().
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.Favicon;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Stand-in for the BungeeCord proxy, which no registry serves: the ProxyServer (and its ProxyConfig)
 * that the served API (net.md-5:bungeecord-api) and the plug-ins call. It has no network, players
 * or servers. What the plug-ins and the API's PluginManager call works; the rest are one-line stubs.
 * Its main runs the plug-in jars in ./plugins and hands each console line to their commands.
 */
public class BungeeCord extends ProxyServer implements ProxyConfig {

    private final Logger logger = Logger.getLogger("BungeeCord");
    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager(this);
    private final ResourceBundle messages = ResourceBundle.getBundle("messages");
    private final CommandSender console = new Console();
    private final TaskScheduler scheduler = new TaskScheduler() {

        /**
         * Runs the task on a new thread, off the calling thread.
         */
        @Override
        public ScheduledTask runAsync(Plugin owner, Runnable task) {
            new Thread(task).start();
            // Returns null here, where BungeeCord's scheduler returns a ScheduledTask for the
            // task, so callers cannot track or cancel it.
            return null;
        }

        // Cancelling and delayed or repeating scheduling throw UnsupportedOperationException here,
        // where BungeeCord's scheduler carries them out.
        @Override public void cancel(int id) { throw new UnsupportedOperationException(); }
        @Override public void cancel(ScheduledTask task) { throw new UnsupportedOperationException(); }
        @Override public int cancel(Plugin plugin) { throw new UnsupportedOperationException(); }
        @Override public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) { throw new UnsupportedOperationException(); }
        @Override public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) { throw new UnsupportedOperationException(); }
        @Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
    };

    public BungeeCord(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    /**
     * Makes a proxy over the plugins folder the instance, and lets the API's PluginManager detect,
     * load and enable the plug-in jars there.
     */
    public static BungeeCord start(File pluginsFolder) {
        BungeeCord proxy = new BungeeCord(pluginsFolder);
        setInstance(proxy);
        pluginsFolder.mkdirs();
        proxy.pluginManager.detectPlugins(pluginsFolder);
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        return proxy;
    }

    /**
     * Starts over ./plugins, then hands each console line, "<command> <args...>", to
     * PluginManager.dispatchCommand as the console.
     */
    public static void main(String[] args) throws IOException {
        BungeeCord proxy = start(new File("plugins"));
        System.out.println("Type the plug-ins' commands, such as: history <name>");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            line = line.trim().replaceFirst("^/", "");
            if (!line.isEmpty() && !proxy.pluginManager.dispatchCommand(proxy.console, line))
                System.out.println("Unknown command: " + line);
        }
    }

    /**
     * The proxy's console: it holds every permission and prints each message as plain text.
     */
    public static class Console implements CommandSender {

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            System.out.println(ChatColor.stripColor(message));
        }

        @Override
        public void sendMessages(String... messages) {
            for (String message : messages)
                sendMessage(message);
        }

        @Override
        public void sendMessage(BaseComponent... message) {
            sendMessage(BaseComponent.toPlainText(message));
        }

        @Override
        public void sendMessage(BaseComponent message) {
            sendMessage(message.toPlainText());
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override public Collection<String> getGroups() { return Collections.emptyList(); }
        @Override public void addGroups(String... groups) { throw new UnsupportedOperationException(); }
        @Override public void removeGroups(String... groups) { throw new UnsupportedOperationException(); }
        @Override public void setPermission(String permission, boolean value) { throw new UnsupportedOperationException(); }
        @Override public Collection<String> getPermissions() { return Collections.emptyList(); }
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    /**
     * The message of that name in messages.properties.
     */
    @Override
    public String getTranslation(String name, Object... args) {
        // A name that messages.properties lacks makes getString throw MissingResourceException
        // here, where BungeeCord returns a placeholder text saying the translation is missing.
        return MessageFormat.format(messages.getString(name), args);
    }

    /**
     * This stand-in has no players, so no one is found.
     */
    @Override
    public ProxiedPlayer getPlayer(String name) {
        return null;
    }

    @Override
    public ProxyConfig getConfig() {
        return this;
    }

    /**
     * The setting online-mode (-Donline-mode=false), true by default.
     */
    @Override
    public boolean isOnlineMode() {
        // BungeeCord reads this from online_mode in its config.yml; here only the system property
        // counts.
        return Boolean.parseBoolean(System.getProperty("online-mode", "true"));
    }

    @Override
    public boolean isLogCommands() {
        return false;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return Collections.emptyList();
    }

    @Override public String getName() { return "BungeeCord stand-in"; }
    @Override public String getVersion() { return "stand-in"; }
    @Override public Collection<ProxiedPlayer> getPlayers() { return Collections.emptyList(); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { return null; }
    @Override public Map<String, ServerInfo> getServers() { return Collections.emptyMap(); }
    @Override public ServerInfo getServerInfo(String name) { return null; }
    @Override public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
    @Override public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void stop() { throw new UnsupportedOperationException(); }
    @Override public void stop(String reason) { throw new UnsupportedOperationException(); }
    @Override public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public Collection<String> getChannels() { return Collections.emptyList(); }
    @Override public String getGameVersion() { throw new UnsupportedOperationException(); }
    @Override public int getProtocolVersion() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public int getOnlineCount() { return 0; }
    @Override public void broadcast(String message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { return Collections.emptyList(); }
    @Override public Title createTitle() { throw new UnsupportedOperationException(); }
    @Override public ProxyServer.Unsafe unsafe() { throw new UnsupportedOperationException(); }
    @Override public int getTimeout() { throw new UnsupportedOperationException(); }
    @Override public String getUuid() { throw new UnsupportedOperationException(); }
    @Override public Collection<ListenerInfo> getListeners() { return Collections.emptyList(); }
    @Override public int getRemotePingCache() { throw new UnsupportedOperationException(); }
    @Override public int getPlayerLimit() { throw new UnsupportedOperationException(); }
    @Override public int getServerConnectTimeout() { throw new UnsupportedOperationException(); }
    @Override public int getRemotePingTimeout() { throw new UnsupportedOperationException(); }
    @Override public int getThrottle() { throw new UnsupportedOperationException(); }
    @Override public boolean isIpForward() { throw new UnsupportedOperationException(); }
    @Override public String getFavicon() { throw new UnsupportedOperationException(); }
    @Override public Favicon getFaviconObject() { throw new UnsupportedOperationException(); }
}
