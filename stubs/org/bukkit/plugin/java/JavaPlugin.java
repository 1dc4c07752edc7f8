// Stand-in for the Spigot API's JavaPlugin: the plugin's config.yml, resources, description and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Holds what init hands the plugin and serves config.yml and resources from its data folder, keyed
 * by its class for getPlugin.
 */
public abstract class JavaPlugin implements Plugin {
    private static final Map<Class<?>, JavaPlugin> plugins = new ConcurrentHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;
    private boolean enabled;

    // stand-in: the server hands the plugin what a real plugin loader does
    public final void init(PluginDescriptionFile description, File dataFolder) {
        this.description = description;
        this.dataFolder = dataFolder;
        description.getCommands().forEach((name, values) ->
                commands.put(name, new PluginCommand(name, String.valueOf(values.getOrDefault("usage", "")))));
        plugins.put(getClass(), this);
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // Gives null for a class not passed through init, unlike Spigot, which throws.
        return clazz.cast(plugins.get(clazz));
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            // Loads only the data-folder file, unlike Spigot, which also sets the jar's config.yml
            // as defaults.
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // copies a resource of the plugin's classpath into its data folder
    public void saveResource(String resourcePath, boolean replace) {
        File file = new File(dataFolder, resourcePath);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The plugin has no resource " + resourcePath);
            }
            if (replace || !file.exists()) {
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // onEnable or onDisable runs when the state changes
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
