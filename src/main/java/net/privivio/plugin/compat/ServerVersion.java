/*
 * Detects which server era is running, first from a versioned package name on the server class and
 * otherwise from the Bukkit version string, and caches the result in a lazily built singleton. The
 * constructor fills every field in one pass, and the getters only read them.
 */
package net.privivio.plugin.compat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;

/**
 * Erkennt zur Laufzeit, welche Server-Ära und welches Versions-Paket aktiv ist.
 */
public final class ServerVersion {

    public enum Era {
        /** 1.8 bis 1.12 mit versioniertem NMS-Paket. */
        LEGACY,
        /** 1.13 bis 1.20.4, mit versioniertem NMS-Paket (v<major>_<minor>_R<n>). */
        VERSIONED,
        /** 1.20.5+ mit relocated Server-Internals (kein versioniertes Craft-Package mehr). */
        RELOCATED,
        UNKNOWN
    }

    /**
     * Matches a package segment such as v1_12_R1, where groups 1 and 2 hold the two leading
     * numbers and the R suffix appears only in the whole match.
     */
    private static final Pattern VERSIONED_PACKAGE =
            Pattern.compile("v(\\d+)_(\\d+)_R\\d+");

    private final String bukkitVersion;
    private final int major;
    private final int minor;
    private final Era era;
    private final String nmsPackageTag;

    private ServerVersion() {
        this.bukkitVersion = Bukkit.getBukkitVersion();

        String craftPackage = Bukkit.getServer().getClass().getPackage().getName();
        Matcher pkgMatcher = VERSIONED_PACKAGE.matcher(craftPackage);

        int parsedMajor = 0;
        int parsedMinor = 0;
        Era detectedEra;
        String parsedTag = "";

        if (pkgMatcher.find()) {
            parsedTag = pkgMatcher.group();
            parsedMajor = Integer.parseInt(pkgMatcher.group(1));
            parsedMinor = Integer.parseInt(pkgMatcher.group(2));
            // For example, v1_12_R1 gives 1 and 12 and so LEGACY, while v1_16_R3 gives minor 16
            // and so VERSIONED; any major other than 1 also counts as VERSIONED.
            detectedEra = (parsedMajor == 1 && parsedMinor <= 12) ? Era.LEGACY : Era.VERSIONED;
        } else {
            // Fallback: kein versioniertes Paket -> Version aus dem Bukkit-Versionsstring lesen.
            Matcher vMatcher = Pattern.compile("(\\d+)\\.(\\d+)").matcher(bukkitVersion);
            // The first two dotted numbers of the Bukkit version select RELOCATED and leave the
            // tag empty; if none are found, major and minor stay 0 and the era is UNKNOWN.
            if (vMatcher.find()) {
                parsedMajor = Integer.parseInt(vMatcher.group(1));
                parsedMinor = Integer.parseInt(vMatcher.group(2));
                detectedEra = Era.RELOCATED;
            } else {
                detectedEra = Era.UNKNOWN;
            }
        }

        this.major = parsedMajor;
        this.minor = parsedMinor;
        this.era = detectedEra;
        this.nmsPackageTag = parsedTag;
    }

    private static ServerVersion INSTANCE;

    /**
     * Synchronized so that concurrent first calls build only one instance; the Bukkit server must
     * already exist because the constructor queries it.
     */
    public static synchronized ServerVersion get() {
        if (INSTANCE == null) {
            INSTANCE = new ServerVersion();
        }
        return INSTANCE;
    }

    public String getBukkitVersion() {
        return bukkitVersion;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public Era getEra() {
        return era;
    }

    public String getNmsPackageTag() {
        return nmsPackageTag;
    }

    @Override
    public String toString() {
        return bukkitVersion + " (era=" + era
                + (nmsPackageTag.isEmpty() ? "" : ", nms=" + nmsPackageTag) + ")";
    }
}
