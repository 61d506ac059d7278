/*
 * Holds the fixed settings of one managed world: its name, dimension, world type, a void flag and
 * an optional generator name.
 */
package net.privivio.plugin.data;

import org.bukkit.World;
import org.bukkit.WorldType;

/**
 * Data class that describes a saved world. This is intentionally simple.
 */
public class WorldEntry {

    /**
     * The name keeps its original case, and WorldStorage lowercases only its map key.
     */
    private final String name;
    private final World.Environment environment;
    private final WorldType worldType;
    private final boolean voidWorld;
    private final String generatorName;

    public WorldEntry(String name,
                      World.Environment environment,
                      WorldType worldType,
                      boolean voidWorld) {
        // This constructor leaves generatorName null, and WorldStorage.save then leaves the
        // generator key out of the file.
        this(name, environment, worldType, voidWorld, null);
    }

    /**
     * No argument is checked, so any field may be null.
     */
    public WorldEntry(String name,
                      World.Environment environment,
                      WorldType worldType,
                      boolean voidWorld,
                      String generatorName) {
        this.name = name;
        this.environment = environment;
        this.worldType = worldType;
        this.voidWorld = voidWorld;
        this.generatorName = generatorName;
    }

    public String getName() {
        return name;
    }

    public World.Environment getEnvironment() {
        return environment;
    }

    public WorldType getWorldType() {
        return worldType;
    }

    public boolean isVoidWorld() {
        return voidWorld;
    }

    public String getGeneratorName() {
        return generatorName;
    }
}
