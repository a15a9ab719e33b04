/*
 * Forwards log calls at five levels to one pluggable ILogger held in a static field. Every public
 * method reads that field into a local and drops the call when no logger is installed. Logging
 * therefore does nothing until init or reset supplies a logger, and callers never need a null
 * check. Each level has four overloads: plain, with a module tag, with a Throwable, and with both.
 */
package one.library.logger;

/**
 * 日志打印
 */
public final class Logger {

    /**
     * Null until init or reset is called. While it stays null, every logging method returns
     * without doing anything.
     */
    private static ILogger sLogger;

    /**
     * The constructor is private, so the class is only used through its static methods.
     */
    private Logger() {
        super();
    }

    public static void debug(String str, Object... format) {
        // The field is read once into a local. A concurrent reset(null) between the null check and
        // the call then cannot cause a NullPointerException. The same pattern repeats in every
        // method below.
        ILogger logger = sLogger;
        if (logger != null) {
            logger.debug(str, format);
        }
    }

    public static void error(String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.error(str, format);
        }
    }

    public static void info(String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.info(str, format);
        }
    }

    /**
     * A null argument is ignored here, so init can never remove an installed logger.
     */
    public static void init(ILogger logger) {
        if (logger != null) {
            sLogger = logger;
        }
    }
    /**
     * Unlike init, this accepts null, and passing null switches all logging off.
     */
    public static void reset(ILogger logger) {
        sLogger = logger;
    }


    public static void verbose(String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.verbose(str, format);
        }
    }

    public static void warn(String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.warn(str, format);
        }
    }

    /**
     * Passes the caller's module tag through unchanged alongside the message and format arguments.
     */
    public static void debug(String moduleTag, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.debug(moduleTag, str, format);
        }
    }

    public static void error(String moduleTag, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.error(moduleTag, str, format);
        }
    }

    public static void info(String moduleTag, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.info(moduleTag, str, format);
        }
    }

    public static void verbose(String moduleTag, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.verbose(moduleTag, str, format);
        }
    }

    public static void warn(String moduleTag, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.warn(moduleTag, str, format);
        }
    }

    /**
     * Passes the Throwable first, matching the ILogger overload with the same argument order.
     */
    public static void debug(Throwable throwable, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.debug(throwable, str, format);
        }
    }

    public static void error(Throwable throwable, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.error(throwable, str, format);
        }
    }

    public static void info(Throwable throwable, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.info(throwable, str, format);
        }
    }

    public static void verbose(Throwable throwable, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.verbose(throwable, str, format);
        }
    }

    public static void warn(Throwable throwable, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.warn(throwable, str, format);
        }
    }

    /**
     * Combines the tag and the Throwable. The tag comes before the Throwable, the same order the
     * ILogger call uses.
     */
    public static void debug(String moduleTag, Throwable throwable, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.debug(moduleTag, throwable, str, format);
        }
    }

    public static void error(String moduleTag, Throwable throwable, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.error(moduleTag, throwable, str, format);
        }
    }

    public static void info(String moduleTag, Throwable throwable, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.info(moduleTag, throwable, str, format);
        }
    }

    public static void verbose(String moduleTag, Throwable throwable, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.verbose(moduleTag, throwable, str, format);
        }
    }

    public static void warn(String moduleTag, Throwable throwable, String str, Object... format) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.warn(moduleTag, throwable, str, format);
        }
    }
}
