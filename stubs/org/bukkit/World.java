// Stand-in for the Spigot API's World: a world known by its name; the server keeps one object a name.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
