/*
 * Routes application log calls through Timber, depending on a developer flag. In developer mode
 * messages go to logcat with their raw arguments; otherwise they pass through a regex masking step
 * first. A file tree writes masked text to a daily rolling Logback file in the app cache. All
 * configuration lives in static fields that the private constructor fills from RxLoggerBuilder, so
 * the last build() wins and every logging method depends on a build having run first. Masking runs
 * as Singles on the shared RxJava single-thread scheduler, so logging calls return before the text
 * is written, and getArchive zips the log directory on that same scheduler.
 */
package one.library.logger;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.util.StatusPrinter;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.LoggerFactory;

import timber.log.Timber;

/**
 * Every logging overload follows one shape. It drops empty input, then either hands msg and
 * objects straight to Timber in developer mode or formats them here, masks them with
 * getLogFilterObservable and passes the masked string to Timber asynchronously. Any Exception or
 * Error thrown while doing this is printed and swallowed, so a logging call never throws to its
 * caller.
 */
public final class RxLogger implements ILogger {
    /**
     * Used both as the fallback file base name and as the directory name appended to the cache
     * path in getLogDir.
     */
    private static final String DEFAULT_LOG_NAME = "log";
    /**
     * Copy of the builder's map, regex key to replacement value; read by every masking pass, both
     * in the non-developer logging path and in FileLoggingTree.
     */
    private static Map<String, String> sKeywordConfusionMap;
    /**
     * Used as the file base name only when sProcessName is empty; the constructor substitutes
     * DEFAULT_LOG_NAME for an empty value, so this is never empty after a build.
     */
    private static String sLogName;
    private static String sProcessName;
    private static Application sApplication;
    /**
     * Selects the branch in every logging method, decides whether ConsoleLoggingTree is planted,
     * and decides which cache directory getLogDir returns.
     */
    private static boolean sIsDeveloperVersion;
    /**
     * May be null, in which case FileLoggingTree.log uses an empty prefix.
     */
    private static RxLoggerBuilder.LogPrefixGenerator sLogPrefixGenerator;

