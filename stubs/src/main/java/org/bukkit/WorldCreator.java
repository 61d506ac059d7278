// Stand-in of Bukkit's WorldCreator, for running WorldManager without a server: it collects the
// settings that Server.createWorld reads.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {

    private final String name;
    private NamespacedKey key;
    private World.Environment environment = World.Environment.NORMAL;
    private WorldType type = WorldType.NORMAL;
    private ChunkGenerator generator;
    /** "Plugin[:id]", resolved by the server when the world is made. */
    String generatorName;

    public WorldCreator(String name) {
        this.name = name;
    }

    public static WorldCreator ofNameAndKey(String levelName, NamespacedKey worldKey) {
        WorldCreator creator = new WorldCreator(levelName);
        creator.key = worldKey;
        return creator;
    }

    public String name() {
        return name;
    }

    public NamespacedKey key() {
        return key;
    }

    public World.Environment environment() {
        return environment;
    }

    public WorldCreator environment(World.Environment env) {
        this.environment = env;
        return this;
    }

    public WorldType type() {
        return type;
    }

    public WorldCreator type(WorldType type) {
        this.type = type;
        return this;
    }

    public ChunkGenerator generator() {
        return generator;
    }

    public WorldCreator generator(ChunkGenerator generator) {
        this.generator = generator;
        return this;
    }

    /**
     * Only stores the name here, so generator() still returns any earlier generator; Bukkit
     * resolves the name to a generator at once.
     */
    public WorldCreator generator(String generator) {
        this.generatorName = generator;
        return this;
    }

    public World createWorld() {
        return Bukkit.createWorld(this);
    }
}
