package net.privivio.plugin.util;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Sends chat texts written with {@code &} colour codes.
 */
public final class MessageUtil {

    private MessageUtil() {
    }

    public static void send(CommandSender sender, String text) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', text));
    }
}