    /**
     * Ready-made patterns sharing one mask. The filter only applies the map given to
     * setKeywordConfusionMap, so these take effect when a caller passes this map there. Each key
     * goes to String.replaceAll as a regular expression and each value as its replacement, where $
     * and backslash are treated specially; the shared mask contains neither.
     */
    public static final Map<String, String> DEFAULT_REGEX_MAP = new Hashtable<String, String>() {
        private final static String defaultReplacement = "******";

        {
            // cookie: xxx
            this.put(
                    "(((?i)cookie)(.)\\s*[^\\\\\\n]+?([^\\\\\\n}]+)|(\"(?i)cookies)\"(.)\\s*\\{[^\\\\\\n]+?([^\\\\\\n}]\\}))",
                    defaultReplacement);
            // deviceid: xxx
            this.put(
                    "(\"((?i)device(.)id|(?i)deviceid)\"(.)\\s*\"[^\"]+?([^\\/\"]+)\")|(((?i)device(.)id|(?i)deviceid)(.)\\s*[^,\\\\\\n]+?([^,\\\\\\n]+))",
                    defaultReplacement);
            // sn: xxx
            this.put(
                    "(\"((?i)device(.)sn|(?i)devicesn|(?i)dsn|(?i)sn|(?i)mDevSn)\"(.)\\s*\"[^\"]+?([^\\/\"]+)\")|(((?i)device(.)sn|(?i)devicesn|(?i)dsn|(?i)sn|(?i)mDevSn)(.)\\s*[^,\\\\\\n]+?([^,\\\\\\n]+))",
                    defaultReplacement);
            // licence: xxx
            this.put(
                    "((\"(?i)licence\")(.)\\s*\"[^\"]+?([^\\/\"]+)\")|(([^\"](?i)licence[^\"])(.)\\s*[^\"]+?([^\\/\"]+))",
                    defaultReplacement);
            // uuid: xxx
            this.put(
                    "((\"(?i)uuid\")(.)\\s*(\"|')[^\",\\\\\\n]+?([^\",\\\\\\n]+)(\"|'))|(([^\"](?i)uuid[^\"])(.)\\s*[^\",\\\\\\n]+?([^\",\\\\\\n]+))",
                    defaultReplacement);
            // uid: xxx
            this.put(
                    "((\"(?i)uid\")(.)\\s*(\"|')[^\",\\\\\\n]+?([^\",\\\\\\n]+)(\"|'))|(([^\"](?i)uid[^\"])(.)\\s*[^\",\\\\\\n]+?([^\",\\\\\\n]+))",
                    defaultReplacement);
            // userid: xxx
            this.put(
                    "((\"(?i)userid\")(.)\\s*(\"|')[^\",\\\\\\n]+?([^\",\\\\\\n]+)(\"|'))|(([^\"](?i)userid[^\"])(.)\\s*[^\",\\\\\\n]+?([^\",\\\\\\n]+))",
                    defaultReplacement);
            // account_id: xxx
            this.put(
                    "((\"(?i)account_id\")(.)\\s*(\"|')[^\",\\\\\\n]+?([^\",\\\\\\n]+)(\"|'))|(([^\"](?i)account_id[^\"])(.)\\s*[^\",\\\\\\n]+?([^\",\\\\\\n]+))",
                    defaultReplacement);
            // sessionid: xxx
            this.put(
                    "((\"(?i)sessionid\")(.)\\s*(\"|')[^\",\\\\\\n]+?([^\",\\\\\\n]+)(\"|'))|(([^\"](?i)sessionid[^\"])(.)\\s*[^\",\\\\\\n]+?([^\",\\\\\\n]+))",
                    defaultReplacement);
            // username: xxx
            this.put(
                    "((\"(?i)username\")(.)\\s*(\"|')[^\",\\\\\\n]+?([^\",\\\\\\n]+)(\"|'))|(([^\"](?i)username[^\"])(.)\\s*[^\",\\\\\\n]+?([^\",\\\\\\n]+))",
                    defaultReplacement);
            // password: xxx
            this.put(
                    "((\"(?i)password\")(.)\\s*(\"|')[^\",\\\\\\n]+?([^\",\\\\\\n]+)(\"|'))|(([^\"](?i)password[^\"])(.)\\s*[^\",\\\\\\n]+?([^\",\\\\\\n]+))",
                    defaultReplacement);
            // sign: xxx
            this.put(
                    "((\"(?i)sign\")(.)\\s*(\"|')[^\",\\\\\\n]+?([^\",\\\\\\n]+)(\"|'))|(([^\"](?i)sign[^\"])(.)\\s*[^\",\\\\\\n]+?([^\",\\\\\\n]+))",
                    defaultReplacement);
            // mac_address: xxx
            this.put(
                    "((\"(?i)mac_address\")(.)\\s*(\"|')[^\",\\\\\\n]+?([^\",\\\\\\n]+)(\"|'))|(([^\"](?i)mac_address[^\"])(.)\\s*[^\",\\\\\\n]+?([^\",\\\\\\n]+))",
                    defaultReplacement);
            // phone: xxx
            this.put(
                    "((\"(?i)phone\")(.)\\s*(\"|')[^\",\\\\\\n]+?([^\",\\\\\\n]+)(\"|'))|(([^\"](?i)phone[^\"])(.)\\s*[^\",\\\\\\n]+?([^\",\\\\\\n]+))",
                    defaultReplacement);
            // phonenumber: xxx
            this.put(
                    "((\"(?i)phonenumber\")(.)\\s*(\"|')[^\",\\\\\\n]+?([^\",\\\\\\n]+)(\"|'))|(([^\"](?i)phonenumber[^\"])(.)\\s*[^\",\\\\\\n]+?([^\",\\\\\\n]+))",
                    defaultReplacement);
            // mail: xxx
            this.put(
                    "((\"(?i)mail\")(.)\\s*(\"|')[^\",\\\\\\n]+?([^\",\\\\\\n]+)(\"|'))|(([^\"](?i)mail[^\"])(.)\\s*[^\",\\\\\\n]+?([^\",\\\\\\n]+))",
                    defaultReplacement);
        }
    };

