// Stand-in of Bukkit's Material, for running WorldManager without a server: the blocks it uses.
package org.bukkit;

public enum Material {
    AIR, BEDROCK
}
