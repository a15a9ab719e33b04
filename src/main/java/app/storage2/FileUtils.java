/*
 * Blocking file and asset I/O built on two private helpers: openOutput, which opens a file stream,
 * and copy, which moves bytes through an 8 KiB buffer. All text reads go through readStream and
 * all text writes through writeText. The other methods of the same shape are aliases that only
 * delegate. Object serialization differs: it lets IOException reach the caller.
 */
package app.storage2;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import app.context.GlobalContext;

/**
 * File and asset reading and writing. Readers return null when the file is missing or unreadable;
 * writers create the parent directories and return false on failure.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Swallows IOException and RuntimeException from close, so it can sit in finally blocks
     * without replacing the result; null is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /** Reads the whole stream as text in the given charset; closes it when asked. */
    public static String readStream(InputStream in, String charset, boolean close) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // An empty or null charset means UTF-8. An unknown charset name throws
            // UnsupportedEncodingException, which is an IOException, so the result is null.
            return out.toString(TextUtils.isEmpty(charset) ? "UTF-8" : charset);
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on both success and failure, so a caller that passes close is left with no open
            // stream.
            if (close) {
                closeQuietly(in);
            }
        }
    }

    public static String readText(File file, String charset) {
        // Directories and missing paths give null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return readStream(new FileInputStream(file), charset, true);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readTextFile(File file, String charset) {
        return readText(file, charset);
    }

    public static String readFileText(File file, String charset) {
        return readText(file, charset);
    }

    public static String readString(File file, String charset) {
        return readText(file, charset);
    }

    /** Reads a text file of the app's assets (UTF-8); null when there is none. */
    public static String readFile(String assetName) {
        try {
            // Reads from the assets of the app-wide context; a missing asset makes open throw,
            // which gives null.
            return readStream(GlobalContext.getInstanceContext().getAssets().open(assetName), "UTF-8", true);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readTextFile(String assetName) {
        return readFile(assetName);
    }

    public static String readAssetText(String assetName) {
        return readFile(assetName);
    }

    public static boolean writeText(String path, String text, boolean append) {
        // A null text or an empty path fails. An empty text still creates the file, or truncates
        // it when append is false.
        if (TextUtils.isEmpty(path) || text == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = openOutput(new File(path), append);
            // Always encoded as UTF-8, whatever charset a reader is later given.
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean writeString(String path, String text, boolean append) {
        return writeText(path, text, append);
    }

    public static boolean writeFileText(String path, String text) {
        return writeText(path, text, false);
    }

    public static void writeObject(File file, Serializable object, boolean append) throws IOException {
        // Unlike the text writers, failures propagate; once the object stream exists, it is closed
        // in finally.
        ObjectOutputStream out = new ObjectOutputStream(openOutput(file, append));
        try {
            out.writeObject(object);
        } finally {
            closeQuietly(out);
        }
    }

    public static <T> T readObject(File file, Class<T> type) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            // A stored object of another type makes type.cast throw ClassCastException.
            return type.cast(in.readObject());
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        try {
            return copyStreamToFile(new FileInputStream(from), to.getAbsolutePath());
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the stream to the file and closes both; a partly written file is deleted. */
    public static boolean copyStreamToFile(InputStream in, String path) {
        File file = new File(path);
        OutputStream out = null;
        try {
            out = openOutput(file, false);
            copy(in, out);
            return true;
        } catch (IOException e) {
            // The output is closed and nulled before the delete so the partial file is no longer
            // held open, and the finally block skips it. The input is closed in every case.
            closeQuietly(out);
            out = null;
            file.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean isValidFile(String path) {
        // Needs a regular file with at least one byte; an empty file is not valid.
        return !TextUtils.isEmpty(path) && new File(path).isFile() && new File(path).length() > 0;
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && deleteRecursively(new File(path));
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty directory. Their own results
        // are ignored, so the return value is the top entry's delete alone.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    private static OutputStream openOutput(File file, boolean append) throws IOException {
        File parent = file.getParentFile();
        // A parent that already exists, or that mkdirs creates, is accepted; only a failed mkdirs
        // aborts with IOException.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        return new FileOutputStream(file, append);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at end of stream. A read can return fewer bytes than the buffer
        // holds, so only n bytes are written.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
