package org.bukkit.craftbukkit.v1_12_R1;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintStream;

import net.privivio.plugin.ServerTestBase;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;

/** A server class in a v1_12_R1 package, the last legacy one: its own JVM, as ServerVersion is cached. */
class LegacyEraTest extends ServerTestBase {

    static class LegacyServer extends Server {
        LegacyServer(File container, PrintStream out) {
            super(container, out);
        }
    }

    @Override
    protected Server createServer(File folder, PrintStream out) {
        return new LegacyServer(folder, out);
    }

    @Test
    void choosesTheLegacyAdapter() {
        assertTrue(printed().contains("NMS-Adapter: legacy(1.8-1.12) [1.21.4-R0.1-SNAPSHOT (era=LEGACY, nms=v1_12_R1)]"),
                printed());
    }
}
