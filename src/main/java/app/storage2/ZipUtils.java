/*
 * Copies assets and zip archive contents to files or streams, reporting success as a boolean
 * instead of throwing. Archives on disk are opened as ZipFile, either to extract one named entry
 * into a caller's stream or to extract everything. Assets and other streams are read sequentially
 * through ZipInputStream. Each entry's target is the output directory plus the entry name, checked
 * by isInsideDirectory before anything is written; directory entries are skipped and parent
 * folders are created per file. Full extractions stop at the first failing entry and report false,
 * leaving already written files in place.
 */
package app.storage2;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private ZipUtils() {

    }

    /**
     * Close errors are swallowed so cleanup cannot override the result already computed.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * With a 4096-byte buffer, read returns -1 at the end, which ends the loop. The method never
     * returns false, so failures surface only as IOException, and neither stream is closed here.
     */
    private static boolean copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int count = input.read(buffer);
        while (count > 0) {
            output.write(buffer, 0, count);
            count = input.read(buffer);
        }
        return true;
    }

    // Rejects entry names such as "../x" that would resolve outside the target directory
    private static boolean isInsideDirectory(File directory, File file) {
        // A null directory skips the check entirely. The appended separator matters: with
        // "/data/out/" as the prefix, "/data/outside/x" is rejected even though it starts with
        // "/data/out". A canonicalisation failure counts as outside.
        if (directory == null) {
            return true;
        }
        try {
            String directoryPath = directory.getCanonicalPath();
            if (!directoryPath.endsWith(File.separator)) {
                directoryPath = directoryPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(directoryPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns false without creating the file if the asset cannot be opened, and false if the
     * output cannot be opened or the copy throws; both streams are closed in every case where the
     * asset opened.
     */
    public static boolean copyAssetToFile(Context context, String assetPath, File outputFile) {
        boolean success = false;
        InputStream assetInput = null;
        OutputStream fileOutput = null;
        try {
            assetInput = context.getAssets().open(assetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (assetInput != null) {
            try {
                if (!outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdirs();
                }
                fileOutput = new FileOutputStream(outputFile);
            } catch (FileNotFoundException e) {
                // handled on success test below
            }
            if (fileOutput != null) {
                try {
                    success = copyStream(assetInput, fileOutput);
                } catch (IOException e) {
                    success = false;
                }
            }
            closeQuietly(assetInput);
            closeQuietly(fileOutput);
        }
        return success;
    }

    /**
     * Only the first non-directory entry whose name equals entryPath exactly is copied. The
     * caller's stream is written but not closed. The result is false if the archive will not open
     * or no such entry exists.
     */
    public static boolean extractEntryToStream(File zipFile, String entryPath, OutputStream fileOutput) {
        boolean success = false;
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (zip != null) {
            // look for the entry and, if it is found,  extract it and
            // return, hence loop is terminated
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry;
                try {
                    // An error while enumerating ends the search, and the entry is treated as not
                    // found.
                    entry = entries.nextElement();
                } catch (Exception e) {
                    break;
                }
                if (entry.isDirectory()) {
                    continue;
                }
                if (entry.getName().equals(entryPath)) {
                    if (copyEntryToStream(zip, entry, fileOutput)) {
                        success = true;
                    }
                    break;
                }
            }
            closeQuietly(zip);
        }
        return success;
    }

    /**
     * The input is deliberately left open: unzipStream passes its ZipInputStream here, and closing
     * it would end reading of the remaining entries.
     */
    private static boolean writeStreamToFile(InputStream input, File outputFile) {
        boolean success = false;
        if (input != null) {
            OutputStream fileOutput = null;
            try {
                if (!outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdirs();
                }
                fileOutput = new FileOutputStream(outputFile);
            } catch (FileNotFoundException e) {
                // handled on success test below
            }

            if (fileOutput != null) {
                try {
                    success = copyStream(input, fileOutput);
                } catch (IOException e) {
                    success = false;
                }
            }
            closeQuietly(fileOutput);
        }
        return success;
    }

    /**
     * Opens the entry's own stream, writes it to the file, then closes only that stream, leaving
     * the ZipFile open for the next entry.
     */
    private static boolean extractEntry(ZipFile zip, ZipEntry entry, File outputFile) {
        boolean success = false;
        InputStream input = null;
        try {
            input = zip.getInputStream(entry);
        } catch (IOException e) {
            // handled on success test below
        }
        if (input != null) {
            success = writeStreamToFile(input, outputFile);
            closeQuietly(input);
        }
        return success;
    }

    /**
     * Copies one entry into the caller's stream and closes only the entry stream; the output stays
     * open for the caller.
     */
    private static boolean copyEntryToStream(ZipFile zip, ZipEntry entry, OutputStream outputStream) {
        boolean success = false;
        InputStream input = null;
        try {
            input = zip.getInputStream(entry);
        } catch (IOException e) {
            // handled on success test below
        }
        if (input != null) {
            try {
                success = copyStream(input, outputStream);
            } catch (IOException e) {
                success = false;
            }
            closeQuietly(input);
        }
        return success;
    }

    /**
     * Success needs at least one file entry extracted and no failure, so an empty archive or one
     * holding only directories returns false.
     */
    public static boolean unzipFile(File zipFile, File outputDirectory) {
        boolean success = false;
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (zip != null) {
            // extract each entry and create all the directories that
            // don't exist already
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry;
                try {
                    entry = entries.nextElement();
                } catch (Exception e) {
                    break;
                }
                if (entry.isDirectory()) {
                    continue;
                }
                File outputFile = new File(outputDirectory, entry.getName());
                // Short-circuiting means an entry resolving outside the directory is never
                // written, and it aborts the whole extraction.
                if (isInsideDirectory(outputDirectory, outputFile) && extractEntry(zip, entry, outputFile)) {
                    success = true;
                } else {
                    success = false;
                    break;
                }
            }
            closeQuietly(zip);
        }
        return success;
    }

    /**
     * An asset that cannot be opened gives false.
     */
    public static boolean unzipAsset(Context context, String assetPath, File outputDirectory) {
        boolean success = false;
        InputStream assetInput = null;
        try {
            assetInput = context.getAssets().open(assetPath);
        } catch (Exception e) {
            // handled on success test below
        }
        if (assetInput != null) {
            success = unzipStream(assetInput, outputDirectory);
            closeQuietly(assetInput);
        }
        return success;
    }

    /**
     * Each getNextEntry positions the stream at that entry's data, so writeStreamToFile reads
     * exactly one entry. Closing zip in the finally block also closes the caller's inputStream.
     */
    public static boolean unzipStream(InputStream inputStream, File outputDirectory) {
        boolean success = false;
        ZipInputStream zip = new ZipInputStream(inputStream);
        try {
            try {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    File outputFile = new File(outputDirectory, entry.getName());
                    if (isInsideDirectory(outputDirectory, outputFile) && writeStreamToFile(zip, outputFile)) {
                        success = true;
                    } else {
                        success = false;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            closeQuietly(zip);
        }
        return success;
    }

}
