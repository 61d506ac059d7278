/*
 * Implements the /world command and its tab completion for creating, deleting, loading, unloading,
 * teleporting to, listing and inspecting worlds. onCommand checks the permission gate and then
 * dispatches on the first argument to a handler; each handler validates its own arguments and
 * reports back through ConfigManager message keys. Creation and loading both go through
 * WorldCreatorCompat.createOrLoad and record a WorldEntry in the plugin's world storage, which
 * load later reads back. Deletion is two-step: a first call records a timestamp in
 * pendingDeleteConfirmation, and a matching "confirm" call inside the timeout does the deletion.
 * Folder lookups cover both top-level world folders and worlds nested under
 * dimensions/<namespace>/.
 */
package net.privivio.plugin.commands;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.privivio.plugin.WorldManagerPlugin;
import net.privivio.plugin.compat.NmsAdapter;
import net.privivio.plugin.compat.VoidChunkGenerator;
import net.privivio.plugin.compat.WorldCreatorCompat;
import net.privivio.plugin.config.ConfigManager;
import net.privivio.plugin.data.WorldEntry;
import net.privivio.plugin.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Implements the {@code /world} command and all of its sub-commands
 * ({@code create}, {@code delete}, {@code load}, {@code unload},
 * {@code teleport}, {@code list}, {@code info}, {@code reload}).
 */
public class WorldCommand implements CommandExecutor, TabCompleter {

    /**
     * Offered by tab completion for the first argument; "teleport" is accepted by onCommand but is
     * not listed here.
     */
    private static final List<String> SUBCOMMANDS = Arrays.asList(
            "create", "delete", "load", "unload", "tp", "list", "info", "reload", "help", "debug");
    /**
     * The second argument of create: "void" uses VoidChunkGenerator, "custom" takes a generator
     * name, and "normal" takes an environment.
     */
    private static final List<String> BASE_TYPES = Arrays.asList("normal", "void", "custom");
    private static final List<String> ENVIRONMENTS = Arrays.asList("overworld", "nether", "end");
    private static final List<String> WORLD_TYPES = Arrays.asList("normal", "flat", "amplified");

    private final WorldManagerPlugin plugin;
    private final ConfigManager cfg;
    /**
     * Key is the sender name plus ":" plus the lowercased world name, for example "Alex:skyblock";
     * the value is the System.currentTimeMillis() time of the delete request. Entries live only in
     * memory.
     */
    private final Map<String, Long> pendingDeleteConfirmation = new HashMap<>();

    public WorldCommand(WorldManagerPlugin plugin) {
        this.plugin = plugin;
        this.cfg = plugin.getConfigManager();
    }

    private boolean hasPermission(CommandSender sender) {
        // With the check disabled in config, every sender passes, including for tab completion.
        if (!cfg.isPermissionCheckEnabled()) {
            return true;
        }
        return sender.hasPermission(cfg.worldPermissionNode());
    }

