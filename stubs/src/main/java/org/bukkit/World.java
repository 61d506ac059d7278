// Stand-in of a Bukkit world, for running WorldManager without a server. Its folder holds a
// level.dat (YAML here) with seed, environment, type, time and storm; chunks come from its generator the first
// time they are asked for, and blocks set on them are kept until the world is unloaded.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;

public class World {

    public enum Environment {
        NORMAL, NETHER, THE_END
    }

    private final Server server;
    private final String name;
    private final File folder;
    private final NamespacedKey key;
    private final ChunkGenerator generator;
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final long seed;
    private final Environment environment;
    private final WorldType type;
    private final long time;
    private final boolean storm;
    private Difficulty difficulty = Difficulty.EASY;
    private Location spawn;

    World(Server server, WorldCreator creator, ChunkGenerator generator) {
        this.server = server;
        this.name = creator.name();
        this.folder = new File(server.getWorldContainer(), name);
        this.key = creator.key() != null ? creator.key() : NamespacedKey.minecraft(name.toLowerCase());
        // Without a generator every chunk stays empty.
        this.generator = generator != null ? generator : new ChunkGenerator() { };
        File levelDat = new File(folder, "level.dat");
        YamlConfiguration level = YamlConfiguration.loadConfiguration(levelDat);
        this.seed = Long.parseLong(level.getString("seed", String.valueOf(new Random().nextLong())));
        this.environment = Environment.valueOf(level.getString("environment", creator.environment().name()));
        this.type = WorldType.valueOf(level.getString("type", creator.type().name()));
        this.time = level.getInt("time", 0);
        this.storm = level.getBoolean("storm", false);
        if (!levelDat.exists()) {
            save();
        }
        Location fixed = this.generator.getFixedSpawnLocation(this, new Random(seed));
        this.spawn = fixed != null ? fixed : new Location(this, 0.5, 64, 0.5);
    }

    /** Writes level.dat. */
    void save() {
        YamlConfiguration level = new YamlConfiguration();
        level.set("seed", seed);
        level.set("environment", environment.name());
        level.set("type", type.name());
        level.set("time", time);
        level.set("storm", storm);
        try {
            folder.mkdirs();
            level.save(new File(folder, "level.dat"));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public String getName() {
        return name;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public WorldType getWorldType() {
        return type;
    }

    public File getWorldFolder() {
        return folder;
    }

    public long getSeed() {
        return seed;
    }

    public long getTime() {
        // Stays the value read from level.dat, or 0 without one, since nothing here ticks the
        // world; on a Bukkit server the time advances as the world runs.
        return time;
    }

    public boolean hasStorm() {
        return storm;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public int getMaxHeight() {
        // Fixed at 320 for every environment in this stub, whereas Bukkit reports each world's own
        // height limit, which is lower for the nether and the end.
        return 320;
    }

    public Location getSpawnLocation() {
        return spawn;
    }

    public boolean setSpawnLocation(int x, int y, int z) {
        spawn = new Location(this, x, y, z);
        return true;
    }

    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).collect(Collectors.toList());
    }

    public Chunk getChunkAt(int x, int z) {
        long index = ((long) x << 32) | (z & 0xffffffffL);
        return chunks.computeIfAbsent(index, i -> new Chunk(
                generator.generateChunkData(this, new Random(seed ^ i), x, z, new ChunkGenerator.BiomeGrid() { })));
    }

    public Block getBlockAt(int x, int y, int z) {
        return getChunkAt(x >> 4, z >> 4).getBlock(x & 15, y, z & 15);
    }
}
