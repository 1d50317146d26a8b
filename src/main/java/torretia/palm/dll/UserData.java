/*
 * Exposes native queries over HotSync users: a count, an ID for each index, and a name and
 * directory for each ID. A lookup by name walks the indices in order, fetching each ID and then
 * its name.
 */
package torretia.palm.dll;

import java.io.File;

public class UserData {

	static {
		if (Switch.useDll) {
			System.loadLibrary(Switch.LIB_NAME);
		}
	}

	public synchronized static native short getUserCount();

	public synchronized static native long getUserID(short index);

	public synchronized static native String getUserDirectory(long userid) throws RuntimeException;

	public synchronized static native String getRootDirectory();

	public synchronized static native String getUserName(long userid);

    /**
     * 指定のユーザ名のユーザのUsersディレクトリのパスを返す。
     * @param argUserName ユーザ名
     * @return ディレクトリのパス。見つからなければnull。
     */
    public static String getUserDirectory(String argUserName) {
        if (!Switch.useDll) {
            // No HotSync user list off Windows: the user's directory is <current directory>/<name>,
            // beside the KPiloConf.xml that General falls back to.
            return new File(argUserName).getAbsolutePath();
        }
        short count = getUserCount();
        for (short i = 0; i < count; i++) {
            long id = getUserID(i);
            String name = getUserName(id);
            // The first match wins, so a duplicated name resolves to the lowest index.
            if (name.equals(argUserName)) {
                return getUserDirectory(id);
            }
        }
        return null;
    }

	public static void main(String[] args) {
		// Diagnostic entry point that prints the root directory and then each user's name and
		// directory in index order.
		if (!Switch.useDll) {
			// Off Windows: the fallback root, then the fallback directory of each user named.
			System.out.println("Root Directory: " + new File("").getAbsolutePath() + " (no HotSync on this OS)");
			for (int i = 0; i < args.length; i++) {
				System.out.println("User Name: " + args[i]);
				System.out.println("User Directory: " + getUserDirectory(args[i]));
			}
			return;
		}
		String root = getRootDirectory();
		System.out.println("Root Directory: " + root);

		short count = getUserCount();

		for (short i = 0; i < count; i++) {
			long id = getUserID(i);
			String name = getUserName(id);
			System.out.println("User Name: " + name);
			String dir = getUserDirectory(id);
			System.out.println("User Directory: " + dir);
		}
	}

}
