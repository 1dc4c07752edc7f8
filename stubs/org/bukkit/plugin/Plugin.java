// Stand-in for the Spigot API's Plugin.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    FileConfiguration getConfig();

    PluginDescriptionFile getDescription();
}
