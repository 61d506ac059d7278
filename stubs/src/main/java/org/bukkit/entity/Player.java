// Stand-in of a Bukkit player, for running WorldManager without a server: a name, a location and
// the operator flag, which alone grants permissions; it prints what it is told.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final PrintStream out;
    private Location location;
    private boolean op;

    public Player(String name, PrintStream out, Location location) {
        this.name = name;
        this.out = out;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean value) {
        this.op = value;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location target) {
        this.location = target;
        return true;
    }
}
