/*
 * Drives each feature end to end: a test sends command lines as the console or a player, then
 * checks the printed, colour-stripped German replies, the worlds Bukkit reports and files in the
 * plug-in folder such as worlds.yml. Each test gets a new server folder, so worlds made in one
 * test are gone in the next.
 */
package net.privivio.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** One test for each job the plug-in does, driven as the console and as players. */
class JobsTest extends ServerTestBase {

    /**
     * A void world must have bedrock at 0, 63, 0 and its spawn on top of it at exactly 0, 64, 0.
     */
    private void assertVoidSpawn(World world) {
        assertEquals(Material.BEDROCK, world.getBlockAt(0, 63, 0).getType());
        Location spawn = world.getSpawnLocation();
        // Compared as a list of numbers because Location here has no equals of its own.
        assertEquals(List.of(0.0, 64.0, 0.0), List.of(spawn.getX(), spawn.getY(), spawn.getZ()));
    }

    @Test
    void startWritesConfigChoosesAdapterAndRegistersPlaceholders() {
        assertTrue(pluginFile("config.yml").isFile());
        // The server reports 1.21.4 from a class in a plain package, which is expected to choose
        // the relocated adapter; the era tests cover the two versioned packages.
        assertTrue(printed().contains("[INFO] [WorldManager] WorldManager NMS-Adapter: relocated(1.20.5+)"));
        assertTrue(printed().contains("PlaceholderAPI gefunden"));
        assertTrue(console("world list").contains("[WorldManager] Geladene Welten:"));
    }

    @Test
    void createMakesVoidNormalAndCustomWorldsAndStoresThem() throws Exception {
        assertTrue(console("world create sky void").contains("[CONSOLE] [WorldManager] Die Welt sky wurde erstellt."));
        console("world create hell normal nether");
        // custom takes an enabled plug-in as generator; PlaceholderAPI is used because the server
        // always enables it at start.
        console("world create gen custom PlaceholderAPI end");

        World sky = Bukkit.getWorld("sky");
        assertVoidSpawn(sky);
        assertEquals(Difficulty.NORMAL, sky.getDifficulty());
        assertEquals(World.Environment.NETHER, Bukkit.getWorld("hell").getEnvironment());
        assertEquals(World.Environment.THE_END, Bukkit.getWorld("gen").getEnvironment());
        String stored = read(pluginFile("worlds.yml"));
        // The newlines and four-space indent tie this check to the YAML layout under the top-level
        // worlds section; a void world is stored as NORMAL with void: true.
        assertTrue(stored.contains("sky:\n    environment: NORMAL\n    worldType: NORMAL\n    void: true"), stored);
        assertTrue(stored.contains("hell:\n    environment: NETHER"), stored);
        assertTrue(stored.contains("generator: PlaceholderAPI"), stored);
    }

    @Test
    void deleteAfterConfirmMovesPlayersAndRemovesFolderAndEntry() throws Exception {
        console("world create doomed normal nether");
        // Alex is sent into the world first so the delete has a player to move out; the folder is
        // taken now because the world object is gone later.
        as("Alex", "changeworld doomed");
        File folder = Bukkit.getWorld("doomed").getWorldFolder();

        // The first delete only asks to confirm, within the 30 seconds set in config.yml.
        assertTrue(console("world delete doomed").contains("Bestätige innerhalb von 30 Sekunden"));
        assertTrue(console("world delete doomed confirm").contains("Die Welt doomed wurde gelöscht."));
        assertNull(Bukkit.getWorld("doomed"));
        assertFalse(folder.exists());
        assertEquals("world", server.join("Alex").getWorld().getName());
        assertFalse(read(pluginFile("worlds.yml")).contains("doomed"));

        // The main world cannot be unloaded, so its folder must stay.
        console("world delete world");
        // The server refuses to unload its first world, so the confirm reports a partial delete
        // and the folder must remain.
        assertTrue(console("world delete world confirm").contains("nicht vollständig gelöscht"));
        assertTrue(Bukkit.getWorld("world").getWorldFolder().exists());
    }

