// Stand-in of Bukkit's Difficulty, for running WorldManager without a server.
package org.bukkit;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
