package net.privivio.plugin.compat;

/**
 * Adapter für Server mit Minecraft 1.8 bis 1.12.
 * Nutzt ausschließlich die öffentliche Bukkit-API und Basisreflection.
 */
public class LegacyNmsAdapter extends AbstractNmsAdapter {

    @Override
    public String tag() {
        // Fixed label that the registry writes to the startup log. It carries no behaviour.
        return "legacy(1.8-1.12)";
    }
}
