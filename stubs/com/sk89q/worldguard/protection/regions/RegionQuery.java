// Stand-in for WorldGuard's RegionQuery: finds the regions that hold a location.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class RegionQuery {
    private final Collection<ProtectedRegion> regions;

    public RegionQuery(Collection<ProtectedRegion> regions) {
        this.regions = regions;
    }

    public ApplicableRegionSet getApplicableRegions(Location location) {
        Set<ProtectedRegion> applicable = new HashSet<>();
        // This tests every region of every world, while WorldGuard searches only the regions of
        // the location's world.
        for (ProtectedRegion region : regions) {
            if (region.contains(location)) {
                applicable.add(region);
            }
        }
        return new ApplicableRegionSet(applicable);
    }
}
