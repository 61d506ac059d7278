/*
 * Keeps WorldEntry objects in an insertion-ordered map keyed by lower-cased name and mirrors them
 * to a YAML file under a worlds section. The constructor loads the file once. Each put and remove
 * rewrites the whole file, while all() exposes the live map, so changes made through it are only
 * written on the next save.
 */
package net.privivio.plugin.data;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import net.privivio.plugin.WorldManagerPlugin;

import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Persists the data of managed worlds in a YAML file inside the plugin's
 * data folder. Keys are the world names in lower case.
 */
public class WorldStorage {

    private final WorldManagerPlugin plugin;
    private final File file;
    private final Map<String, WorldEntry> entries = new LinkedHashMap<>();

    public WorldStorage(WorldManagerPlugin plugin) {
        this.plugin = plugin;
        // The file name comes from the config manager, so that manager must be ready before this
        // constructor runs.
        this.file = new File(plugin.getDataFolder(), plugin.getConfigManager().worldsFileName());
        load();
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = yaml.getConfigurationSection("worlds");
        if (section == null) {
            return;
        }
        for (String name : section.getKeys(false)) {
            try {
                // Missing keys default to NORMAL, false and null. An unknown enum name makes
                // valueOf throw IllegalArgumentException, which skips only that world and logs a
                // warning.
                String envName = section.getString(name + ".environment", "NORMAL");
                String typeName = section.getString(name + ".worldType", "NORMAL");
                boolean voidWorld = section.getBoolean(name + ".void", false);
                String generatorName = section.getString(name + ".generator", null);
                World.Environment environment = World.Environment.valueOf(envName);
                WorldType worldType = WorldType.valueOf(typeName);
                // Two saved names that differ only in case end up under one key, and the one read
                // later replaces the earlier one.
                entries.put(name.toLowerCase(), new WorldEntry(name, environment, worldType, voidWorld, generatorName));
            } catch (IllegalArgumentException ex) {
                plugin.getLogger().log(Level.WARNING,
                        "Konnte gespeicherte Welt '" + name + "' nicht laden: " + ex.getMessage());
            }
        }
    }

    public void save() {
        YamlConfiguration yaml = new YamlConfiguration();
        for (WorldEntry entry : entries.values()) {
            // Entries are written under their original-cased name, so a load after a save restores
            // the same names.
            String base = "worlds." + entry.getName();
            yaml.set(base + ".environment", entry.getEnvironment().name());
            yaml.set(base + ".worldType", entry.getWorldType().name());
            yaml.set(base + ".void", entry.isVoidWorld());
            if (entry.getGeneratorName() != null) {
                yaml.set(base + ".generator", entry.getGeneratorName());
            }
        }
        // A failed write is logged as severe and not rethrown, so callers of put and remove cannot
        // tell that it failed.
        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            yaml.save(file);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "Konnte worlds.yml nicht speichern", ex);
        }
    }

    public void put(WorldEntry entry) {
        // Replaces any existing entry whose name matches in any case.
        entries.put(entry.getName().toLowerCase(), entry);
        save();
    }

    public void remove(String name) {
        entries.remove(name.toLowerCase());
        save();
    }

    public WorldEntry get(String name) {
        return entries.get(name.toLowerCase());
    }

    public boolean contains(String name) {
        return entries.containsKey(name.toLowerCase());
    }

    public Map<String, WorldEntry> all() {
        // Returns the internal map itself, so edits made through it skip save().
        return entries;
    }
}
