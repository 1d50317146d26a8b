/*
 * Exposes native queries over HotSync users: a count, an ID for each index, and a name and
 * directory for each ID. A lookup by name walks the indices in order, fetching each ID and then
 * its name.
 */
package torretia.palm.dll;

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
		String root = getRootDirectory();
		System.out.println((new StringBuffer("Root Directory: ").append(root)).toString());

		short count = getUserCount();

		for (short i = 0; i < count; i++) {
			long id = getUserID(i);
			String name = getUserName(id);
			System.out.println((new StringBuffer("User Name: ").append(name)).toString());
			String dir = getUserDirectory(id);
			System.out.println((new StringBuffer("User Directory: ").append(dir)).toString());
		}
	}

}
