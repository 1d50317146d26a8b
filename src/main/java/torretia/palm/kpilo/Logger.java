/*
 * Base logger with six numeric levels, where a lower number means more severe. Each level method
 * passes through _write, which calls the subclass print only when the level is at or below the
 * shared CURRENT_LEVEL. The threshold starts at INFO, may be set from a system property when the
 * class loads, and can be changed at runtime.
 */
package torretia.palm.kpilo;

public abstract class Logger {

	public final static int FATAL = 1;

	public final static int ERROR = 2;

	public final static int WORN = 3;

	public final static int INFO = 4;

	public final static int DEBUG = 5;

	public final static int VERBOSE = 6;

	public static int CURRENT_LEVEL = INFO;

    static {
        try {
            String temp = System.getProperty("kpilo.debug.level");
            // Accepts a level name in any case or a plain number; for example "debug" gives 5 and
            // "3" gives 3. Numbers outside 1 to 6 are kept as given, and an unparsable value is
            // printed while the level stays INFO.
            if (temp != null) {
                if (temp.equalsIgnoreCase("FATAL")) {
                    CURRENT_LEVEL = FATAL;
                } else if (temp.equalsIgnoreCase("ERROR")) {
                    CURRENT_LEVEL = ERROR;
                } else if (temp.equalsIgnoreCase("WORN")) {
                    CURRENT_LEVEL = WORN;
                } else if (temp.equalsIgnoreCase("INFO")) {
                    CURRENT_LEVEL = INFO;
                } else if (temp.equalsIgnoreCase("DEBUG")) {
                    CURRENT_LEVEL = DEBUG;
                } else if (temp.equalsIgnoreCase("VERBOSE")) {
                    CURRENT_LEVEL = VERBOSE;
                } else {
                    CURRENT_LEVEL = Integer.parseInt(temp);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

	private static final String DEBUG_LEVEL_KEY = "kpilo.debug.level";

    public static void setCurrentLevel(int level) {
        CURRENT_LEVEL = level;
    }

    protected String name = null;

    public Logger(String name) {
        this.name = name;
    }

    public void fatal(Object message) {
        _write(FATAL, message);
    }

    public void error(Object message) {
        _write(ERROR, message);
    }

    public void worn(Object message) {
        _write(WORN, message);
    }

    public void info(Object message) {
        _write(INFO, message);
    }

    public void debug(Object message) {
        _write(DEBUG, message);
    }

    public void verbose(Object message) {
        _write(VERBOSE, message);
    }

    protected void _write(int level, Object message) {
        // With the default INFO (4), fatal through info are printed, while debug (5) and verbose
        // (6) are dropped.
        if (level <= CURRENT_LEVEL) {
            print(level, message);
        }
    }

    protected static String express(int lebel) {
        switch(lebel) {
            case FATAL:
                return "FATAL";
            case ERROR:
                return "ERROR";
            case WORN:
                return "WORN";
            case INFO:
                return "INFO";
            case DEBUG:
                return "DEBUG";
            case VERBOSE:
                return "VERBOSE";
            default:
                // Unknown levels print as LEBEL followed by the number, so 7 gives "LEBEL7".
                return "LEBEL" + lebel;
        }
    }

    public abstract void print(int level, Object message);

}
