// Stand-in for WorldGuard's ProtectedRegion: here always a cuboid of whole blocks between two corners of a world.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;

public class ProtectedRegion {
    private final String id;
    private final String world;
    private final int[] min;
    private final int[] max;
    private final int priority;

    public ProtectedRegion(String id, String world, int[] corner1, int[] corner2, int priority) {
        this.id = id;
        this.world = world;
        this.min = new int[3];
        this.max = new int[3];
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(corner1[i], corner2[i]);
            max[i] = Math.max(corner1[i], corner2[i]);
        }
        this.priority = priority;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public boolean contains(Location location) {
        org.bukkit.Location at = location.getBukkitLocation();
        double[] point = {at.getX(), at.getY(), at.getZ()};
        for (int i = 0; i < 3; i++) {
            int block = (int) Math.floor(point[i]);
            if (block < min[i] || block > max[i]) {
                return false;
            }
        }
        // Here a region holds and checks its own world; a WorldGuard region has no world and is
        // found through that world's region manager.
        return world.equals(at.getWorld().getName());
    }
}