    @Test
    void loadTakesStoredSettingsAndStoresNewAndNestedWorlds() throws Exception {
        console("world create sky void");
        console("world unload sky");
        assertTrue(console("world load sky").contains("Die Welt sky wurde geladen."));
        assertVoidSpawn(Bukkit.getWorld("sky"));

        // A world the plug-in never made: its environment is taken from level.dat on load and then
        // stored.
        write(new File(container, "old/level.dat"), "environment: NETHER\n");
        // A folder under world/dimensions/<namespace>/ is found by its name alone and gets the key
        // mymod:deep.
        new File(container, "world/dimensions/mymod/deep").mkdirs();
        console("world load old");
        assertTrue(console("world load deep").contains("Die Welt deep wurde geladen."));
        assertEquals("mymod:deep", Bukkit.getWorld("deep").getKey().toString());
        String stored = read(pluginFile("worlds.yml"));
        assertTrue(stored.contains("old:\n    environment: NETHER"), stored);
        assertTrue(stored.contains("deep:"), stored);
    }

    @Test
    void unloadMovesPlayersSavesAndRefusesTheLastWorld() {
        console("world create farm normal end");
        as("Alex", "changeworld farm");
        File levelDat = new File(Bukkit.getWorld("farm").getWorldFolder(), "level.dat");
        // Deleting level.dat lets the check below prove that unloading saved the world.
        levelDat.delete();

        assertTrue(console("world unload farm").contains("Die Welt farm wurde entladen."));
        assertNull(Bukkit.getWorld("farm"));
        assertTrue(levelDat.isFile());
        assertEquals("world", server.join("Alex").getWorld().getName());
        assertTrue(console("world unload world").contains("Die letzte geladene Welt kann nicht entladen werden."));
    }

    @Test
    void teleportIsForPlayersAndGoesToTheSpawn() {
        console("world create sky void");
        // Op lets Alex pass the permission gate that /world has by default.
        server.join("Alex").setOp(true);
        assertTrue(as("Alex", "world tp sky").contains("[Alex] [WorldManager] Du bist jetzt in der Welt sky."));
        assertEquals(Bukkit.getWorld("sky").getSpawnLocation(), server.join("Alex").getLocation());
        as("Alex", "changeworld world");
        assertEquals("world", server.join("Alex").getWorld().getName());
        assertTrue(console("world tp sky").contains("nur von Spielern"));
        assertTrue(console("changeworld sky").contains("nur von Spielern"));
        assertTrue(as("Alex", "changeworld nope").contains("Die Welt nope wurde nicht gefunden."));
    }

    @Test
    void listShowsEachWorldWithEnvironmentAndPlayers() {
        console("world create hell normal nether");
        as("Alex", "changeworld hell");
        String list = console("world list");
        assertTrue(list.contains("world (NORMAL, 0 Spieler)"), list);
        assertTrue(list.contains("hell (NETHER, 1 Spieler)"), list);
    }

    @Test
    void infoShowsTheWorldsDetails() {
        World world = Bukkit.getWorld("world");
        String info = console("world info world");
        // The expected values are those of the server's default world at start; the seed is read
        // from the world instead of written out.
        for (String line : new String[] {"Informationen zur Welt world:", "Umgebung: NORMAL", "Typ: DEFAULT",
                "Schwierigkeit: EASY", "Spieler: 0", "Zeit: 0", "Wetter: Klar", "Seed: " + world.getSeed()}) {
            assertTrue(info.contains("[WorldManager] " + line), info);
        }
        assertTrue(console("world info nope").contains("Die Welt nope wurde nicht gefunden."));
    }

    @Test
    void reloadReadsEditedMessagesAndSettings() throws Exception {
        File config = pluginFile("config.yml");
        // Both a setting and a message are changed on disk; after reload the new timeout shows in
        // the delete prompt.
        write(config, read(config).replace("delete-confirmation-timeout-seconds: 30", "delete-confirmation-timeout-seconds: 5")
                .replace("Konfiguration und Nachrichten wurden neu geladen.", "Neu eingelesen."));
        assertTrue(console("world reload").contains("[WorldManager] Neu eingelesen."));
        assertTrue(console("world delete world").contains("innerhalb von 5 Sekunden"));
    }

    @Test
    void helpSendsEveryLineWithThePrefix() {
        String[] lines = console("world help").split("\n");
        // Thirteen help lines, each sent as its own message and so printed on its own line.
        assertEquals(13, lines.length);
        for (String line : lines) {
            assertTrue(line.startsWith("[CONSOLE] [WorldManager] /"), line);
        }
    }

