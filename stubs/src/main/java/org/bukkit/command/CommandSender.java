// Stand-in of Bukkit's CommandSender, for running WorldManager without a server.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean hasPermission(String name);
}
