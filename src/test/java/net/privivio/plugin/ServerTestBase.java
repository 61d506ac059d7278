/*
 * Gives each test a server in a fresh temporary folder with the plug-in enabled, and gathers all
 * printed output in one buffer. Each command clears the buffer first, so what it returns is only
 * its own output; createServer lets a subclass use another server class.
 */
package net.privivio.plugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in {@code <temp>/server} and enables the plug-in from target/classes
 * through its plugin.yml, as the console does.
 */
public abstract class ServerTestBase {

    /**
     * JUnit makes a new empty folder for each test.
     */
    @TempDir
    protected File temp;
    protected File container;
    protected Server server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    public void start() throws Exception {
        container = new File(temp, "server");
        server = createServer(container, new PrintStream(output, true, StandardCharsets.UTF_8));
        PluginManager plugins = server.getPluginManager();
        // Loads from target/classes, so the build must have put the classes and plugin.yml there
        // first.
        plugins.enablePlugin(plugins.loadPlugin(new File("target/classes")));
    }

    @AfterEach
    public void stop() {
        server.getPluginManager().disablePlugins();
    }

    protected Server createServer(File folder, PrintStream out) {
        return new Server(folder, out);
    }

    /** A second start in the same folder. */
    protected void restart() throws Exception {
        // Same folder, new server: stored files and world folders carry over, and printed() then
        // holds only the second start.
        stop();
        output.reset();
        start();
    }

    /** Everything printed since the last command, colour codes removed. */
    protected String printed() {
        // After translation a colour code is the section sign plus one character; both are
        // dropped.
        return output.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
    }

    protected String console(String line) {
        return run(server.getConsoleSender(), line);
    }

    protected String as(String player, String line) {
        return run(server.join(player), line);
    }

    private String run(CommandSender sender, String line) {
        output.reset();
        server.dispatchCommand(sender, line);
        return printed();
    }

    protected File pluginFile(String name) {
        return new File(container, "plugins/WorldManager/" + name);
    }

    protected void write(File file, String text) throws IOException {
        // Parent folders are made so a test can put a file in a new world folder.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    protected String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }
}
