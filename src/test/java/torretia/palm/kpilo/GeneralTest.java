/*
 * Start-up settings: loading kpilo.properties when the class path lacks it.
 */
package torretia.palm.kpilo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;

class GeneralTest {

	@Test
	void loadPropertiesGoesOnWithoutThePropertiesFile() throws Exception {
		// General loaded again from the main classes, by a loader that does not find kpilo.properties.
		URL mainClasses = General.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { mainClasses }, null) {
			@Override
			public URL getResource(String name) {
				return Constant.PROPS_FILE.equals(name) ? null : super.getResource(name);
			}
		}) {
			loader.loadClass(General.class.getName()).getMethod("loadProperties").invoke(null);
		}
		assertEquals(Constant.NAME + " " + Constant.VERSION, System.getProperty("http.agent"));
	}
}
