package org.bukkit.craftbukkit.v1_13_R2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintStream;

import net.privivio.plugin.ServerTestBase;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;

/** A server class in a v1_13_R2 package, the first versioned one: its own JVM, as ServerVersion is cached. */
class VersionedEraTest extends ServerTestBase {

    static class VersionedServer extends Server {
        VersionedServer(File container, PrintStream out) {
            super(container, out);
        }
    }

    @Override
    protected Server createServer(File folder, PrintStream out) {
        return new VersionedServer(folder, out);
    }

    @Test
    void choosesTheVersionedAdapterWithItsTag() {
        assertTrue(printed().contains("NMS-Adapter: versioned(v1_13_R2) [1.21.4-R0.1-SNAPSHOT (era=VERSIONED, nms=v1_13_R2)]"),
                printed());
    }
}
