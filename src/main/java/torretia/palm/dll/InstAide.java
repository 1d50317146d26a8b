/*
 * Hands a file to native install code for a named user, passing the user name and the file's
 * absolute path as platform-default bytes. Any nonzero native result becomes a RuntimeException
 * that carries the code, and the command-line entry takes exactly a user and a file.
 */
package torretia.palm.dll;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class InstAide {

    static {
        // A failed load is ignored here, so the problem only surfaces as an UnsatisfiedLinkError
        // on the first native call.
        if (Switch.useDll) {
            try {
                System.loadLibrary(Switch.LIB_NAME);
            } catch (UnsatisfiedLinkError ule) {
            }
        }
    }

    private static synchronized native int installFile(byte[] username, byte[] filename);

    /**
     * The user's Install folder, where the desktop puts files for the next HotSync.
     */
    static File getInstallDir(String user) {
        return new File(UserData.getUserDirectory(user), "Install");
    }

    public synchronized static void installFile(String user, File file) {
        if (!Switch.useDll) {
            // No install DLL off Windows: copy the file into the user's Install folder as it does.
            try {
                File dir = getInstallDir(user);
                dir.mkdirs();
                Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ioe) {
                throw new RuntimeException("Failed to install file. " + ioe);
            }
            return;
        }
        byte[] username = user.getBytes();
        byte[] filename = file.getAbsolutePath().getBytes();

        int res = installFile(username, filename);
        if (res != 0) {
            throw new RuntimeException(
                    "Failed to install file. [ErrorCode:" + res + "]");
        }
    }

    public static void main(String[] args) {

        if (args.length == 2) {
            String user = args[0];
            File file = new File(args[1]);
            installFile(user, file);
            if (!Switch.useDll) {
                System.out.println("Installed to " + new File(getInstallDir(user), file.getName()));
            }
        } else {
            System.out.println("Usage: java " + InstAide.class.getName() + " user pdbfile");
        }

    }

}
