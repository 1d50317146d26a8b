/*
 * Merges a classpath properties file into the system properties, sets the HTTP agent string, and
 * resolves the configuration location: an explicit property first, otherwise a default file beside
 * HotSync on Windows or in the current directory elsewhere.
 */
package torretia.palm.kpilo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import torretia.palm.dll.CondMgr;
import torretia.util.Environment;

/**
 * KPilo共通ユーティリティクラス。
 */
public class General {

	public static void loadProperties() {
		try {
			InputStream is = General.class.getClassLoader().getResourceAsStream(Constant.PROPS_FILE);
			// Loaded keys overwrite existing system properties of the same name; without the file
			// the system properties stay as they are.
			if (is != null) {
				System.getProperties().load(is);
				is.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// Set after loading, so this agent string replaces any http.agent value given in the
		// properties file.
		System.setProperty("http.agent", Constant.NAME + " " + Constant.VERSION);
	}

	/**
	 * デフォルトの設定ファイルを取得する。
	 * <br>Windows 以外の環境では、カレントディレクトリの KPiloConf.xml を返す。
	 * @return デフォルトの設定ファイル
	 */
	public static File getDefaultConfigFile() {
        if (Environment.isWindowsOS()) {
            try {
                // Any failure here, native or not, is printed and falls back to the current
                // directory.
                return new File(new File(CondMgr.getHotSyncExecDir()), Constant.CONFIG_FILE);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return new File(Constant.CONFIG_FILE);
	}

    public static URL getConfigURL() throws MalformedURLException {
        String url = System.getProperty(Constant.PROPS_KEY_CONFIG_URL);
        if (url != null) {
            return new URL(url);
        } else {
            return getDefaultConfigFile().toURL();
        }
    }

}
