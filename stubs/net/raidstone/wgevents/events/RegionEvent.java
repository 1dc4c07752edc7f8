// Stand-in for WorldGuardEvents' RegionEvent: a player and the WorldGuard region he crossed into or out of.
package net.raidstone.wgevents.events;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public abstract class RegionEvent extends PlayerEvent {
    private final String regionName;

    protected RegionEvent(Player player, String regionName) {
        super(player);
        this.regionName = regionName;
    }

    public String getRegionName() {
        return regionName;
    }
}
