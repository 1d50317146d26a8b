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
		// A class from the test classes alone, whose loader has no kpilo.properties.
		URL testClasses = XmlForm.class.getProtectionDomain().getCodeSource().getLocation();
		General.generalClass = new URLClassLoader(new URL[] { testClasses }, null).loadClass(XmlForm.class.getName());
		try {
			General.loadProperties();
		} finally {
			General.generalClass = null;
		}
		assertEquals(Constant.NAME + " " + Constant.VERSION, System.getProperty("http.agent"));
	}
}
