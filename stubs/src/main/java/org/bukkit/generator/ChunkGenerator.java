// Stand-in of Bukkit's ChunkGenerator, for running WorldManager without a server. The base
// generator leaves every chunk empty (air).
package org.bukkit.generator;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public abstract class ChunkGenerator {

    /** The biomes of a chunk; this server has none to set. */
    public interface BiomeGrid {
    }

    /** The blocks of one chunk: chunk-local x and z, world y; AIR where nothing is set. */
    public static final class ChunkData {

        private final Map<Integer, Material> blocks = new HashMap<>();

        private ChunkData() {
        }

        public void setBlock(int x, int y, int z, Material material) {
            blocks.put((y * 16 + z) * 16 + x, material);
        }

        public Material getType(int x, int y, int z) {
            return blocks.getOrDefault((y * 16 + z) * 16 + x, Material.AIR);
        }
    }

    protected final ChunkData createChunkData(World world) {
        return new ChunkData();
    }

    public ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome) {
        return createChunkData(world);
    }

    public boolean canSpawn(World world, int x, int z) {
        return false;
    }

    public Location getFixedSpawnLocation(World world, Random random) {
        return null;
    }
}
