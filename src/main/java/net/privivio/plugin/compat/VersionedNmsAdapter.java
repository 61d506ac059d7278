package net.privivio.plugin.compat;

/**
 * Adapter für Minecraft 1.13 bis 1.20.4 (klassisches {@code v<maj>_<min>_R<n>}
 * Versions-Paket). Für öffentliche Welt-Operationen genügt weiterhin die stabile
 * Bukkit-API; das erkannte Paket-Kennzeichen dient lediglich der Diagnose.
 */
public class VersionedNmsAdapter extends AbstractNmsAdapter {

    private final String nmsTag;

    public VersionedNmsAdapter(String nmsTag) {
        this.nmsTag = nmsTag;
    }

    @Override
    public String tag() {
        // For example, "v1_16_R3" gives "versioned(v1_16_R3)". The tag only affects this label.
        return "versioned(" + nmsTag + ")";
    }

}
