// Stand-in of Bukkit's plug-in manager, for running WorldManager without a server: it loads a
// plug-in jar (or classes folder) through its own class loader from the main class that
// plugin.yml names, as a server does, and enables and disables plug-ins.
package org.bukkit.plugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public Plugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionUrl = loader.findResource("plugin.yml");
        if (descriptionUrl == null) {
            throw new FileNotFoundException("plugin.yml in " + file);
        }
        PluginDescriptionFile description;
        try (InputStream in = descriptionUrl.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        Class<?> main = Class.forName(description.getMain(), true, loader);
        return addPlugin((JavaPlugin) main.getDeclaredConstructor().newInstance(), description);
    }

    /** Registers a plug-in that is already built, such as one the server brings itself. */
    public JavaPlugin addPlugin(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(server, description);
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /** Disables every plug-in, the last loaded first. */
    public void disablePlugins() {
        List<Plugin> reversed = new ArrayList<>(plugins.values());
        Collections.reverse(reversed);
        for (Plugin plugin : reversed) {
            ((JavaPlugin) plugin).setEnabled(false);
        }
    }
}
