/*
 * Asks native code for the HotSync executable path and trims it to its directory; the native
 * library is loaded only when the Windows switch is set.
 */
package torretia.palm.dll;

import java.io.File;

public class CondMgr {

	static {
		if (Switch.useDll) {
			System.loadLibrary(Switch.LIB_NAME);
		}
	}

	public static synchronized native String getHotSyncExecPath();

	/**
	 *
	 * @return String the directory of the HotSync executable, including the trailing separator.
	 * @throws RuntimeException if the directory cannot be determined.
	 */
	public static String getHotSyncExecDir() {
		String exepath = getHotSyncExecPath();
		if (exepath != null) {
			// Keeps everything up to the last backslash, so "C:\x\a.exe" gives "C:\x\"; a null
			// path, or one with no backslash past index 0, throws instead.
			int i = exepath.lastIndexOf("\\");
			if (i > 0 && i < exepath.length()) {
				return exepath.substring(0, i+1);
			}
		}
		throw new RuntimeException("Unable to find the HotSyncExecDir");
	}

	public static void main(String[] args) throws Exception {
		if (!Switch.useDll) {
			// No HotSync off Windows: like General.getDefaultConfigFile, use the current directory.
			System.out.println("No HotSync on this OS; exec dir falls back to the current directory:");
			System.out.println(new File("").getAbsolutePath() + File.separator);
			return;
		}
		System.out.println(getHotSyncExecPath());
		System.out.println(getHotSyncExecDir());
	}

}
