/*
 * Reads settings, each with a fallback default, and builds chat messages from the messages
 * section: a key is looked up and its placeholders replaced, then on sending the prefix is put in
 * front and & colour codes are translated. The FileConfiguration is held in a field, and reload
 * swaps it after Bukkit re-reads the file.
 */
package net.privivio.plugin.config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.privivio.plugin.WorldManagerPlugin;
import net.privivio.plugin.util.MessageUtil;

import org.bukkit.ChatColor;
import org.bukkit.Difficulty;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Settings and messages from the plugin's config.yml. Every getter reads the current
 * configuration, so values change with the next {@link #reload()}.
 */
public class ConfigManager {

    private final WorldManagerPlugin plugin;
    private FileConfiguration config;

    public ConfigManager(WorldManagerPlugin plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
    }

    public void reload() {
        // Must come first: getConfig alone would hand back the copy already in memory and miss
        // edits on disk.
        plugin.reloadConfig();
        config = plugin.getConfig();
    }

    public boolean autoLoadOnStartup() {
        return config.getBoolean("settings.auto-load-on-startup", true);
    }

    public String defaultNamespace() {
        return config.getString("settings.default-namespace", "minecraft");
    }

    public String worldsFileName() {
        return config.getString("settings.worlds-file", "worlds.yml");
    }

    public boolean isPermissionCheckEnabled() {
        return config.getBoolean("settings.permission-check", true);
    }

    public String worldPermissionNode() {
        return config.getString("settings.permission-node", "worldmanager.use");
    }

    public Difficulty defaultDifficulty() {
        // Upper-cased first so easy works too; any other name makes valueOf throw
        // IllegalArgumentException.
        return Difficulty.valueOf(config.getString("settings.default-difficulty", "NORMAL").toUpperCase());
    }

    public int deleteConfirmationTimeoutSeconds() {
        return config.getInt("settings.delete-confirmation-timeout-seconds", 30);
    }

    /** The prefix as written in the file, colour codes included. */
    public String getPrefix() {
        return config.getString("messages.prefix", "");
    }

    public void send(CommandSender sender, String key) {
        send(sender, key, Collections.emptyMap());
    }

    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        // Prefix and message are joined before translation, so & codes in both are turned into
        // colours in one pass.
        MessageUtil.send(sender, getPrefix() + replace(message(key), placeholders));
    }

    public String rawMessage(String key) {
        return rawMessage(key, Collections.emptyMap());
    }

    /** Without prefix and with colours already applied, for sendMessage and other messages. */
    public String rawMessage(String key, Map<String, String> placeholders) {
        return ChatColor.translateAlternateColorCodes('&', replace(message(key), placeholders));
    }

    public List<String> messageList(String key) {
        // A missing key gives an empty list, not null.
        return config.getStringList("messages." + key);
    }

    // A missing key shows the key itself, so the gap is visible in chat.
    private String message(String key) {
        return config.getString("messages." + key, key);
    }

    private String replace(String text, Map<String, String> placeholders) {
        // Keys are replaced in the map's order on the text so far, e.g. %usage% becomes
        // /changeworld <name>; an empty map returns the text unchanged.
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            text = text.replace(placeholder.getKey(), placeholder.getValue());
        }
        return text;
    }
}
