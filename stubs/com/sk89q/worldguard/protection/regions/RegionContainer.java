// Stand-in for WorldGuard's RegionContainer: the regions of every world, by id; a region defined again replaces it.
package com.sk89q.worldguard.protection.regions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RegionContainer {
    private final Map<String, ProtectedRegion> regions = new ConcurrentHashMap<>();

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    public RegionQuery createQuery() {
        return new RegionQuery(regions.values());
    }
}
