// Stand-in for the Spigot API's Event: what the PluginManager hands to the listeners' @EventHandler methods.
package org.bukkit.event;

public abstract class Event {
}
