package net.privivio.plugin.compat;

/**
 * Adapter für Minecraft 1.20.5+ bzw. Paper mit relocated Server-Internals
 * (kein versioniertes {@code v<x>_<y>_R<n>}-Paket mehr). Für Basis-Weltoperationen
 * wird durchgehend die stabile öffentliche Bukkit-API verwendet.
 */
public class RelocatedNmsAdapter extends AbstractNmsAdapter {

    @Override
    public String tag() {
        // Label for the startup log. This adapter is also the one the registry falls back to for
        // the UNKNOWN era.
        return "relocated(1.20.5+)";
    }
}
