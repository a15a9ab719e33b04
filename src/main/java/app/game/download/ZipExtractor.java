/*
 * Extracts every file entry of a zip into a target directory, sending entries with certain
 * extensions through AesStreamCodec. Extraction stops at the first entry that would land outside
 * the target directory or that fails to write. It then returns false and leaves files already
 * written in place.
 */
package app.game.download;

import app.storage2.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    private File file;
    // AesStreamCodec 使用的固定密码
    public static final String password = "YOUR_AES_KEY_16B";

    public ZipExtractor(File file) {
        this.file = file;
    }

    /**
     * The output file is created before any data is copied, so a failure while decoding leaves a
     * partial or empty file behind.
     */
    private boolean extractEntry(ZipFile zipFile, ZipEntry entry, File outFile) {
        // 先尝试拿到 InputStream，失败则直接返回 false（不要提前创建输出文件）
        InputStream in = null;
        try {
            in = zipFile.getInputStream(entry);
        } catch (IOException ignored) {
        }
        if (in == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // 仅在需要写文件时才创建父目录和输出流
            if (!outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            }
            out = new FileOutputStream(outFile);
        } catch (FileNotFoundException ignored) {
        }
        if (out == null) {
            return false;
        }

        boolean isEncrypted = false;
        String name = entry.getName();
        // These types go through the decoder, which copies them unchanged when the marker is
        // absent, so plain files of these types still extract. Other types are always copied raw.
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".json") || name.endsWith(".js")) {
            isEncrypted = true;
        }
        boolean success = false;
        try {
            if (isEncrypted) {
                AesStreamCodec codec = new AesStreamCodec(password);
                success = codec.decode(in, out);
            } else {
                success = StreamCodec.copy(in, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileUtils.closeQuietly(out);
        return success;
    }

    /**
     * Returns true only when at least one file entry was written and none failed; an empty zip,
     * one holding only directories, or one that cannot be opened returns false.
     */
    private boolean extractAll(File zipSrcFile, File dstFileDir) {
        boolean success = false;
        ZipFile input = null;
        try {
            input = new ZipFile(zipSrcFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (input != null) {
            try {
                Enumeration<? extends ZipEntry> enumeration = input.entries();
                while (enumeration.hasMoreElements()) {
                    ZipEntry nextElement;
                    try {
                        nextElement = enumeration.nextElement();
                    } catch (Exception unused) {
                        // An error while enumerating ends the loop but keeps the result of the
                        // entries already extracted.
                        break;
                    }
                    if (!nextElement.isDirectory()) {
                        File outFile = new File(dstFileDir, nextElement.getName());
                        // Rejects entry names whose parent-directory steps resolve outside the
                        // target.
                        if (!isInsideDir(dstFileDir, outFile)) {
                            return false;
                        }
                        if (!extractEntry(input, nextElement, outFile)) {
                            return false;
                        }
                        success = true;
                    }
                }
            } finally {
                FileUtils.closeQuietly(input);
            }
        }
        return success;
    }

    /**
     * Canonical paths resolve ".." steps and links. The added separator keeps "/out" from
     * accepting "/outside/x", and the directory itself does not count as inside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            String path = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public File getFile() {
        return this.file;
    }

    public boolean extract(File dstFileDir) {
        return extractAll(this.file, dstFileDir);
    }
}
