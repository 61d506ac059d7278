/*
 * Bukkit plugin entry point that builds the shared config, world storage and adapter registry in
 * onEnable, then hooks up the world and changeworld commands, registers placeholders when
 * PlaceholderAPI is installed, and can reload stored worlds. Services are created before the
 * commands and the placeholder expansion, which receive this plugin and can reach the services
 * through the getters.
 */
package net.privivio.plugin;

import java.util.logging.Level;

import net.privivio.plugin.commands.ChangeWorldCommand;
import net.privivio.plugin.commands.WorldCommand;
import net.privivio.plugin.compat.NmsAdapterRegistry;
import net.privivio.plugin.compat.VoidChunkGenerator;
import net.privivio.plugin.compat.WorldCreatorCompat;
import net.privivio.plugin.config.ConfigManager;
import net.privivio.plugin.data.WorldEntry;
import net.privivio.plugin.data.WorldStorage;
import net.privivio.plugin.placeholder.WorldManagerExpansion;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldManagerPlugin extends JavaPlugin {

    private ConfigManager configManager;
    private WorldStorage worldStorage;
    private NmsAdapterRegistry nmsAdapterRegistry;
    private WorldCommand worldCommand;

    @Override
    public void onEnable() {
        // Bukkit only writes the bundled config.yml when none exists, so ConfigManager reads an
        // existing file from here on.
        saveDefaultConfig();
        configManager = new ConfigManager(this);

        nmsAdapterRegistry = new NmsAdapterRegistry(this);
        worldStorage = new WorldStorage(this);

        worldCommand = new WorldCommand(this);
        // The command must be declared in plugin.yml, because getCommand returns null for unknown
        // names and the setExecutor call would then throw.
        PluginCommand worldPluginCommand = getCommand("world");
        worldPluginCommand.setExecutor(worldCommand);
        worldPluginCommand.setTabCompleter(worldCommand);

        ChangeWorldCommand changeWorldCommand = new ChangeWorldCommand(this);
        PluginCommand changeWorldPluginCommand = getCommand("changeworld");
        changeWorldPluginCommand.setExecutor(changeWorldCommand);
        changeWorldPluginCommand.setTabCompleter(changeWorldCommand);

        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new WorldManagerExpansion(this).register();
            getLogger().info("PlaceholderAPI gefunden - Platzhalter wurden registriert.");
        } else {
            getLogger().warning("PlaceholderAPI wurde nicht gefunden - %worldmanager_*% Platzhalter sind deaktiviert.");
        }

        // Auto-loading runs last, after storage and config exist, because it reads both.
        if (configManager.autoLoadOnStartup()) {
            autoLoadStoredWorlds();
        }
    }

    @Override
    public void onDisable() {
    }

    private void autoLoadStoredWorlds() {
        // Entries whose world the server already has loaded are skipped, so a world is never
        // created twice.
        for (WorldEntry entry : worldStorage.all().values()) {
            if (Bukkit.getWorld(entry.getName()) != null) {
                continue;
            }

            try {
                // A void entry gets a VoidChunkGenerator; any other entry passes a null generator
                // and leaves generation to its stored generator name and world type.
                World world = WorldCreatorCompat.createOrLoad(
                    entry.getName(),
                    configManager.defaultNamespace(),
                    entry.getEnvironment(),
                    entry.getWorldType(),
                    entry.isVoidWorld() ? new VoidChunkGenerator() : null,
                    entry.getGeneratorName(),
                    getLogger()
                );

                // A null result is logged and skipped, so spawn adjustment only runs on a world
                // that actually loaded.
                if (world == null) {
                    getLogger().warning("Welt '" + entry.getName() + "' konnte beim Start nicht geladen werden.");
                    continue;
                }

                if (entry.isVoidWorld()) {
                    VoidChunkGenerator.applySpawn(world);
                }
            } catch (RuntimeException ex) {
                getLogger().log(Level.SEVERE, "Fehler beim automatischen Laden der Welt '" + entry.getName() + "'", ex);
            }
        }
    }

    /**
     * These getters return null until onEnable has run.
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    public WorldStorage getWorldStorage() {
        return worldStorage;
    }

    public NmsAdapterRegistry getNmsAdapterRegistry() {
        return nmsAdapterRegistry;
    }

    public WorldCommand getWorldCommand() {
        return worldCommand;
    }
}
