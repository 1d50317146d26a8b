/*
 * Enables native library loading only when running on Windows.
 */
package torretia.palm.dll;

import torretia.util.Environment;

public class Switch {
	
	final static String LIB_NAME = "kpilolib";
			
	static boolean useDll = Environment.isWindowsOS();
}
