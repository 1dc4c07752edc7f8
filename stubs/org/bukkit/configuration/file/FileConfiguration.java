// Stand-in for the Spigot API's FileConfiguration: a tree of values read and written with dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<>();

    public abstract void load(File file) throws IOException, InvalidConfigurationException;

    public abstract void save(File file) throws IOException;

    public synchronized boolean contains(String path) {
        return get(path) != null;
    }

    /**
     * This stub has no defaults, so an unset path gives null, while Bukkit's getString falls back
     * to a default added with addDefault.
     */
    public synchronized String getString(String path) {
        return getString(path, null);
    }

    public synchronized String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public synchronized boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public synchronized void createSection(String path) {
        set(path, new LinkedHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    public synchronized void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) {
                section.put(keys[i], new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) section.get(keys[i]);
        }
        // Removing a path that does not exist still creates its parent sections here, while
        // Bukkit's set returns without creating them.
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }
}
