package one.library.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The app's logger as the app's start sets it up: lines go masked to the rolling file, and into the archive. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /** Logs a few lines through Logger and waits until the file holds the last one. */
    public static File logLines(String... lines) throws Exception {
        for (String line : lines) {
            Logger.info("LoggerTest", "%s", line);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log/log.txt");
        String last = lines[lines.length - 1];
        for (int i = 0; i < 800 && !(file.exists() && read(file).contains(last)); i++) {
            Thread.sleep(25);
        }
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Reads every file entry of a zip into one text. */
    public static String unzip(File zip) throws Exception {
        StringBuilder text = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                text.append(entry.getName()).append('\n').append(out.toString("UTF-8"));
            }
        }
        return text.toString();
    }

    @Test
    public void loggedLinesAreMaskedAndArchived() throws Exception {
        File file = logLines("opened the hall", "login password: hunter2 ok");
        assertTrue(read(file).contains("LoggerTest: opened the hall"));

        AtomicReference<File> archive = new AtomicReference<>();
        RxLogger.FileLoggingTree.getArchive().subscribe(archive::set);
        for (int i = 0; i < 800 && archive.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(archive.get());
        String zipped = unzip(archive.get());
        assertTrue(zipped, zipped.contains("log/log.txt"));
        assertTrue(zipped, zipped.contains("LoggerTest: opened the hall"));
        assertTrue(zipped, zipped.contains("login******"));
        assertFalse(zipped, zipped.contains("hunter2"));
    }
}
