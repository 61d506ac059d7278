// Stand-in of Bukkit's TabCompleter, for running WorldManager without a server.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
