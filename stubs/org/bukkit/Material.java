// Stand-in for the Spigot API's Material: the item types that the plugin's menu shows.
package org.bukkit;

public enum Material {
    FIRE_CHARGE,
    FIREWORK_STAR,
    HEART_OF_THE_SEA,
    MAP
}
