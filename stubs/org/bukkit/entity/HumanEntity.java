// Stand-in for the Spigot API's HumanEntity: who clicks in an inventory.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryHolder;

public interface HumanEntity extends InventoryHolder {
}
