/*
 * Five log levels, each in four forms: message; tag and message; throwable and message; and tag,
 * throwable and message. Every form ends with objects as varargs.
 */
package one.library.logger;

/**
 * 日志接口: what {@link Logger} hands each call to (RxLogger writes it).
 */
public interface ILogger {
    void debug(String msg, Object... objects);
    void error(String msg, Object... objects);
    void info(String msg, Object... objects);
    void verbose(String msg, Object... objects);
    void warn(String msg, Object... objects);

    /**
     * With two string arguments, Java picks this overload over debug(msg, objects) as the more
     * specific one. So debug(a, b) treats a as the tag and b as the message, and the same holds
     * for every level.
     */
    void debug(String tag, String msg, Object... objects);
    void error(String tag, String msg, Object... objects);
    void info(String tag, String msg, Object... objects);
    void verbose(String tag, String msg, Object... objects);
    void warn(String tag, String msg, Object... objects);

    void debug(Throwable t, String msg, Object... objects);
    void error(Throwable t, String msg, Object... objects);
    void info(Throwable t, String msg, Object... objects);
    void verbose(Throwable t, String msg, Object... objects);
    void warn(Throwable t, String msg, Object... objects);

    void debug(String tag, Throwable t, String msg, Object... objects);
    void error(String tag, Throwable t, String msg, Object... objects);
    void info(String tag, Throwable t, String msg, Object... objects);
    void verbose(String tag, Throwable t, String msg, Object... objects);
    void warn(String tag, Throwable t, String msg, Object... objects);
}
