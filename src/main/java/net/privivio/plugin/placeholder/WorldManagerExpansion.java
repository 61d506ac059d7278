/*
 * Answers PlaceholderAPI requests with facts about the world the requesting player is in: name,
 * time, weather, player count, difficulty, type and seed. Keys match case-insensitively; type and
 * seed go through the plugin's version adapter, and weather text comes from configured messages.
 */
package net.privivio.plugin.placeholder;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.privivio.plugin.WorldManagerPlugin;
import net.privivio.plugin.compat.NmsAdapter;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class WorldManagerExpansion extends PlaceholderExpansion {

    private final WorldManagerPlugin plugin;

    public WorldManagerExpansion(WorldManagerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "worldmanager";
    }

    @Override
    public String getAuthor() {
        return "WorldManager";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps this expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        if (player == null) {
            // With no player there is no world to describe, so an empty string is returned.
            return "";
        }

        World world = player.getWorld();
        NmsAdapter adapter = plugin.getNmsAdapterRegistry().adapter();

        return switch (params.toLowerCase()) {
            case "worldname" -> world.getName();
            case "worldtime" -> formatTime(world.getTime());
            case "worldweather" -> world.hasStorm() ? plugin.getConfigManager().rawMessage("info.weather.rain") : plugin.getConfigManager().rawMessage("info.weather.clear");
            case "worldplayers" -> String.valueOf(world.getPlayers().size());
            case "worlddifficulty" -> world.getDifficulty().name();
            case "worldtype" -> adapter.resolveWorldTypeName(world);
            case "worldseed" -> String.valueOf(adapter.resolveSeed(world));
            // Null tells PlaceholderAPI the key is unknown to this expansion.
            default -> null;
        };
    }

    /**
     * Shifts by 6000 ticks so tick 0 reads 06:00, at 1000 ticks per hour; e.g. 1000 gives 7000 %
     * 24000 * 60 / 1000 = 420 minutes, or 07:00, and 18000 wraps to 00:00.
     */
    private String formatTime(long ticks) {
        // Convert Minecraft ticks to HH:MM format
        long totalMinutes = (ticks + 6000) % 24000 * 60 / 1000;
        long hours = (totalMinutes / 60) % 24;
        long minutes = totalMinutes % 60;
        return String.format("%02d:%02d", hours, minutes);
    }
}