    /**
     * Produces the final text for the masking path so the patterns see the formatted message. When
     * args is null the format is returned untouched. If String.format throws, for example on
     * "100%" with no arguments, the raw format is returned instead, and a null format becomes "".
     */
    private static String formatter(@Nullable String format, @Nullable Object... args) {
        try {
            // A call with no extra arguments passes an empty array, not null, so String.format
            // still runs; "%%" in such a message comes out as a single "%".
            return args != null ? String.format(format, args) : format;
        } catch (Exception e) {
            return format == null ? "" : format;
        }
    }

    /**
     * Wraps one line of text in a Single that applies every pattern of sKeywordConfusionMap in
     * turn, each replaceAll working on the previous result. Both subscription and emission run on
     * Schedulers.single(), one shared thread. Masking and the downstream Timber call therefore
     * happen off the caller's thread, in the order the Singles were subscribed, and nothing runs
     * until subscribe.
     */
    private static Single<String> getLogFilterObservable(String log) {
        return Single.just(log)
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.single())
                .map(origin -> {
                    for (String regex : sKeywordConfusionMap.keySet()) {
                        String replacement = sKeywordConfusionMap.get(regex);

                        // A null or empty replacement skips its pattern rather than deleting the
                        // matches; for example, a "pin=\\d+" key mapped to "" leaves "pin=1234"
                        // unchanged.
                        if (TextUtils.isEmpty(replacement)) {
                            continue;
                        }

                        // The key is compiled as a regex on every call. A pattern that fails to
                        // compile ends the Single with an error, and the callers then log that
                        // error's message in place of the text.
                        origin = origin.replaceAll(regex, replacement);
                    }
                    return origin;
                });
    }

    private RxLogger() {
    }

    @SuppressLint("ObsoleteSdkInt")
    private void init(int priority) {
        // Timber.plant adds to its list of trees, so each build() plants another set and every
        // later message reaches all of them.
        if (sIsDeveloperVersion) {
            Timber.plant(new ConsoleLoggingTree(priority));
        }
        // Below API 15 no file tree is planted, so nothing is written to file and non-developer
        // builds plant no tree here at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Timber.plant(new FileLoggingTree(priority));
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void debug(String msg, Object... objects) {
        // The message-only overloads for the other levels differ from this one only in the Timber
        // method they call.
        try {
            // An empty or null message returns without logging, even if arguments were supplied.
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            // Developer mode skips masking here: Timber formats msg with objects itself and the
            // console shows the raw values, while FileLoggingTree still masks before writing to
            // file.
            if (sIsDeveloperVersion) {
                Timber.d(msg, objects);
            } else {
                // The returned Disposable is discarded. The text is logged later on the single
                // scheduler thread, and a masking failure logs only the error's message at the
                // same level.
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.d(str), e -> Timber.d(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void error(String msg, Object... objects) {
        try {
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.e(msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.e(str), e -> Timber.e(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void info(String msg, Object... objects) {
        try {
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.i(msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.i(str), e -> Timber.i(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void verbose(String msg, Object... objects) {
        try {
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.v(msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.v(str), e -> Timber.v(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void warn(String msg, Object... objects) {
        try {
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.w(msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.w(str), e -> Timber.w(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void debug(String tag, String msg, Object... objects) {
        try {
            // Tagged overloads also require a non-empty tag; their error consumers log without the
            // tag.
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.tag(tag).d(msg, objects);
            } else {
                // The tag is captured by the lambda and applied with Timber.tag on the scheduler
                // thread right before logging, because Timber's explicit tag holds only for the
                // next log call on the thread that set it.
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.tag(tag).d(str), e -> Timber.d(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void error(String tag, String msg, Object... objects) {
        try {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.tag(tag).e(msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.tag(tag).e(str), e -> Timber.e(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void info(String tag, String msg, Object... objects) {
        try {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.tag(tag).i(msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.tag(tag).i(str), e -> Timber.i(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void verbose(String tag, String msg, Object... objects) {
        try {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.tag(tag).v(msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.tag(tag).v(str), e -> Timber.v(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void warn(String tag, String msg, Object... objects) {
        try {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.tag(tag).w(msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.tag(tag).w(str), e -> Timber.w(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void debug(Throwable t, String msg, Object... objects) {
        try {
            // Throwable overloads drop the whole call when t is null instead of logging the
            // message without a stack trace.
            if (t == null || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.d(t, msg, objects);
            } else {
                // Only the message is formatted and masked; the Throwable is passed unchanged to
                // Timber alongside the masked string.
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.d(t, str), e -> Timber.d(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void error(Throwable t, String msg, Object... objects) {
        try {
            if (t == null || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.e(t, msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.e(t, str), e -> Timber.e(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void info(Throwable t, String msg, Object... objects) {
        try {
            if (t == null || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.i(t, msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.i(t, str), e -> Timber.i(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void verbose(Throwable t, String msg, Object... objects) {
        try {
            if (t == null || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.v(t, msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.v(t, str), e -> Timber.v(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void warn(Throwable t, String msg, Object... objects) {
        try {
            if (t == null || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.w(t, msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.w(t, str), e -> Timber.w(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void debug(String tag, Throwable t, String msg, Object... objects) {
        try {
            // All three of t, tag and msg are required; any one missing drops the call.
            if (t == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.tag(tag).d(t, msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.tag(tag).d(t, str), e -> Timber.d(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void error(String tag, Throwable t, String msg, Object... objects) {
        try {
            if (t == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.tag(tag).e(t, msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.tag(tag).e(t, str),
                                e -> Timber.e(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void info(String tag, Throwable t, String msg, Object... objects) {
        try {
            if (t == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.tag(tag).i(t, msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.tag(tag).i(t, str), e -> Timber.i(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void verbose(String tag, Throwable t, String msg, Object... objects) {
        try {
            if (t == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.tag(tag).v(t, msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.tag(tag).v(t, str), e -> Timber.v(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"CheckResult", "TimberExceptionLogging"})
    @Override
    public void warn(String tag, Throwable t, String msg, Object... objects) {
        try {
            if (t == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }

            if (sIsDeveloperVersion) {
                Timber.tag(tag).w(t, msg, objects);
            } else {
                getLogFilterObservable(formatter(msg, objects))
                        .subscribe(str -> Timber.tag(tag).w(t, str), e -> Timber.w(e.getMessage()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Logcat output for developer builds that discards anything below the configured priority.
     * With the default Log.DEBUG (3), a verbose call (2) is discarded and an info call (4) passes.
     */
    public static final class ConsoleLoggingTree extends Timber.DebugTree {
        private int mPriority;

        public ConsoleLoggingTree(int priority) {
            mPriority = priority;
        }

        @Override
        public void log(int priority, String tag, @NotNull String log, Throwable t) {
            if (priority < mPriority) {
                return;
            }

            super.log(priority, tag, log, t);
        }
    }

    /**
     * Writes log lines to a file through SLF4J and a Logback setup it builds itself. Its
     * constructor reads the static settings, so the RxLogger constructor must assign them before
     * planting it.
     */
    public static final class FileLoggingTree extends Timber.DebugTree {
        private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(FileLoggingTree.class);
        private int mPriority;

        public FileLoggingTree(int priority) {
            mPriority = priority;
            // Runs for each new tree; every construction resets the Logback context and re-creates
            // the file appender.
            configureLogbackDirectly();
        }

        /**
         * Zips the log directory into a sibling file named after it, e.g. ".../cache/log" into
         * ".../cache/log.zip". Returns null if the path is empty, the directory or its parent is
         * missing, the parent is not writable, an old archive cannot be removed, or zipping
         * throws.
         */
        @Nullable
        private static File compress(@NonNull String logDir) {
            if (!TextUtils.isEmpty(logDir)) {
                File dir = new File(logDir);
                File parentDir = dir.getParentFile();

                if (dir.exists() && parentDir.exists() && parentDir.canWrite()) {
                    File targetFile = new File(parentDir, dir.getName() + ".zip");

                    // An existing archive is deleted first; if that deletion fails, nothing is
                    // zipped and null is returned.
                    if (!targetFile.exists() || targetFile.exists() && removeFile(targetFile)) {
                        try {
                            RxLogger.zipFolder(logDir, targetFile.getPath());
                            return targetFile;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Builds a rolling file appender with a time-based policy and a pattern encoder, and
         * attaches it to the root logger. The order matters: each Logback component gets its
         * context and dependencies before it is started, and the appender starts last, after its
         * policy and encoder.
         */
        private void configureLogbackDirectly() {
            try {
                LoggerContext loggerContext =
                        (LoggerContext) LoggerFactory.getILoggerFactory();
                // reset drops earlier appenders and configuration in the shared context, so
                // repeated construction does not stack file appenders.
                loggerContext.reset();

                RollingFileAppender<ILoggingEvent> fileAppender =
                        new RollingFileAppender<>();
                fileAppender.setAppend(true);
                fileAppender.setContext(loggerContext);
                String logName;
                // The process name takes precedence over sLogName, with "/" turned into "-" so it
                // stays a single file name. For example, "app/worker" gives "app-worker.txt",
                // while an empty process name with default settings gives "log.txt".
                if (TextUtils.isEmpty(sProcessName)) {
                    logName = sLogName;
                } else {
                    logName = sProcessName.replace("/", "-");
                }
                // The active file sits directly inside the directory that compress later zips.
                fileAppender.setFile(getLogDir() + File.separator + logName + ".txt");

                TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy =
                        new TimeBasedRollingPolicy<>();
                // %d without a date pattern rolls daily by Logback's default, moving older days to
                // files named logName plus the date plus ".txt" in the same directory.
                rollingPolicy.setFileNamePattern(
                        getLogDir() + File.separator + logName + ".%d.txt");
                // Keeps three rolled periods; older ones are removed at rollover.
                rollingPolicy.setMaxHistory(3);
                rollingPolicy.setParent(fileAppender);
                rollingPolicy.setContext(loggerContext);
                // The policy is started before the appender receives it and before the appender
                // itself starts.
                rollingPolicy.start();

                fileAppender.setRollingPolicy(rollingPolicy);

                PatternLayoutEncoder encoder = new PatternLayoutEncoder();
                // Each line gets a millisecond timestamp and the level in front of the already
                // masked message.
                encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} [%level] - %msg%n");
                encoder.setContext(loggerContext);
                encoder.start();

                fileAppender.setEncoder(encoder);
                fileAppender.start();

                ch.qos.logback.classic.Logger root =
                        (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("ROOT");
                // TRACE lets every event through Logback; level filtering is done earlier in log()
                // via mPriority.
                root.setLevel(Level.TRACE);
                root.addAppender(fileAppender);

                // Prints Logback's internal status messages to the console, which is where
                // configuration problems show up.
                StatusPrinter.print(loggerContext);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        /**
         * Zips on the single scheduler, the same thread that masks log lines. Archiving therefore
         * waits behind queued log work and holds it up while it runs. The result is delivered on
         * the Android main thread.
         */
        public static Single<File> getArchive() {
            return Single.just(getLogDir())
                    .subscribeOn(Schedulers.single())
                    .observeOn(Schedulers.single())
                    .map(FileLoggingTree::compress)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * Non-developer builds log to the internal cache directory. Developer builds use the
         * external cache, falling back to the internal one when the external one is unavailable.
         * Either way "log" is appended, e.g. ".../cache/log".
         */
        private static String getLogDir() {
            File externalCacheDir = sApplication.getExternalCacheDir();

            if (externalCacheDir == null) {
                externalCacheDir = sApplication.getCacheDir();
            }

            String externalCachePath = externalCacheDir.getPath();
            String cachePath = sApplication.getCacheDir().getPath();

            String logPath = !sIsDeveloperVersion ? cachePath : externalCachePath;
            return logPath + File.separator + DEFAULT_LOG_NAME;
        }

        /**
         * Deletes depth-first, because File.delete removes a directory only when it is empty. The
         * result reflects only the top-level delete; a child that could not be removed shows up as
         * that final delete returning false.
         */
        private static boolean removeFile(File file) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();

                for (File subFile : files) {
                    removeFile(subFile);
                }
            }

            return file.delete();
        }

        /**
         * Drops events below mPriority, builds the line from prefix, tag and message, and masks it
         * before writing. In non-developer mode the text was already masked once, so the patterns
         * run again over masked text.
         */
        @SuppressLint("CheckResult")
        @Override
        public void log(int priority, String tag, @NonNull String message, Throwable t) {
            if (priority < mPriority) {
                return;
            }

            String prefix;
            if (sLogPrefixGenerator == null) {
                prefix = "";
            } else {
                prefix = sLogPrefixGenerator.generate();
            }
            // Example: prefix "[7] ", tag "Net" and message "ok" give "[7] Net: ok"; a null tag
            // appears as "null" through string concatenation.
            getLogFilterObservable(prefix + tag + ": " + message)
                    .subscribe(logInfo -> {
                        // Only DEBUG, INFO, WARN and ERROR reach the file; VERBOSE and ASSERT fall
                        // to the default branch and are not written.
                        switch (priority) {
                            case Log.DEBUG:
                                LOGGER.debug(logInfo);
                                break;
                            case Log.INFO:
                                LOGGER.info(logInfo);
                                break;
                            case Log.WARN:
                                LOGGER.warn(logInfo);
                                break;
                            case Log.ERROR:
                                LOGGER.error(logInfo);
                                break;
                            default:
                                break;
                        }
                    });
        }
    }

    /**
     * Recursively adds srcPath + fileName to the archive under the entry name fileName, so entries
     * keep paths relative to srcPath. Files are copied in 4096-byte chunks, and directories
     * recurse into their children.
     */
    private static void zipFiles(String srcPath,
                                 String fileName,
                                 ZipOutputStream zipOutputSteam) throws Exception {
        if (zipOutputSteam == null) {
            return;
        }

        // srcPath already ends with a separator, supplied by zipFolder, so plain concatenation
        // forms the full path.
        File file = new File(srcPath + fileName);

        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileName);
            try (FileInputStream inputStream = new FileInputStream(file)) {
                zipOutputSteam.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[4096];
                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputSteam.write(buffer, 0, len);
                }
                zipOutputSteam.closeEntry();
            }
        } else {
            String fileList[] = file.list();
            // An empty directory gets its own entry ending in the separator so it survives in the
            // archive; non-empty directories appear only through their children's paths.
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }

            for (String aFileList : fileList) {
                zipFiles(srcPath, fileName + File.separator + aFileList, zipOutputSteam);
            }
        }
    }

    /**
     * Passes the folder's parent as srcPath so every entry starts with the folder name. For
     * example, ".../cache/log" containing "app.txt" produces the entry "log/app.txt".
     */
    private static void zipFolder(String srcFolder, String destZipFile) throws Exception {
        ZipOutputStream zipOutputStream;
        zipOutputStream = new ZipOutputStream(new FileOutputStream(destZipFile));

        File file = new File(srcFolder);
        String fileName = file.getName();
        String recordPath = file.getParent() + File.separator;
        zipFiles(recordPath, fileName, zipOutputStream);
        // finish writes the zip's central directory before close releases the file.
        zipOutputStream.finish();
        zipOutputStream.close();
    }

    /**
     * Collects settings and hands them to the private constructor. build() has global effects: it
     * overwrites RxLogger's static configuration and plants Timber trees.
     */
    public static final class RxLoggerBuilder {
        private Application mApplication;
        private String mLogName;
        private Map<String, String> mKeywordConfusionMap;
        private String mProcessName;
        private boolean mIsDeveloperVersion;
        /**
         * Without setPriority the threshold stays at Log.DEBUG, so verbose calls never reach
         * either tree.
         */
        private int mPriority = Log.DEBUG;
        private LogPrefixGenerator mLogPrefixGenerator;

        public RxLoggerBuilder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        public RxLoggerBuilder setLogName(String logName) {
            mLogName = logName;
            return this;
        }

        public RxLoggerBuilder setKeywordConfusionMap(Map<String, String> keywordConfusionMap) {
            mKeywordConfusionMap = keywordConfusionMap;
            return this;
        }

        public RxLoggerBuilder setProcessName(String processName) {
            mProcessName = processName;
            return this;
        }

        public RxLoggerBuilder setDeveloperVersion(boolean isDeveloperVersion) {
            mIsDeveloperVersion = isDeveloperVersion;
            return this;
        }

        public RxLoggerBuilder setPriority(@Priority int priority) {
            mPriority = priority;
            return this;
        }

        public RxLoggerBuilder setLogPrefixGenerator(LogPrefixGenerator prefixGenerator) {
            mLogPrefixGenerator = prefixGenerator;
            return this;
        }

        public RxLogger build() {
            return new RxLogger(mApplication, mLogName, mProcessName, mIsDeveloperVersion,
                    mKeywordConfusionMap, mPriority, mLogPrefixGenerator);
        }

        /**
         * Called once for each event that passes FileLoggingTree's threshold, on whichever thread
         * calls Timber; its result goes in front of the tag.
         */
        public interface LogPrefixGenerator {
            String generate();
        }
    }

    /**
     * Stores every setting in static fields before planting trees, because FileLoggingTree's
     * constructor and getLogDir read them.
     */
    private RxLogger(Application application,
                     String logName,
                     String processName,
                     boolean isDeveloperVersion,
                     Map<String, String> keywordConfusionMap,
                     int priority,
                     RxLoggerBuilder.LogPrefixGenerator prefixGenerator) {
        sApplication = application;

        // A null or empty name falls back to DEFAULT_LOG_NAME.
        if (TextUtils.isEmpty(logName)) {
            sLogName = DEFAULT_LOG_NAME;
        } else {
            sLogName = logName;
        }

        // A null map yields an empty table, so masking passes text through unchanged. Otherwise
        // the caller's map is copied, so later changes to it do not affect masking; Hashtable
        // rejects null keys and values, so such an entry makes the copy throw.
        if (keywordConfusionMap == null) {
            sKeywordConfusionMap = new Hashtable<>();
        } else {
            sKeywordConfusionMap = new Hashtable<>(keywordConfusionMap);
        }

        sProcessName = processName;
        sIsDeveloperVersion = isDeveloperVersion;
        sLogPrefixGenerator = prefixGenerator;

        // Must come last: the trees created here read sApplication, sLogName, sProcessName and
        // sIsDeveloperVersion.
        init(priority);
    }

    /**
     * Limits setPriority to DEBUG through ERROR at lint time; with any of these values, verbose
     * calls fall below the threshold in both trees.
     */
    @IntDef({Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {
    }
}
