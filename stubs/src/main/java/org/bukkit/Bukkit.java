package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's server access point (the Bukkit API is served by no registry here), with
 * only the members that the plug-ins call, and for the server itself: main loads one plug-in jar,
 * enables it and hands each console line to its commands. No players, worlds or events.
 */
public final class Bukkit {

    private static final BukkitScheduler scheduler = new BukkitScheduler();

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * This stand-in has no players, so no one is found.
     */
    public static Player getPlayerExact(String name) {
        return null;
    }

    /**
     * The setting online-mode (-Donline-mode=false), true by default.
     */
    public static boolean getOnlineMode() {
        return Boolean.parseBoolean(System.getProperty("online-mode", "true"));
    }

    /**
     * Loads the plug-in jar given, with its data folder in ./plugins, enables it, then runs each
     * console line, "<command> <args...>", as a console sender that holds every permission and
     * prints each message, without its colour codes, on stdout.
     */
    public static void main(String[] args) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(new File(args[0]), new File("plugins"));
        plugin.onEnable();
        System.out.println("Enabled " + args[0] + "; type its commands, such as: history <name>");
        CommandSender console = new CommandSender() {

            @Override
            public void sendMessage(String message) {
                System.out.println(message.replaceAll("\u00A7.", ""));
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        };
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null)
                command.execute(console, words[0], Arrays.copyOfRange(words, 1, words.length));
            else if (!words[0].isEmpty())
                System.out.println("Unknown command: " + words[0]);
        }
    }

}