    /**
     * Always returns true, even on bad input, so Bukkit never prints the plugin.yml usage text;
     * usage is sent through sendUsage instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command,
            String label, String[] args) {
        if (!hasPermission(sender)) {
            cfg.send(sender, "general.no-permission");
            return true;
        }
        if (args.length == 0) {
            sendUsage(sender, "/world <create|delete|load|unload|tp|list|info|reload>");
            return true;
        }
        // Only the sub-command is lowercased; world names in later arguments keep their case.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "create": handleCreate(sender, args); break;
            case "delete": handleDelete(sender, args); break;
            case "load": handleLoad(sender, args); break;
            case "unload": handleUnload(sender, args); break;
            case "tp":
            case "teleport": handleTeleport(sender, args); break;
            case "list": handleList(sender); break;
            case "info": handleInfo(sender, args); break;
            case "reload":
                // Reloads the shared ConfigManager in place, so the cfg reference held here sees
                // the new values.
                cfg.reload();
                cfg.send(sender, "general.reload");
                break;
            case "help": sendHelp(sender); break;
            case "debug": handleDebug(sender, args); break;
            default: sendUsage(sender, "/world <create|delete|load|unload|tp|list|info|reload>"); break;
        }
        return true;
    }

    /**
     * Logs read-only diagnostics about the server, its loaded worlds and the
     * world/dimension related API methods and classes found via reflection.
     */
    private void handleDebug(CommandSender sender, String[] args) {
        // Output goes to the server log, not to the sender; the sender only gets the start and
        // finish messages.
        cfg.send(sender, "debug.started");
        Logger log = plugin.getLogger();
        log.info("========== WorldManager /world debug ==========");
        log.info("Bukkit.getVersion(): " + Bukkit.getVersion());
        log.info("Bukkit.getBukkitVersion(): " + Bukkit.getBukkitVersion());
        log.info("Server-Implementierung: " + Bukkit.getServer().getClass().getName());
        log.info("Welt-Container: " + Bukkit.getWorldContainer().getAbsolutePath());

        log.info("---- Bukkit.getWorlds() ----");
        for (World world : Bukkit.getWorlds()) {
            log.info(" - " + world.getName() + " | env=" + world.getEnvironment()
                    + " | folder=" + world.getWorldFolder().getAbsolutePath()
                    + " | key=" + safeKey(world));
        }

        log.info("---- org.bukkit.Server: Methoden mit 'world' oder 'dimension' im Namen ----");
        // Needles must be lowercase because dumpMatchingMethods compares them with the lowercased
        // method name.
        dumpMatchingMethods(log, Server.class, "world", "dimension");

        log.info("---- org.bukkit.WorldCreator: alle Methoden ----");
        // An empty needle makes dumpMatchingMethods list every public method.
        dumpMatchingMethods(log, WorldCreator.class, "");

        log.info("---- Suche nach Klassen mit 'Dimension' im Namen (io.papermc.paper.*) ----");
        String[] guesses = {
            "io.papermc.paper.world.creator.WorldCreator",
            "io.papermc.paper.world.WorldCreator",
            "io.papermc.paper.world.DimensionKey",
            "io.papermc.paper.world.Dimension",
            "io.papermc.paper.dimension.DimensionManager",
            "org.bukkit.DimensionKey"
        };
        // Each name is probed with Class.forName; the ones absent on this server throw
        // ClassNotFoundException and are skipped, so the list logs only the classes that are
        // present.
        for (String className : guesses) {
            try {
                Class<?> found = Class.forName(className);
                log.info(" GEFUNDEN: " + found.getName());
                dumpMatchingMethods(log, found, "");
            } catch (ClassNotFoundException ignored) {
                // Klasse ist auf diesem Server nicht vorhanden.
            }
        }
        log.info("========== Ende der Diagnose - bitte diesen Ausschnitt aus der Konsole teilen ==========");
        cfg.send(sender, "debug.finished");
    }

    /**
     * World.getKey is looked up by reflection so this still works on servers whose World type
     * lacks that method, in which case "n/a" is logged.
     */
    private String safeKey(World world) {
        try {
            Method getKey = World.class.getMethod("getKey");
            Object key = getKey.invoke(world);
            return String.valueOf(key);
        } catch (ReflectiveOperationException ignored) {
            return "n/a";
        }
    }

    /**
     * Lists public methods, including inherited ones, from Class.getMethods whose lowercased name
     * contains any needle. For example, with needles "world" and "dimension", getWorlds matches
     * because "getworlds" contains "world".
     */
    private void dumpMatchingMethods(Logger log, Class<?> type, String... nameContains) {
        // No needles, or one empty needle, means list everything.
        boolean dumpAll = nameContains.length == 0 || (nameContains.length == 1 && nameContains[0].isEmpty());
        for (Method method : type.getMethods()) {
            String lower = method.getName().toLowerCase();
            boolean matches = dumpAll;
            if (!dumpAll) {
                for (String needle : nameContains) {
                    if (lower.contains(needle)) {
                        matches = true;
                        break;
                    }
                }
            }
            if (matches) {
                log.info("   " + method.toGenericString());
            }
        }
    }

    /**
     * Argument layouts: "create <name> void"; "create <name> custom <generator> [env]"; "create
     * <name> normal <env>", plus a required world type when env is overworld. Example: "create sky
     * normal nether" gives NETHER with WorldType.NORMAL; "create sky normal overworld" stops at
     * the usage message because the type is missing.
     */
    private void handleCreate(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sendUsage(sender, "/world create <name> <normal|void|custom> [overworld|nether|end] [normal|flat|amplified|generatorPlugin]");
            return;
        }
        String name = args[1];
        // The pattern allows only letters, digits, '_' and '-', so the name cannot contain path
        // separators or dots.
        if (!isValidWorldName(name)) {
            cfg.send(sender, "general.invalid-world-name");
            return;
        }
        // A name is taken if the world is loaded, if a top-level folder with level.dat exists, or
        // if a nested dimension folder has that name.
        if (Bukkit.getWorld(name) != null || worldFolderExists(name)
                || findNestedDimension(name) != null) {
            cfg.send(sender, "world.exists", placeholders("%name%", name));
            return;
        }

