/*
 * Serves assets from a base directory: each name is resolved as a child path of it and opened as a
 * file stream. A missing path throws FileNotFoundException and a directory throws
 * IllegalArgumentException, so callers get a stream only for an existing file.
 */
package app.asset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileAssetSource implements AssetSource {

    private final File file;

    public FileAssetSource(File file) {
        this.file = file;
    }

    public static FileAssetSource fromFile(File file) {
        // fromFile makes the base path absolute, while fromPath keeps a relative path, which then
        // resolves against the working directory.
        return new FileAssetSource(file.getAbsoluteFile());
    }

    public static FileAssetSource fromPath(String path) {
        return new FileAssetSource(new File(path));
    }

    @Override
    public InputStream open(final String name) throws IOException {
        final File f = new File(file, name);

        if (!f.exists()) {
            throw new FileNotFoundException("Path Asset file: " + name);
        }

        if (f.isDirectory()) {
            throw new IllegalArgumentException("The name is expected for file not directory: " + name);
        }

        return new FileInputStream(f);
    }
}
