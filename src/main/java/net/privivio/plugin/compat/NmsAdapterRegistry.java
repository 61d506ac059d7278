/*
 * Picks one NmsAdapter at construction from the era that ServerVersion detects, logs the choice,
 * and from then on only hands out that same adapter and version without detecting again.
 */
package net.privivio.plugin.compat;

import java.util.logging.Level;

import net.privivio.plugin.WorldManagerPlugin;

/**
 * Fabrik, die anhand von {@link ServerVersion} den passenden {@link NmsAdapter}
 * instanziiert.
 */
public final class NmsAdapterRegistry {

    private final NmsAdapter adapter;
    private final ServerVersion version;

    public NmsAdapterRegistry(WorldManagerPlugin plugin) {
        this.version = ServerVersion.get();
        NmsAdapter selected;
        // LEGACY and RELOCATED adapters take no arguments, while VERSIONED receives the matched
        // package tag, which only appears in its tag() text; UNKNOWN falls to default, which warns
        // with the raw Bukkit version and still picks the relocated adapter, so adapter() is never
        // null.
        switch (version.getEra()) {
            case LEGACY:
                selected = new LegacyNmsAdapter();
                break;
            case VERSIONED:
                selected = new VersionedNmsAdapter(version.getNmsPackageTag());
                break;
            case RELOCATED:
                selected = new RelocatedNmsAdapter();
                break;
            default:
                plugin.getLogger().log(Level.WARNING,
                        "Konnte die Serverversion nicht eindeutig erkennen ("
                                + version.getBukkitVersion() + "). Nutze den relocated-Adapter als Fallback.");
                selected = new RelocatedNmsAdapter();
                break;
        }
        this.adapter = selected;
        // The log line combines the adapter tag with ServerVersion.toString(), which shows the era
        // and, when one was matched, the package tag.
        plugin.getLogger().info("WorldManager NMS-Adapter: " + adapter.tag() + " [" + version + "]");
    }

    public NmsAdapter adapter() {
        return adapter;
    }

    public ServerVersion version() {
        return version;
    }
}