        String baseType = args[2].toLowerCase();
        if (!BASE_TYPES.contains(baseType)) {
            cfg.send(sender, "world.invalid-type");
            return;
        }

        // For void worlds no further arguments are read, so environment and world type stay
        // NORMAL.
        boolean isVoid = baseType.equals("void");
        boolean isCustom = baseType.equals("custom");
        World.Environment environment = World.Environment.NORMAL;
        WorldType worldType = WorldType.NORMAL;
        String generatorName = null;

        if (isCustom) {
            if (args.length < 4) {
                sendUsage(sender, "/world create <name> custom <generatorPlugin[:id]> [overworld|nether|end]");
                return;
            }
            generatorName = args[3];
            if (args.length >= 5) {
                String envArg = args[4].toLowerCase();
                if (!ENVIRONMENTS.contains(envArg)) {
                    cfg.send(sender, "world.invalid-environment");
                    return;
                }
                environment = toEnvironment(envArg);
            }
        } else if (!isVoid) {
            if (args.length < 4) {
                sendUsage(sender, "/world create <name> normal <overworld|nether|end> [normal|flat|amplified]");
                return;
            }
            String envArg = args[3].toLowerCase();
            if (!ENVIRONMENTS.contains(envArg)) {
                cfg.send(sender, "world.invalid-environment");
                return;
            }
            environment = toEnvironment(envArg);
            // Nether and end take no world type; any extra argument after them is ignored and
            // worldType stays NORMAL.
            if (envArg.equals("overworld")) {
                if (args.length < 5) {
                    sendUsage(sender, "/world create <name> normal overworld <normal|flat|amplified>");
                    return;
                }
                String typeArg = args[4].toLowerCase();
                if (!WORLD_TYPES.contains(typeArg)) {
                    cfg.send(sender, "world.invalid-world-type");
                    return;
                }
                worldType = toWorldType(typeArg);
            }
        }

