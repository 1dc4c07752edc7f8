// Stand-in for WorldGuardEvents' RegionEnteredEvent: a player moved into a region.
package net.raidstone.wgevents.events;

import org.bukkit.entity.Player;

public class RegionEnteredEvent extends RegionEvent {
    public RegionEnteredEvent(Player player, String regionName) {
        super(player, regionName);
    }
}
