/*
 * Shared command-line helpers: option alias tables, a matcher over them, and printers for the
 * version banner, per-tool usage and recognized system properties. Class objects for the two tools
 * are looked up by name on first use and cached in static fields.
 */
package torretia.palm.kpilo;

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
        System.out.println(new StringBuffer(Constant.NAME).append(" Version ")
            .append(Constant.VERSION).append(" by ").append(Constant.DEVELOPPER).toString());
        System.out.println();
    }

    /**
     * Both start null and are filled by printHelpMessage after the first lookup by name, so later
     * calls reuse them.
     */
    static Class configEditorClass;
    static Class autopilotClass;

    public static void printHelpMessage() {

        System.out.println("========== Config Editor ==========");

        Class c1 = configEditorClass;
        if (c1 == null) {
            try {
                // Loading by name means help printing needs the editor class on the classpath; if
                // it is absent, the checked exception becomes NoClassDefFoundError.
                c1 = Class.forName("torretia.palm.kpilo.editor.MainFrame");
            } catch (ClassNotFoundException ex5) {
                throw new NoClassDefFoundError(ex5.getMessage());
            }
            configEditorClass = c1;
        }

        System.out.println((new StringBuffer("Usage: java ")).append(c1.getName()).append(" [-Options]").toString());
        System.out.println("Options:");
        System.out.println("    -help        Show this message");
        System.out.println();

        System.out.println("========== Autopilot ==========");

        Class c2 = autopilotClass;
        if (c2 == null) {
            try {
                c2 = Class.forName("torretia.palm.kpilo.downloader.Autopilot");
            } catch (ClassNotFoundException ex6) {
                throw new NoClassDefFoundError(ex6.getMessage());
            }
            autopilotClass = c2;
        }

        System.out.println((new StringBuffer("Usage: java ")).append(c2.getName()).append(" [-Options]").toString());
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
