package org.bukkit.entity;

import java.util.UUID;

/**
 * Stand-in for Bukkit's player: an online player's account UUID and name.
 */
public interface Player {

    public UUID getUniqueId();

    public String getName();

}
