package org.bukkit;

/**
 * Stand-in for Bukkit's chat colours: each prints as its chat colour code, § and its letter.
 */
public enum ChatColor {

    BLUE('9'), GREEN('a'), GOLD('6'), RED('c'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }

}
