// Stand-in console of the server, for running WorldManager without one. Started with the server
// folder and the plug-in jar; reads lines from standard input until "stop" or end of input:
//   world create foo void          a command as the console (a leading / is allowed)
//   @Alex changeworld foo          the same as player Alex, who joins on first use
//   op Alex                        gives Alex every permission
//   tab world cr                   what the command's tab completer offers (also after @Alex)
//   papi Alex %worldmanager_worldname%   the text with placeholders set for Alex
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: java -jar server-stubs.jar <server folder> <plug-in jar>");
            System.exit(2);
        }
        Server server = new Server(new File(args[0]), System.out);
        PluginManager plugins = server.getPluginManager();
        plugins.enablePlugin(plugins.loadPlugin(new File(args[1])));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            line = line.stripLeading();
            CommandSender sender = server.getConsoleSender();
            if (line.startsWith("@")) {
                String[] split = line.substring(1).split(" ", 2);
                sender = server.join(split[0]);
                line = split.length > 1 ? split[1].stripLeading() : "";
            }
            if (line.startsWith("/")) {
                line = line.substring(1);
            }
            String[] words = line.split(" ", 3);
            if (line.isBlank()) {
                continue;
            } else if (words[0].equals("op") && words.length > 1) {
                server.join(words[1]).setOp(true);
            } else if (words[0].equals("tab")) {
                System.out.println(server.tabComplete(sender, line.substring(3).stripLeading()));
            } else if (words[0].equals("papi") && words.length > 2) {
                System.out.println(PlaceholderAPI.setPlaceholders(server.join(words[1]), words[2]));
            } else {
                server.dispatchCommand(sender, line);
            }
        }
        plugins.disablePlugins();
    }
}
