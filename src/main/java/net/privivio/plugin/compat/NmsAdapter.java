package net.privivio.plugin.compat;

import org.bukkit.World;

/**
 * Abstraktion für versions- und serververträgliche Weltoperationen.
 * Jede Implementierung kapselt versionsspezifisches Verhalten; ein
 * {@link NmsAdapterRegistry} wählt den passenden Adapter zur Laufzeit.
 */
public interface NmsAdapter {

    /** Human-readable Kennzeichen der gewählten Implementierung. */
    String tag();

    /** Liest die Welttyp-Bezeichnung. */
    String resolveWorldTypeName(World world);

    /** Liefert den Seed der Welt. */
    long resolveSeed(World world);
}
