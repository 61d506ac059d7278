// Stand-in of a Bukkit block, for running WorldManager without a server: one position in a chunk.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.generator.ChunkGenerator.ChunkData;

public class Block {

    private final ChunkData chunk;
    private final int x;
    private final int y;
    private final int z;

    public Block(ChunkData chunk, int x, int y, int z) {
        this.chunk = chunk;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return chunk.getType(x, y, z);
    }

    public void setType(Material type) {
        chunk.setBlock(x, y, z, type);
    }
}
