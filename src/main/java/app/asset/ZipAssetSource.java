/*
 * Serves assets from the entries of a zip archive, which is opened lazily on the first open call.
 * Each entry is returned as a buffered stream. Pipe tasks register here so that close shuts them
 * all down before closing the archive. The archive stays open until close is called, which
 * finalize also does.
 */
package app.asset;

import app.storage2.FileUtils;
import app.threadpool.ThreadPools;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipAssetSource implements AutoCloseable, AssetSource {

    /**
     * Keys are pipe tasks mapped to themselves. Weak keys let a task drop out of the map once
     * nothing else references it.
     */
    public final Map<Object, Closeable> closeables;
    public final String zipPath;
    public ZipFile zipFile;

    public ZipAssetSource(String zipPath) {
        this.closeables = new WeakHashMap<>();
        this.zipPath = zipPath;
    }

    public static ZipAssetSource fromFile(File file) {
        return new ZipAssetSource(file.getAbsolutePath());
    }

    public static ZipAssetSource fromPath(String path) {
        return new ZipAssetSource(path);
    }

    @Override
    public InputStream open(final String name) throws IOException {
        ensureOpen();

        // A missing entry throws FileNotFoundException, and a directory entry throws
        // IllegalArgumentException.
        ZipEntry entry = this.zipFile.getEntry(name);
        if (entry == null){
            throw new FileNotFoundException("Zip Asset file: " + name);
        }

        if (entry.isDirectory()) {
            throw new IllegalArgumentException("The name is expected for file not directory: " + name);
        }

        return wrapBuffered(this.zipFile.getInputStream(entry));
    }

    /**
     * Opens the archive on first use. The check repeated inside the lock keeps two racing threads
     * from both opening it.
     */
    public void ensureOpen() throws IOException {
        if (zipFile != null) return;

        synchronized (this) {
            if (zipFile != null) return;

            zipFile = new ZipFile(this.zipPath);
        }
    }

    /**
     * The task is recorded before it starts on the pool, so close can reach it even while it runs.
     */
    public void registerCloseable(PipeTask pt) {
        synchronized (closeables) {
            closeables.put(pt, pt);
        }
        // start pipe task
        ThreadPools.execute2(pt);
    }

    @Override
    public void close() throws Exception {
        synchronized (this) {
            synchronized (closeables) {
                // Iterates over a copy because each PipeTask.close removes itself from the map.
                // The lock on closeables is reentrant, so that removal on the same thread does not
                // block. An exception from one close ends the loop and leaves the archive open.
                for (Closeable c : new ArrayList<>(closeables.values())) {
                    if (c != null) {
                        c.close();
                    }
                }
                closeables.clear();
            }
            if (zipFile != null) {
                zipFile.close();
            }
        }
    }

    public InputStream wrapBuffered(InputStream is) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(is);
        // Marking and resetting at once leaves the position at the start of the entry; 0x200 is
        // the read limit passed to mark.
        bis.mark(0x200);
        bis.reset();
        return bis;
    }

    @Override
    public void finalize() throws Throwable {
        close();
    }

    /**
     * Pairs a source stream with a piped sink. Subclasses supply run, which registerCloseable
     * starts on the pool; readers take the other end of the pipe through openStream.
     */
    public abstract class PipeTask implements Closeable, Runnable {

        private final AtomicBoolean closed = new AtomicBoolean(false);
        public InputStream source;
        public PipedOutputStream sink;

        public PipeTask(InputStream source) {
            this.source = source;
            this.sink = new PipedOutputStream();
        }

        /**
         * Build a pipe input stream connected to {@link #sink}
         *
         * @return the connected stream, or {@code null} if it could not be connected
         */
        public synchronized InputStream openStream() {
            PipedInputStream in;
            try {
                in = new PipedInputStream(sink);
            } catch (IOException e) {
                e.printStackTrace();
                in = null;
            }
            return in;
        }

        @Override
        public void close() throws IOException {
            // The closed flag is set first, so isClosed is true before the streams go away.
            // Removing the task from closeables keeps the owner's close from closing it again.
            closed.set(true);
            synchronized (closeables) {
                closeables.remove(this);
            }
            FileUtils.closeQuietly(source);
            FileUtils.closeQuietly(sink);
        }

        public boolean isClosed() {
            return closed.get();
        }

    }
}
