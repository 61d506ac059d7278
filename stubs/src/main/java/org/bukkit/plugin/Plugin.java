// Stand-in of Bukkit's Plugin, for running WorldManager without a server.
package org.bukkit.plugin;

import org.bukkit.generator.ChunkGenerator;

public interface Plugin {

    String getName();

    boolean isEnabled();

    /** The generator this plug-in offers for a world, id as in "Plugin:id"; null if none. */
    ChunkGenerator getDefaultWorldGenerator(String worldName, String id);
}
