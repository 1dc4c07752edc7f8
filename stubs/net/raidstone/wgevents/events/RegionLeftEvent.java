// Stand-in for WorldGuardEvents' RegionLeftEvent: a player moved out of a region.
package net.raidstone.wgevents.events;

import org.bukkit.entity.Player;

public class RegionLeftEvent extends RegionEvent {
    public RegionLeftEvent(Player player, String regionName) {
        super(player, regionName);
    }
}
