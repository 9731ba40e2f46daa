package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's server access point (the Bukkit API is served by no registry here), with
 * only the members that the plug-ins call.
 */
public final class Bukkit {

    private static final BukkitScheduler scheduler = new BukkitScheduler();

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * This stand-in has no players, so no one is found.
     */
    public static Player getPlayer(String name) {
        return null;
    }

    /**
     * The setting online-mode (-Donline-mode=false), true by default.
     */
    public static boolean getOnlineMode() {
        return Boolean.parseBoolean(System.getProperty("online-mode", "true"));
    }

}
