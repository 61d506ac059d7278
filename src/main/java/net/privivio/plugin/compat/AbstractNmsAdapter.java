package net.privivio.plugin.compat;

import java.lang.reflect.Method;

import org.bukkit.World;

/**
 * Basis-Adapter mit Bukkit-basierten Standardoperationen. Enthält bewusst keine
 * versionsspezifischen Felder; die Eigenheiten der jeweiligen Server-Ära kommen
 * in den Subklassen hinzu.
 */
abstract class AbstractNmsAdapter implements NmsAdapter {

    @Override
    public String resolveWorldTypeName(World world) {
        // World#getWorldType() ist nicht auf jeder Serverversion vorhanden; reflektiv abfragen.
        try {
            // The method is looked up by name, so this class still loads on servers without
            // World#getWorldType().
            Method getWorldType = World.class.getMethod("getWorldType");
            Object type = getWorldType.invoke(world);
            if (type != null) {
                Method getName = type.getClass().getMethod("getName");
                Object name = getName.invoke(type);
                if (name != null) {
                    return String.valueOf(name);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // keine Rückgabe verfügbar -> Fallback unten
        }
        // Used when the method, the type or its name is missing or any step throws. It gives the
        // environment constant in lower case, e.g. NORMAL becomes "normal".
        return world.getEnvironment().name().toLowerCase();
    }

    /**
     * Plain getter with no reflection, so the seed comes from the public Bukkit API on every
     * server era.
     */
    @Override
    public long resolveSeed(World world) {
        return world.getSeed();
    }
}