    @Test
    void debugLogsServerAndWorlds() {
        String debug = console("world debug");
        assertTrue(debug.contains("Diagnose gestartet"));
        assertTrue(debug.contains("[INFO] [WorldManager] Welt-Container: " + container.getAbsolutePath()));
        assertTrue(debug.contains(" - world | env=NORMAL | folder="));
        assertTrue(debug.contains("key=minecraft:world"));
        assertTrue(debug.contains("org.bukkit.Server.createWorld(org.bukkit.WorldCreator)"));
        assertTrue(debug.contains("Diagnose abgeschlossen."));
    }

    @Test
    void tabCompletesSubCommandsArgumentsAndWorlds() {
        console("world create sky void");
        var sender = server.getConsoleSender();
        assertEquals(List.of("create"), server.tabComplete(sender, "world cr"));
        assertEquals(List.of("normal", "void", "custom"), server.tabComplete(sender, "world create x "));
        // custom lists enabled plug-ins as generators, in the order the server added them.
        assertEquals(List.of("PlaceholderAPI", "WorldManager"), server.tabComplete(sender, "world create x custom "));
        // With name, type and environment given, the fourth argument offers world types matching
        // f.
        assertEquals(List.of("flat"), server.tabComplete(sender, "world create x normal overworld f"));
        // Upper-case S still finds sky, so matching ignores case.
        assertEquals(List.of("sky"), server.tabComplete(sender, "world tp S"));
        // The empty last argument kept by split(" ", -1) lists every loaded world, in load order.
        assertEquals(List.of("world", "sky"), server.tabComplete(server.join("Alex"), "changeworld "));
    }

    @Test
    void placeholdersDescribeThePlayersWorld() throws Exception {
        var alex = server.join("Alex");
        String all = "%worldmanager_worldname% %worldmanager_worldtime% %worldmanager_worldweather% "
                + "%worldmanager_worldplayers% %worldmanager_worlddifficulty% %worldmanager_worldtype% "
                + "%worldmanager_worldseed% %worldmanager_nope%";
        // An unknown parameter stays as written, since the expansion answers null for it; 1 counts
        // Alex alone.
        assertEquals("world 06:00 Klar 1 EASY DEFAULT " + alex.getWorld().getSeed() + " %worldmanager_nope%",
                PlaceholderAPI.setPlaceholders(alex, all));

        // Both expected times fit hours = (ticks / 1000 + 6) mod 24: 0 gives 06:00 and 18000 gives
        // 24, shown as 00:00; storm true shows Regen.
        write(new File(container, "night/level.dat"), "time: 18000\nstorm: true\n");
        console("world load night");
        as("Alex", "changeworld night");
        assertEquals("00:00 Regen", PlaceholderAPI.setPlaceholders(alex, "%worldmanager_worldtime% %worldmanager_worldweather%"));
    }

    @Test
    void storedWorldsLoadAtStartAndAFailingOneIsSkipped() throws Exception {
        console("world create sky void");
        console("world create broken custom PlaceholderAPI");
        // The second world's generator is renamed to a plug-in that is not installed, so at
        // restart it fails to load while sky must still load.
        write(pluginFile("worlds.yml"), read(pluginFile("worlds.yml")).replace("generator: PlaceholderAPI", "generator: Missing"));
        restart();

        assertVoidSpawn(Bukkit.getWorld("sky"));
        assertNull(Bukkit.getWorld("broken"));
        assertTrue(printed().contains("[WARNING] [WorldManager] Welt 'broken' konnte beim Start nicht geladen werden."));
    }

    @Test
    void permissionGateFollowsTheSetting() throws Exception {
        // The permission check is on by default, so a plain player is denied and gets no
        // completions.
        assertTrue(as("Alex", "world list").contains("[Alex] [WorldManager] Dazu fehlt dir die Berechtigung."));
        assertEquals(List.of(), server.tabComplete(server.join("Alex"), "world "));

        File config = pluginFile("config.yml");
        // Turning it off on disk and reloading must let the same player in.
        write(config, read(config).replace("permission-check: true", "permission-check: false"));
        console("world reload");
        assertTrue(as("Alex", "world list").contains("[Alex] [WorldManager] Geladene Welten:"));
    }
}
