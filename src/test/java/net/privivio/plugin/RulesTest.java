/*
 * Checks the rules underneath the commands: the legacy void generator's block layout, skipping a
 * bad stored world at start, names that leave the world folder, every refusal of create, and a
 * confirm without a pending request.
 */
package net.privivio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Random;
import java.util.stream.IntStream;

import net.privivio.plugin.compat.VoidChunkGenerator;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** The rules and error paths that the jobs rest on. */
class RulesTest extends ServerTestBase {

    @Test
    void legacyVoidChunkHoldsOneBedrockInTheSpawnChunk() {
        World world = Bukkit.getWorld("world");
        // The legacy generate gives one short array per 16-block section, null where the section
        // is empty.
        short[][] spawnChunk = new VoidChunkGenerator().generate(world, new Random(), 0, 0);
        assertEquals(world.getMaxHeight() / 16, spawnChunk.length);
        for (int section = 0; section < spawnChunk.length; section++) {
            // Only section 3, which holds y 48 to 63, is filled.
            assertEquals(section == 3, spawnChunk[section] != null, "section " + section);
        }
        short[] section = spawnChunk[3];
        // 3840 is 15 * 256 in the y * 256 + z * 16 + x order: local y 15 of section 3 is world y
        // 63 at x 0, z 0, matching the bedrock under a void spawn.
        assertEquals(112, section[3840]);
        assertEquals(1, IntStream.range(0, section.length).filter(i -> section[i] != 0).count());
        // Chunk 1, 0 has no filled section, so the block is only in the spawn chunk.
        for (short[] other : new VoidChunkGenerator().generate(world, new Random(), 1, 0)) {
            assertNull(other);
        }
    }

    @Test
    void storedWorldWithUnknownEnvironmentIsSkippedAndTheRestLoad() throws Exception {
        // MOON is no Environment name, so that entry fails with a warning while hub still loads.
        write(pluginFile("worlds.yml"), "worlds:\n  moon:\n    environment: MOON\n  hub:\n    environment: NETHER\n");
        restart();
        assertTrue(printed().contains("[WARNING] [WorldManager] Konnte gespeicherte Welt 'moon' nicht laden"));
        assertNull(Bukkit.getWorld("moon"));
        assertEquals(World.Environment.NETHER, Bukkit.getWorld("hub").getEnvironment());
    }

    @Test
    void nameLeavingTheContainerIsNeverFound() throws Exception {
        // temp holds the server folder, so ../x points to a real world folder just outside it.
        File outside = new File(temp, "x/level.dat");
        write(outside, "");
        assertTrue(console("world load ../x").contains("Die Welt ../x wurde nicht gefunden."));
        assertTrue(console("world delete ../x").contains("Die Welt ../x existiert nicht."));
        // Even a confirm must leave that folder untouched.
        console("world delete ../x confirm");
        assertTrue(outside.exists());
    }

    @Test
    void createRejectsBadArguments() {
        // Each line hits one refusal: missing type, dot in the name, existing world, unknown type,
        // unknown environment for normal and for custom, unknown world type, and missing world
        // type after overworld.
        assertTrue(console("world create sky").contains("Verwendung: /world create <name> <normal|void|custom>"));
        assertTrue(console("world create bad.name void").contains("Ungültiger Weltname"));
        assertTrue(console("world create world void").contains("Die Welt world existiert bereits."));
        assertTrue(console("world create sky round").contains("Ungültiger Typ"));
        assertTrue(console("world create sky normal mars").contains("Ungültige Umgebung"));
        assertTrue(console("world create sky custom gen mars").contains("Ungültige Umgebung"));
        assertTrue(console("world create sky normal overworld huge").contains("Ungültiger Welttyp"));
        assertTrue(console("world create sky normal overworld").contains("Verwendung: /world create <name> normal overworld"));
        String failed = console("world create sky custom Missing:islands");
        assertTrue(failed.contains("[CONSOLE] [WorldManager] Die Welt konnte nicht erstellt werden."), failed);
        assertTrue(failed.contains("[CONSOLE] Ist das Generator-Plugin Missing:islands installiert und aktiviert?"), failed);
        assertNull(Bukkit.getWorld("sky"));
        assertFalse(pluginFile("worlds.yml").exists());
    }

    @Test
    void confirmWithNothingPendingStartsANewRequest() {
        console("world create doomed void");
        String first = console("world delete doomed confirm");
        // A confirm with nothing pending says so and opens a new request in the same reply, so the
        // next confirm deletes.
        assertTrue(first.contains("keine offene Löschanfrage"), first);
        assertTrue(first.contains("Welt doomed wirklich löschen?"), first);
        assertNotNull(Bukkit.getWorld("doomed"));
        assertTrue(console("world delete doomed confirm").contains("Die Welt doomed wurde gelöscht."));
        assertNull(Bukkit.getWorld("doomed"));
    }
}