        World created;
        try {
            // A void world gets a fresh VoidChunkGenerator; otherwise a null generator is passed
            // and generatorName, which is non-null only for custom, is handed to createOrLoad.
            created = WorldCreatorCompat.createOrLoad(name, cfg.defaultNamespace(), environment, worldType,
                    isVoid ? new VoidChunkGenerator() : null, generatorName, plugin.getLogger());
        } catch (RuntimeException ex) {
            plugin.getLogger().severe("Fehler beim Erstellen der Welt '" + name + "': " + ex);
            cfg.send(sender, "general.unexpected-error", placeholders("%error%", String.valueOf(ex.getMessage())));
            return;
        }
        // A null result without an exception is treated as a failed creation; custom worlds also
        // get a hint naming the generator argument.
        if (created == null) {
            cfg.send(sender, "world.create-failed");
            if (isCustom) {
                sender.sendMessage(cfg.rawMessage("world.create-failed-generator-hint",
                        placeholders("%generator%", generatorName)));
            }
            return;
        }
        // Difficulty and the void spawn are applied only after a world exists, and the storage
        // entry is written last, so failed creations leave no entry.
        created.setDifficulty(cfg.defaultDifficulty());
        if (isVoid) {
            VoidChunkGenerator.applySpawn(created);
        }
        plugin.getWorldStorage().put(new WorldEntry(name, environment, worldType, isVoid, generatorName));
        cfg.send(sender, "world.created", placeholders("%name%", name));
    }

    /**
     * Run twice: "delete <name>" opens a confirmation window and "delete <name> confirm" within
     * cfg.deleteConfirmationTimeoutSeconds() performs it. Example with a timeout of 30: a request
     * at t=0 ms and a confirm at t=20000 ms deletes, while a confirm at t=31000 ms finds the entry
     * purged and opens a new window instead.
     */
    private void handleDelete(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sendUsage(sender, "/world delete <name>");
            return;
        }
        String name = args[1];
        // Neben geladenen Welten auch Ordner auf der Platte beruecksichtigen
        // (Top-Level-Welten und verschachtelte Dimensionen).
        boolean topLevel = worldFolderExists(name);
        World loadedWorld = Bukkit.getWorld(name);
        // The nested lookup runs only when neither a top-level folder nor a loaded world matched,
        // so nested stays null in those cases.
        NestedDimension nested = (!topLevel && loadedWorld == null) ? findNestedDimension(name) : null;
        if (!topLevel && loadedWorld == null && nested == null) {
            cfg.send(sender, "world.not-exists", placeholders("%name%", name));
            return;
        }
        long timeoutMillis = cfg.deleteConfirmationTimeoutSeconds() * 1000L;
        long now = System.currentTimeMillis();
        // Expired requests from all senders are purged on every delete call; an entry older than
        // the timeout is thus never seen as pending.
        pendingDeleteConfirmation.entrySet().removeIf(e -> now - e.getValue() > timeoutMillis);

        boolean confirmArgPresent = args.length >= 3 && args[2].equalsIgnoreCase("confirm");
        String key = sender.getName() + ":" + name.toLowerCase();
        Long requestedAt = pendingDeleteConfirmation.get(key);
        boolean stillPending = requestedAt != null;

        if (confirmArgPresent && stillPending) {
            pendingDeleteConfirmation.remove(key);
            // Re-reads the world at confirm time, because it may have been loaded or unloaded
            // since the first call.
            World world = Bukkit.getWorld(name);
            File targetFolder;
            if (world != null) {
                // Move players out to the first other loaded world before unloading.
                for (Player player : world.getPlayers()) {
                    // The fallback is the first loaded world that is not the target; if none
                    // exists, players stay and the unload below is expected to fail.
                    World fallback = Bukkit.getWorlds().stream().filter(w -> !w.equals(world))
                            .findFirst().orElse(null);
                    if (fallback != null) {
                        player.teleport(fallback.getSpawnLocation());
                    }
                }
                targetFolder = world.getWorldFolder();
                // The world is not saved because its folder is deleted right after; a world that
                // stays loaded (main world, players not moved) keeps its folder.
                if (!Bukkit.unloadWorld(world, false)) {
                    cfg.send(sender, "world.delete-failed");
                    return;
                }
            } else if (nested != null) {
                // Nested worlds are deleted from their dimensions/<namespace>/<name> folder found
                // above.
                targetFolder = nested.folder;
            } else {
                // Reached only for an unloaded top-level world; worldFolderExists already
                // confirmed that name is a direct child of the world container.
                targetFolder = new File(Bukkit.getWorldContainer(), name);
            }
            boolean deleted = deleteDirectory(targetFolder);
            // The stored entry is dropped whether or not the folder removal reports success.
            plugin.getWorldStorage().remove(name);
            if (deleted) {
                cfg.send(sender, "world.deleted", placeholders("%name%", name));
            } else {
                cfg.send(sender, "world.delete-failed");
            }
            return;
        }
        // Both a plain delete and an unmatched confirm fall through to record a new request, so a
        // late confirm restarts the timer.
        if (confirmArgPresent && !stillPending) {
            // A confirm without a pending request starts a fresh request.
            cfg.send(sender, "world.delete-confirm-expired", placeholders("%name%", name));
        }
        pendingDeleteConfirmation.put(key, now);
        cfg.send(sender, "world.delete-confirm", placeholders("%name%", name, "%seconds%",
                String.valueOf(cfg.deleteConfirmationTimeoutSeconds())));
    }

    /**
     * The world's settings come from the stored WorldEntry when there is one; otherwise
     * environment defaults to NORMAL or to an optional third argument, with a normal world type,
     * no void generator and no generator name.
     */
    private void handleLoad(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sendUsage(sender, "/world load <name>");
            return;
        }
        String name = args[1];
        if (Bukkit.getWorld(name) != null) {
            cfg.send(sender, "world.already-loaded", placeholders("%name%", name));
            return;
        }
        boolean topLevel = worldFolderExists(name);
        NestedDimension nested = topLevel ? null : findNestedDimension(name);
        if (!topLevel && nested == null) {
            cfg.send(sender, "world.not-found", placeholders("%name%", name));
            return;
        }
        WorldEntry entry = plugin.getWorldStorage().get(name);
        World.Environment environment = entry != null ? entry.getEnvironment() : World.Environment.NORMAL;
        WorldType worldType = entry != null ? entry.getWorldType() : WorldType.NORMAL;
        boolean isVoid = entry != null && entry.isVoidWorld();
        String generatorName = entry != null ? entry.getGeneratorName() : null;
        // The environment argument is used only when no stored entry exists, and an unknown value
        // is ignored without a message, leaving NORMAL.
        if (entry == null && args.length >= 3) {
            String envArg = args[2].toLowerCase();
            if (ENVIRONMENTS.contains(envArg)) {
                environment = toEnvironment(envArg);
            }
        }

        // Nested dimensions load under the namespace of the folder they were found in; top-level
        // worlds use the configured default namespace.
        String namespace = (nested != null) ? nested.namespace : cfg.defaultNamespace();
        World world = WorldCreatorCompat.createOrLoad(name, namespace, environment, worldType,
                isVoid ? new VoidChunkGenerator() : null, generatorName, plugin.getLogger());
        if (world == null) {
            cfg.send(sender, "world.load-failed");
            return;
        }
        if (isVoid) {
            VoidChunkGenerator.applySpawn(world);
        }
        // An existing entry is kept unchanged; a new one records the environment the server
        // actually gave the world.
        if (!plugin.getWorldStorage().contains(name)) {
            plugin.getWorldStorage().put(new WorldEntry(name, world.getEnvironment(), worldType, isVoid, generatorName));
        }
        cfg.send(sender, "world.loaded", placeholders("%name%", name));
    }

    private void handleUnload(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sendUsage(sender, "/world unload <name> [save:true|false]");
            return;
        }
        String name = args[1];
        World world = Bukkit.getWorld(name);
        if (world == null) {
            cfg.send(sender, "world.already-unloaded", placeholders("%name%", name));
            return;
        }
        // Saving defaults to true. Boolean.parseBoolean is true only for "true" in any case, so
        // "save:true" or "yes" both give false.
        boolean save = args.length < 3 || Boolean.parseBoolean(args[2]);
        World fallback = Bukkit.getWorlds().stream().filter(w -> !w.equals(world)).findFirst()
                .orElse(null);
        // Refuses to unload the only loaded world, since its players would have nowhere to go.
        if (fallback == null) {
            cfg.send(sender, "world.unload-last-world");
            return;
        }
        for (Player player : world.getPlayers()) {
            player.teleport(fallback.getSpawnLocation());
        }
        boolean unloaded = Bukkit.unloadWorld(world, save);
        if (unloaded) {
            cfg.send(sender, "world.unloaded", placeholders("%name%", name));
        } else {
            cfg.send(sender, "world.unload-failed");
        }
    }

    private void handleTeleport(CommandSender sender, String[] args) {
        // Console and other non-player senders are refused before argument checks.
        if (!(sender instanceof Player)) {
            cfg.send(sender, "general.player-only");
            return;
        }
        if (args.length < 2) {
            sendUsage(sender, "/world tp <name>");
            return;
        }
        teleportPlayerToWorld((Player) sender, args[1]);
    }

    /**
     * Teleports the given player to the spawn of the named, loaded world
     * (exact name match, like the rest of {@code /world}).
     */
    public void teleportPlayerToWorld(Player player, String name) {
        // Public so other code can send a player here; messages go to the player rather than to a
        // separate sender.
        World world = Bukkit.getWorld(name);
        if (world == null) {
            cfg.send(player, "world.not-found", placeholders("%name%", name));
            return;
        }
        player.teleport(world.getSpawnLocation());
        // Reports the world's own name, which Bukkit.getWorld matched exactly to the argument.
        cfg.send(player, "world.teleported", placeholders("%name%", world.getName()));
    }

    /**
     * Covers only loaded worlds; folders on disk that are not loaded do not appear.
     */
    private void handleList(CommandSender sender) {
        cfg.send(sender, "list.header");
        for (World world : Bukkit.getWorlds()) {
            Map<String, String> ph = new HashMap<>();
            ph.put("%name%", world.getName());
            ph.put("%environment%", world.getEnvironment().name());
            ph.put("%players%", String.valueOf(world.getPlayers().size()));
            cfg.send(sender, "list.entry", ph);
        }
    }

    private void handleInfo(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sendUsage(sender, "/world info <name>");
            return;
        }
        World world = Bukkit.getWorld(args[1]);
        if (world == null) {
            cfg.send(sender, "world.not-found", placeholders("%name%", args[1]));
            return;
        }
        // World type and seed come from the NMS adapter; the other fields use the plain World API.
        NmsAdapter adapter = plugin.getNmsAdapterRegistry().adapter();
        cfg.send(sender, "info.header", placeholders("%name%", world.getName()));
        sendInfoLine(sender, "info.fields.environment", world.getEnvironment().name());
        sendInfoLine(sender, "info.fields.type", adapter.resolveWorldTypeName(world));
        sendInfoLine(sender, "info.fields.difficulty", world.getDifficulty().name());
        sendInfoLine(sender, "info.fields.players", String.valueOf(world.getPlayers().size()));
        sendInfoLine(sender, "info.fields.time", String.valueOf(world.getTime()));
        // The weather value is itself a configured message, so it is localized like the field
        // labels.
        sendInfoLine(sender, "info.fields.weather", world.hasStorm()
                ? cfg.rawMessage("info.weather.rain") : cfg.rawMessage("info.weather.clear"));
        sendInfoLine(sender, "info.fields.seed", String.valueOf(adapter.resolveSeed(world)));
    }

    /**
     * The field label is looked up raw and inserted as %key% into the shared info.line template.
     */
    private void sendInfoLine(CommandSender sender, String fieldLabelKey, String value) {
        Map<String, String> ph = new HashMap<>();
        ph.put("%key%", cfg.rawMessage(fieldLabelKey));
        ph.put("%value%", value);
        cfg.send(sender, "info.line", ph);
    }

    private void sendHelp(CommandSender sender) {
        // The prefix is added by hand to each line because the lines are sent through MessageUtil
        // directly rather than through cfg.send.
        String prefix = cfg.getPrefix();
        for (String line : cfg.messageList("help.lines")) {
            MessageUtil.send(sender, prefix + line);
        }
    }

    private void sendUsage(CommandSender sender, String usage) {
        cfg.send(sender, "general.usage", placeholders("%usage%", usage));
    }

    private Map<String, String> placeholders(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Two-pair variant; LinkedHashMap keeps the pairs in insertion order, so %name% is inserted
     * before %seconds%.
     */
    private Map<String, String> placeholders(String key1, String value1, String key2, String value2) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    private boolean isValidWorldName(String name) {
        // One to 32 characters; for example "my-world_2" passes while "my world" or "../x" fail.
        return name.matches("[A-Za-z0-9_-]{1,32}");
    }

    /**
     * Whether a world folder for {@code name} exists at the world container's
     * top level. The {@code level.dat} marker confirms it's really a world and
     * not just an unrelated directory sharing that name.
     */
    private boolean worldFolderExists(String name) {
        // Rejects names that resolve outside the container's top level before any File is built
        // from them.
        if (!isDirectChild(Bukkit.getWorldContainer(), name)) {
            return false;
        }
        File folder = new File(Bukkit.getWorldContainer(), name);
        return folder.isDirectory() && new File(folder, "level.dat").exists();
    }

    /**
     * Normalizes the resolved path and checks that its parent is exactly the base. Example: "../x"
     * resolves to the container's parent and "a/b" has parent base/a, so both return false. A name
     * that cannot form a path returns false.
     */
    private boolean isDirectChild(File parent, String name) {
        try {
            Path base = parent.toPath().toAbsolutePath().normalize();
            Path resolved = base.resolve(name).normalize();
            return base.equals(resolved.getParent());
        } catch (InvalidPathException ex) {
            return false;
        }
    }

    /**
     * Result of findNestedDimension: the namespace directory name and the world folder inside it.
     */
    private static final class NestedDimension {
        final String namespace;
        final File folder;

        NestedDimension(String namespace, File folder) {
            this.namespace = namespace;
            this.folder = folder;
        }
    }

    /**
     * Looks for {@code <name>} inside a {@code dimensions/<namespace>/} directory.
     *
     * <p>Candidate parents of such a {@code dimensions/} tree are:
     * <ul>
     *   <li>{@link World#getWorldFolder()} of every currently loaded world.</li>
     *   <li>Every top-level directory under {@link Bukkit#getWorldContainer()}.</li>
     * </ul>
     * The first matching directory wins.
     */
    private NestedDimension findNestedDimension(String name) {
        // Loaded worlds' folders come first, so they are searched before other top-level
        // directories; the set skips a folder only when the same path is added twice.
        LinkedHashSet<File> candidateParents = new LinkedHashSet<>();
        for (World loaded : Bukkit.getWorlds()) {
            candidateParents.add(loaded.getWorldFolder());
        }
        File[] topLevel = Bukkit.getWorldContainer().listFiles(File::isDirectory);
        // listFiles returns null when the container cannot be read, which leaves only the loaded
        // worlds' folders.
        if (topLevel != null) {
            candidateParents.addAll(Arrays.asList(topLevel));
        }
        for (File parent : candidateParents) {
            File dimensionsDir = new File(parent, "dimensions");
            File[] namespaces = dimensionsDir.listFiles(File::isDirectory);
            // Parents without a readable dimensions directory are skipped.
            if (namespaces == null) {
                continue;
            }
            for (File namespace : namespaces) {
                // Guards against names that would resolve outside the namespace directory.
                if (!isDirectChild(namespace, name)) {
                    continue;
                }
                File candidate = new File(namespace, name);
                if (candidate.isDirectory()) {
                    // The namespace is the directory's own name, and it is later passed to
                    // createOrLoad on load.
                    return new NestedDimension(namespace.getName(), candidate);
                }
            }
        }
        return null;
    }

    /**
     * Deletes depth-first. Results of deleting children are not checked, so the returned value is
     * whether the top directory itself was removed, which fails while any child remains. A missing
     * directory counts as deleted.
     */
    private boolean deleteDirectory(File directory) {
        if (!directory.exists()) {
            return true;
        }
        File[] files = directory.listFiles();
        // listFiles returns null on I/O errors; the directory delete is still attempted.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
        }
        return directory.delete();
    }

    /**
     * Callers check arguments against ENVIRONMENTS first, so the default branch covers
     * "overworld".
     */
    private World.Environment toEnvironment(String arg) {
        switch (arg) {
            case "nether": return World.Environment.NETHER;
            case "end": return World.Environment.THE_END;
            default: return World.Environment.NORMAL;
        }
    }

    /**
     * Callers check against WORLD_TYPES first, so the default branch covers "normal".
     */
    private WorldType toWorldType(String arg) {
        switch (arg) {
            case "flat": return WorldType.FLAT;
            case "amplified": return WorldType.AMPLIFIED;
            default: return WorldType.NORMAL;
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command,
            String alias, String[] args) {
        // Senders without permission get no suggestions, matching the check in onCommand.
        if (!hasPermission(sender)) {
            return new ArrayList<>();
        }
        if (args.length == 1) {
            return filter(SUBCOMMANDS, args[0]);
        }
        String sub = args[0].toLowerCase();
        // Only these sub-commands take a world name as second argument; "teleport" is not among
        // them and gets no suggestions.
        if (args.length == 2) {
            switch (sub) {
                case "delete":
                case "load":
                case "unload":
                case "tp":
                case "info":
                    return filter(worldNames(), args[1]);
                default:
                    return new ArrayList<>();
            }
        }
        // Mirrors the argument layout handleCreate expects, so suggestions follow the same
        // positions.
        if (sub.equals("create")) {
            if (args.length == 3) {
                return filter(BASE_TYPES, args[2]);
            }
            String baseType = args[2].toLowerCase();
            if (baseType.equals("custom")) {
                if (args.length == 4) {
                    return filter(pluginNames(), args[3]);
                }
                if (args.length == 5) {
                    return filter(ENVIRONMENTS, args[4]);
                }
                return new ArrayList<>();
            }
            // Void worlds take no arguments after the base type, so nothing is suggested for them.
            if (!baseType.equals("void")) {
                if (args.length == 4) {
                    return filter(ENVIRONMENTS, args[3]);
                }
                // The world type is suggested only after an overworld environment, as handleCreate
                // requires it only there.
                if (args.length == 5 && args[3].equalsIgnoreCase("overworld")) {
                    return filter(WORLD_TYPES, args[4]);
                }
            }
        }
        return new ArrayList<>();
    }

    private List<String> worldNames() {
        return Bukkit.getWorlds().stream().map(World::getName).collect(Collectors.toList());
    }

    /**
     * Offers every enabled plugin as a generator candidate, without checking whether it provides a
     * generator.
     */
    private List<String> pluginNames() {
        return Arrays.stream(Bukkit.getPluginManager().getPlugins())
                .filter(Plugin::isEnabled)
                .map(Plugin::getName)
                .collect(Collectors.toList());
    }

    /**
     * Case-insensitive prefix match that keeps the options' own case; empty input returns all
     * options.
     */
    private List<String> filter(List<String> options, String input) {
        String lower = input.toLowerCase();
        return options.stream().filter(o -> o.toLowerCase().startsWith(lower)).collect(Collectors.toList());
    }
}
