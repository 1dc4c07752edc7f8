// Stand-in for the Spigot API's YamlConfiguration: a FileConfiguration kept in a YAML file, through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Reads and writes the configuration's root map as block-style YAML through SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) {
                config.load(file);
            }
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void load(File file) throws IOException, InvalidConfigurationException {
        try {
            Object loaded = new Yaml().load(Files.readString(file.toPath()));
            // A top level that is not a map leaves an empty root here, unlike Spigot, which throws
            // InvalidConfigurationException.
            root = loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<>();
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
    }

    @Override
    public synchronized void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(root));
    }
}
