/*
 * Lets a player switch worlds by name: it checks that the sender is a player and that a name was
 * given, then hands the teleport to the world command so both commands share its lookup and
 * messages; tab completion offers loaded world names.
 */
package net.privivio.plugin.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.privivio.plugin.WorldManagerPlugin;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Implements {@code /changeworld <name>}: moves the player to the spawn of a loaded world.
 */
public class ChangeWorldCommand implements CommandExecutor, TabCompleter {

    private final WorldManagerPlugin plugin;

    public ChangeWorldCommand(WorldManagerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks get the player-only message, as only a Player can be moved.
        if (!(sender instanceof Player)) {
            plugin.getConfigManager().send(sender, "general.player-only");
            return true;
        }
        if (args.length < 1) {
            plugin.getConfigManager().send(sender, "general.usage",
                    Collections.singletonMap("%usage%", "/changeworld <name>"));
            return true;
        }
        // The same teleport as /world tp, with its messages.
        plugin.getWorldCommand().teleportPlayerToWorld((Player) sender, args[0]);
        // Always true, so Bukkit never adds the usage line from plugin.yml after these messages.
        return true;
    }

    /**
     * Loaded world names for the first argument, matched case-insensitively by prefix.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length != 1) {
            return new ArrayList<>();
        }
        // E.g. typing S gives s, which matches sky; only the first argument is completed, any
        // other position gets an empty list.
        String lower = args[0].toLowerCase();
        return Bukkit.getWorlds().stream().map(World::getName)
                .filter(name -> name.toLowerCase().startsWith(lower)).collect(Collectors.toList());
    }
}
