/*
 * Tells which operating system the virtual machine runs on, from the os.name system property.
 */
package torretia.util;

/**
 * 実行環境を調べるstatic関数
 */
public class Environment {

    /**
     * Windows 上で動作しているかどうか。
     * os.name が "Windows" で始まれば true。
     */
    public static boolean isWindowsOS() {
        String os = System.getProperty("os.name");
        return os != null && os.startsWith("Windows");
    }
}
