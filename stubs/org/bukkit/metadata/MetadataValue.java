// Stand-in for the Spigot API's MetadataValue: a value a plugin hangs on a player under a key.
package org.bukkit.metadata;

public interface MetadataValue {
    Object value();
}
