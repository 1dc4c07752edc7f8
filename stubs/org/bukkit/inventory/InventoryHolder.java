// Stand-in for the Spigot API's InventoryHolder: who an inventory belongs to.
package org.bukkit.inventory;

public interface InventoryHolder {
}
