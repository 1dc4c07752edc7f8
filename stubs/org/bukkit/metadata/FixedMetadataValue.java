// Stand-in for the Spigot API's FixedMetadataValue: a metadata value that does not change.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }
}
