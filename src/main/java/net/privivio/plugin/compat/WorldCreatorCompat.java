package net.privivio.plugin.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.generator.ChunkGenerator;

/**
 * Kompatibilitätsschicht zum Erstellen/Laden einer Welt über
 * {@link WorldCreator}. Unterstützt sowohl die klassische API als auch die
 * NamespacedKey-basierte API, sofern vorhanden.
 */
public final class WorldCreatorCompat {

    /**
     * The class is loaded by name so this compat class still works on servers without
     * NamespacedKey.
     */
    private static final String NAMESPACED_KEY_CLASS = "org.bukkit.NamespacedKey";

    private WorldCreatorCompat() {
    }

    /**
     * Erstellt oder lädt eine Welt.
     *
     * @param name         Name der Welt (Ordnername)
     * @param namespace    Namespace für den NamespacedKey der Welt
     * @param environment  Dimension
     * @param worldType    WorldType (NORMAL, FLAT, AMPLIFIED ...)
     * @param generator    optional: explizites Chunk-Generator-Objekt (z. B. Void)
     * @param log          Logger für Warnungen
     * @return geladene {@link World} bzw. {@code null} bei Fehlschlag
     */
    public static World createOrLoad(String name,
                                     String namespace,
                                     World.Environment environment,
                                     WorldType worldType,
                                     ChunkGenerator generator,
                                     Logger log) {
        // A null generator name means only the generator object, if one is given, is applied.
        return createOrLoad(name, namespace, environment, worldType, generator, null, log);
    }

    /**
     * Erweiterte Variante mit optionalem Generatornamen, der verwendet wird,
     * wenn kein {@link ChunkGenerator}-Objekt übergeben wird.
     */
    public static World createOrLoad(String name,
                                     String namespace,
                                     World.Environment environment,
                                     WorldType worldType,
                                     ChunkGenerator generator,
                                     String generatorName,
                                     Logger log) {
        WorldCreator creator = buildCreator(name, namespace, log);
        creator.environment(environment).type(worldType);
        // A generator object takes precedence over a name. A null or empty name sets no generator,
        // so the creator keeps the server default.
        if (generator != null) {
            creator.generator(generator);
        } else if (generatorName != null && !generatorName.isEmpty()) {
            creator.generator(generatorName);
        }
        // Loads the world if it already exists, otherwise creates it. The result may be null on
        // failure.
        return creator.createWorld();
    }

    private static WorldCreator buildCreator(String name, String namespace, Logger log) {
        // Bevorzugter Pfad: NamespacedKey-basiert, falls die API vorhanden ist.
        try {
            Class<?> namespacedKey = Class.forName(NAMESPACED_KEY_CLASS);
            Method ofNameAndKey = WorldCreator.class.getMethod("ofNameAndKey",
                    String.class, namespacedKey);
            Object key = toNamespacedKey(namespacedKey, namespace, name, log);
            // A null key (invalid namespace or key) falls through to the plain name-based
            // constructor instead of aborting.
            if (key != null) {
                return (WorldCreator) ofNameAndKey.invoke(null, name, key);
            }
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {
            // NamespacedKey-API fehlt -> klassischer Pfad.
        } catch (ReflectiveOperationException ex) {
            // Access or invocation failures are logged with their stack trace but still end in the
            // classic path below.
            log.log(Level.WARNING, "WorldCreator.ofNameAndKey('" + name + "') ist fehlgeschlagen, nutze den klassischen Pfad.", ex);
        }
        return new WorldCreator(name);
    }

    private static Object toNamespacedKey(Class<?> namespacedKeyClass, String namespace, String key, Logger log) {
        try {
            // Null or "minecraft" in any case uses NamespacedKey.minecraft(key), e.g. world
            // "lobby" becomes minecraft:lobby. Any other namespace goes through the two-argument
            // constructor.
            if (namespace == null || "minecraft".equalsIgnoreCase(namespace)) {
                Method minecraft = namespacedKeyClass.getMethod("minecraft", String.class);
                return minecraft.invoke(null, key);
            }
            Constructor<?> constructor =
                    namespacedKeyClass.getConstructor(String.class, String.class);
            return constructor.newInstance(namespace, key);
        } catch (InvocationTargetException ex) {
            // Ungültiger Namespace/Key -> klassischen Pfad verwenden.
            log.warning(
                    "Konnte keinen gültigen NamespacedKey aus '" + namespace + ":" + key + "' bauen: " + ex.getCause());
            // The factory or constructor itself threw on the given values. Only its cause is
            // logged, and the caller falls back.
            return null;
        } catch (ReflectiveOperationException ex) {
            log.log(Level.WARNING, "NamespacedKey-Erzeugung für '" + namespace + ":" + key + "' fehlgeschlagen.", ex);
            // Lookup or access failed, so the full exception is logged. Null tells the caller to
            // use the classic creator.
            return null;
        }
    }
}
