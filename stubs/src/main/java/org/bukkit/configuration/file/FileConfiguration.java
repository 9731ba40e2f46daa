package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's file configuration: the top-level keys of a YAML file, read and written
 * with snakeyaml.
 */
public class FileConfiguration {

    private final File file;
    private Map<String, Object> values = new LinkedHashMap<String, Object>();

    /**
     * Loads the file; a file that does not exist gives an empty configuration.
     */
    public FileConfiguration(File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                Map<String, Object> loaded = new Yaml().load(in);
                if (loaded != null)
                    values = loaded;
            }
        }
    }

    public boolean contains(String path) {
        return values.containsKey(path);
    }

    /**
     * False when the value is missing or not a boolean.
     */
    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.get(path));
    }

    /**
     * 0 when the value is missing or not a number.
     */
    public int getInt(String path) {
        Object value = values.get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void save() throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new FileWriter(file)) {
            new Yaml(options).dump(values, out);
        }
    }

}
