package net.privivio.plugin.compat;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.generator.ChunkGenerator;

/**
 * Void-/Leer-Generator ({@code ChunkGenerator} der Bukkit-API). Erzeugt nur
 * Luft und einen Bedrock-Block beim Spawnpunkt, damit Spieler nicht durch
 * die Leere fallen.
 *
 * <p>Der Spawnpunkt wird über {@link #getFixedSpawnLocation(World, Random)}
 * direkt über dem Bedrock-Block festgelegt.
 */
public class VoidChunkGenerator extends ChunkGenerator {

    /** Chunk-X des Spawnpunkts (Block X 0). */
    private static final int SPAWN_CHUNK_X = 0;
    /** Chunk-Z des Spawnpunkts (Block Z 0). */
    private static final int SPAWN_CHUNK_Z = 0;

    /** Block-X des Spawnpunkts innerhalb der Welt. */
    private static final int SPAWN_LOCAL_X = 0;
    /** Block-Z des Spawnpunkts innerhalb der Welt. */
    private static final int SPAWN_LOCAL_Z = 0;
    /** Y-Koordinate des Spawnpunkts. */
    private static final int SPAWN_Y = 63;

    /**
     * Bedrock-Block-Id für die veraltete {@code short[][]}-Generation.
     */
    private static final int LEGACY_BEDROCK_ID = 7;

    // ------------------------------------------------------------------ //
    // Veraltete Generations-API (short[][]-Sektionen)
    // ------------------------------------------------------------------ //

    public short[][] generate(World world, Random random, int x, int z) {
        // Legacy short[sections][4096]-Layout.
        short[][] sections = new short[world.getMaxHeight() / 16][];
        // Only chunk 0,0 gets a section. In every other chunk all sections stay null, i.e. air.
        // The array holds maxHeight / 16 sections, e.g. 256 / 16 = 16.
        if (x == SPAWN_CHUNK_X && z == SPAWN_CHUNK_Z) {
            // Sektion und Zeile, in der Y == SPAWN_Y liegt
            // With SPAWN_Y 63 this is section 63 / 16 = 3, at row 63 % 16 = 15.
            int sectionIndex = SPAWN_Y / 16;
            int sectionY = SPAWN_Y % 16;
            short[] section = new short[16 * 16 * 16];
            // The index inside a section is (y * 16 + z) * 16 + x, so y 15, z 0, x 0 gives 3840.
            // The block id sits above the low 4 data bits: 7 << 4 = 112.
            section[(sectionY * 16 + SPAWN_LOCAL_Z) * 16 + SPAWN_LOCAL_X] =
                    (short) (LEGACY_BEDROCK_ID << 4);
            sections[sectionIndex] = section;
        }
        return sections;
    }

    /**
     * Liefert ein {@link ChunkData}, bei dem nur der Spawn-Chunk den Bedrock
     * erhält; alle anderen Chunks bleiben vollständig leer.
     */
    @Override
    public ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome) {
        ChunkData data = createChunkData(world);
        if (x == SPAWN_CHUNK_X && z == SPAWN_CHUNK_Z) {
            // This is the same single block as the array path. Chunk-local 0,63,0 equals world
            // 0,63,0 only because the spawn chunk is 0,0.
            data.setBlock(SPAWN_LOCAL_X, SPAWN_Y, SPAWN_LOCAL_Z, Material.BEDROCK);
        }
        return data;
    }

    // ------------------------------------------------------------------ //
    // Spawn-Verhalten
    // ------------------------------------------------------------------ //

    @Override
    public boolean canSpawn(World world, int x, int z) {
        return true; // Spawn ist trotz leerer Chunks überall erlaubt
    }

    @Override
    public Location getFixedSpawnLocation(World world, Random random) {
        // +0.5 centres the player on the block, and +1 puts them on top of the bedrock: 0.5, 64,
        // 0.5.
        return new Location(world, SPAWN_LOCAL_X + 0.5, SPAWN_Y + 1d, SPAWN_LOCAL_Z + 0.5);
    }

    // ------------------------------------------------------------------ //
    // Spawn-Hilfsfunktionen
    // ------------------------------------------------------------------ //

    /**
     * Stellt sicher, dass der Bedrock-Block auf dem Spawnpunkt liegt und dass
     * der Weltspawn direkt darüber gesetzt ist.
     */
    public static void applySpawn(World world) {
        // Lädt den Spawn-Chunk, falls nötig.
        world.getChunkAt(SPAWN_CHUNK_X, SPAWN_CHUNK_Z);
        // Bedrock on the spawn block
        Block below = world.getBlockAt(SPAWN_LOCAL_X, SPAWN_Y, SPAWN_LOCAL_Z);
        // Writes only when the block differs, so repeated calls leave an existing bedrock
        // untouched.
        if (below.getType() != Material.BEDROCK) {
            below.setType(Material.BEDROCK);
        }
        // Spawnpunkt auf dem Bedrock-Block
        world.setSpawnLocation(SPAWN_LOCAL_X, SPAWN_Y + 1, SPAWN_LOCAL_Z);
    }
}
