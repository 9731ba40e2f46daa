package org.talbevan.nameshistory.config;

/**
 * The options of configuration.txt.
 */
public enum Option {

    SECONDS("enable_seconds"), TIMEZONE("enable_timezone"), DATE_FORMAT("date_format");

    private String key;

    Option(String key) {
        this.key = key;
    }

    /**
     * The key of this option in configuration.txt.
     */
    @Override
    public String toString() {
        return key;
    }

}
