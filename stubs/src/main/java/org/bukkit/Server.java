// Stand-in of the Bukkit server, for running WorldManager without one: a 1.21 server in a plain
// package whose world container is the server folder. It holds worlds, players and plug-ins,
// dispatches commands and prints what senders are told and what is logged.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final File container;
    private final PrintStream out;
    private final Logger logger;
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final ConsoleCommandSender console;

    /** Starts in the given folder: loads the default world "world" and PlaceholderAPI. */
    public Server(File container, PrintStream out) {
        this.container = container;
        this.out = out;
        this.logger = createLogger("Server");
        this.console = new ConsoleCommandSender(out);
        Bukkit.setServer(this);
        createWorld(new WorldCreator("world"));
        pluginManager.enablePlugin(pluginManager.addPlugin(new PlaceholderAPIPlugin(),
                new PluginDescriptionFile("PlaceholderAPI", "2.11.6", PlaceholderAPIPlugin.class.getName())));
    }

    public String getVersion() {
        return "StandIn (MC: 1.21.4)";
    }

    public String getBukkitVersion() {
        return "1.21.4-R0.1-SNAPSHOT";
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Logger getLogger() {
        return logger;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public File getWorldContainer() {
        return container;
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /** The named player, who joins at the default world's spawn on first use. */
    public Player join(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, out, getWorlds().get(0).getSpawnLocation()));
    }

    /**
     * Returns the loaded world of that name, else loads or makes the folder {@code <container>/<name>}.
     * A generator name {@code Plugin[:id]} is asked of that plug-in; null when it is not loaded.
     */
    public World createWorld(WorldCreator creator) {
        World loaded = getWorld(creator.name());
        if (loaded != null) {
            return loaded;
        }
        ChunkGenerator generator = creator.generator();
        if (generator == null && creator.generatorName != null) {
            String[] split = creator.generatorName.split(":", 2);
            Plugin plugin = pluginManager.getPlugin(split[0]);
            if (plugin == null || !plugin.isEnabled()) {
                logger.severe("Could not set generator for world '" + creator.name() + "': Plugin '" + split[0]
                        + "' does not exist or is not enabled");
                return null;
            }
            generator = plugin.getDefaultWorldGenerator(creator.name(), split.length > 1 ? split[1] : null);
        }
        World world = new World(this, creator, generator);
        worlds.put(world.getName(), world);
        logger.info("Preparing level \"" + world.getName() + "\"");
        return world;
    }

    /** The default world can't be unloaded; level.dat is written when asked to save. */
    public boolean unloadWorld(World world, boolean save) {
        if (world == getWorlds().get(0) || worlds.remove(world.getName()) == null) {
            return false;
        }
        if (save) {
            world.save();
        }
        return true;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = findCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** What the command's tab completer offers for the last, possibly empty, argument. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand command = findCommand(parts[0]);
        if (command == null || parts.length < 2) {
            return Collections.emptyList();
        }
        return command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    private PluginCommand findCommand(String label) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.isEnabled() ? ((JavaPlugin) plugin).getCommand(label.toLowerCase()) : null;
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    /** A logger that prints "[LEVEL] [name] message" where senders' messages go too. */
    public Logger createLogger(String name) {
        Logger created = Logger.getAnonymousLogger();
        created.setUseParentHandlers(false);
        created.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage()
                        + (record.getThrown() == null ? "" : " " + record.getThrown()));
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        });
        return created;
    }
}
