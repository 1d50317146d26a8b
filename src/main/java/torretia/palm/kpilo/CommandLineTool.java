/*
 * Shared command-line helpers: option alias tables, a matcher over them, and printers for the
 * version banner, per-tool usage and recognized system properties.
 */
package torretia.palm.kpilo;

import torretia.palm.kpilo.downloader.Autopilot;
import torretia.palm.kpilo.editor.MainFrame;

public class CommandLineTool {

    public static final String[] OPTION_HELP = {"-help", "/help", "-version", "/version", "-h", "/h", "/?"};

    public static final String[] OPTION_CONFIG = {"-conf", "/conf", "-config", "/config", "-c", "/c"};

    public static final String[] OPTION_USER = {"-user", "/user", "-u", "/u"};

    /**
     * Exact, case-sensitive match against every alias; for example "-C" matches nothing in
     * OPTION_CONFIG while "/c" does. A null target throws, because equals is called on it.
     */
    public static boolean matchIn(String target, String[] options) {
        for (int i = 0; i < options.length; i++) {
            if (target.equals(options[i])) {
                return true;
            }
        }
        return false;
    }

    public static void printVersionMessage() {
        System.out.println(Constant.COPYRIGHT);
        System.out.println(Constant.NAME + " Version "
            + Constant.VERSION + " by " + Constant.DEVELOPPER);
        System.out.println();
    }

    public static void printHelpMessage() {

        System.out.println("========== Config Editor ==========");

        System.out.println("Usage: java " + MainFrame.class.getName() + " [-Options]");
        System.out.println("Options:");
        System.out.println("    -help        Show this message");
        System.out.println();

        System.out.println("========== Autopilot ==========");

        System.out.println("Usage: java " + Autopilot.class.getName() + " [-Options]");
        System.out.println("Options:");
        System.out.println("    -help        Show this message");
        System.out.println("    -conf URL    Specify location of configration file");
        System.out.println("    -user Name   Specify user");
        System.out.println();

    }

    /**
     * Names are padded to a common width of 29 characters so the descriptions line up; the spaces
     * after each constant key are counted to its length, so renaming a key shifts its row.
     */
    public static void printPropertyUsage() {
        System.out.println("========== Available Properties ==========");
        System.out.println("http.proxyHost               Proxy Server Host");
        System.out.println("http.proxyPort               Proxy Server Port");
        System.out.println("http.nonProxyHosts           List of Servers for Direct Access");
        System.out.println(Constant.PROPS_KEY_CONFIG_URL +
                "             Location of Setting File");
        System.out.println("kpilo.debug.level            Debug Write Level [FATAL(1)-VERBOSE(6)]");
        System.out.println(Constant.PROPS_KEY_TEXTOUTPUT_ENCODING +
                "    Output Encoding for Text Writer");
        System.out.println();
    }

}
