/*
 * Hands a file to native install code for a named user, passing the user name and the file's
 * absolute path as platform-default bytes. Any nonzero native result becomes a RuntimeException
 * that carries the code, and the command-line entry takes exactly a user and a file.
 */
package torretia.palm.dll;

import java.io.File;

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

    public synchronized static void installFile(String user, File file) {
        byte[] username = user.getBytes();
        byte[] filename = file.getAbsolutePath().getBytes();

        int res = installFile(username, filename);
        if (res != 0) {
            throw new RuntimeException(
                    new StringBuffer("Failed to install file. [ErrorCode:").append(res).append("]").toString());
        }
    }

    public static void main(String[] args) {

        if (args.length == 2) {
            String user = args[0];
            File file = new File(args[1]);
            installFile(user, file);
        } else {
            System.out.println((new StringBuffer("Usage: java ")).append(InstAide.class.getName()).append(
                    " user pdbfile").toString());
        }

    }

}
