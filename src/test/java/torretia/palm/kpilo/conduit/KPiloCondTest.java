/*
 * Runs KPiloCond.open for the user Sample against a settings file that lists only the user Other,
 * found through the kpilo.config.url property, and captures what it prints. Sync type 6 should
 * report doing nothing, type 1 should ask for a PC to Handheld sync, and type 3 should report the
 * missing user configuration; types 6 and 3 should both report that the sync completed.
 */
package torretia.palm.kpilo.conduit;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import palm.conduit.SyncProperties;

/**
 * The sync paths of the conduit that end before the download window opens.
 */
class KPiloCondTest {

    @TempDir
    Path dir;

    @Test
    void syncRunsOnlyForPcToHandheldAndAnUnknownUserIsSkipped() throws Exception {
        Path conf = Files.writeString(dir.resolve("KPiloConf.xml"), "<KPiloConf><User Name=\"Other\">"
            + "<GeneralSetting PageWidth=\"10\" TextOutput=\"true\" TextOutputDir=\"out\"/><HotSyncMode/></User></KPiloConf>");
        SyncProperties props = new SyncProperties();
        props.userName = "Sample";
        props.pathName = dir.toString();
        // The property is cleared in finally so later tests don't read this file.
        System.setProperty("kpilo.config.url", conf.toUri().toString());
        try {
            props.syncType = 6;
            String nothing = sync(props);
            // The output is passed as the failure message so a mismatch shows what was printed.
            assertTrue(nothing.contains("KPiloV1 - Do Nothing\n") && nothing.contains("sync completed"), nothing);
            props.syncType = 1;
            assertTrue(sync(props).contains("Select 'PC to Handheld Sync'"));
            props.syncType = 3;
            String unknown = sync(props);
            assertTrue(unknown.contains("User configuration not found.") && unknown.contains("sync completed"), unknown);
        } finally {
            System.clearProperty("kpilo.config.url");
        }
    }

    private static String sync(SyncProperties props) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is captured as UTF-8 and decoded the same way; the original stream is restored in
        // finally even when open throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            new KPiloCond().open(props);
        } finally {
            System.setOut(stdout);
        }
        // CRLF becomes LF so the expected "\n" text matches on any platform.
        return out.toString("UTF-8").replace("\r\n", "\n");
    }
}
