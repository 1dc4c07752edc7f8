// Stand-in for the Spigot API's Player: an online player of the stand-in server, who prints what he receives.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * Prints what a player is sent, colour codes stripped, and keeps his location, metadata and last
 * opened inventory.
 */
public class Player implements CommandSender, HumanEntity {
    private final String name;
    private final boolean op;
    private final Set<String> permissions;
    private final PrintStream out;
    private final Map<String, MetadataValue> metadata = new ConcurrentHashMap<>();
    private volatile Location location;
    private InventoryView openInventory;

    // stand-in: a player has a permission when he is op or it was granted at join
    public Player(String name, boolean op, Set<String> permissions, Location location, PrintStream out) {
        this.name = name;
        this.op = op;
        this.permissions = permissions;
        this.location = location;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public Spigot spigot() {
        return new Spigot();
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public void setMetadata(String key, MetadataValue value) {
        metadata.put(key, value);
    }

    /**
     * Ignores the plugin and drops the key's value, unlike Spigot, which removes only that
     * plugin's value.
     */
    public void removeMetadata(String key, Plugin owningPlugin) {
        metadata.remove(key);
    }

    /**
     * Null before any openInventory, unlike Spigot, where a player always has a view, at least his
     * own inventory.
     */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    // prints [<player> opens] <title> | <slot> <display name> | ...
    public InventoryView openInventory(Inventory inventory) {
        StringBuilder line = new StringBuilder("[" + name + " opens] " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                line.append(" | ").append(slot).append(' ').append(item.getItemMeta().getDisplayName());
            }
        }
        out.println(ChatColor.stripColor(line.toString()));
        openInventory = new InventoryView(this, inventory);
        return openInventory;
    }

    public class Spigot extends CommandSender.Spigot {
        Spigot() {
            super(Player.this);
        }

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            String where = position == ChatMessageType.ACTION_BAR ? " action bar] " : "] ";
            out.println("[" + name + where + ChatColor.stripColor(text(components)));
        }
    }
}
