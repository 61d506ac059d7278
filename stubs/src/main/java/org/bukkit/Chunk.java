// Stand-in of a Bukkit chunk, for running WorldManager without a server: the blocks that its
// generator wrote and that were set since.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.generator.ChunkGenerator.ChunkData;

public class Chunk {

    private final ChunkData data;

    Chunk(ChunkData data) {
        this.data = data;
    }

    /** Chunk-local x and z (0-15), world y. */
    public Block getBlock(int x, int y, int z) {
        return new Block(data, x, y, z);
    }
}
