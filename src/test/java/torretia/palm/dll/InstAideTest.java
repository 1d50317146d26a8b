/*
 * Installs a PDB through InstAide.installFile in an environment without the desktop DLL and
 * expects the file to be copied unchanged into an Install folder under the user's directory.
 */
package torretia.palm.dll;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstAideTest {

    @TempDir
    Path dir;

    @Test
    void withoutTheDesktopDllAFileIsCopiedIntoTheUsersInstallFolder() throws Exception {
        byte[] pdb = {'T', 'E', 'X', 't'};
        File file = Files.write(dir.resolve("News.pdb"), pdb).toFile();
        // Off Windows a user's directory is the user name taken as a path.
        String user = dir.resolve("Sample").toString();
        InstAide.installFile(user, file);
        // The user's directory is the temporary Sample folder, so the copy is expected at
        // Sample/Install/News.pdb.
        assertArrayEquals(pdb, Files.readAllBytes(dir.resolve("Sample/Install/News.pdb")));
    }
}
