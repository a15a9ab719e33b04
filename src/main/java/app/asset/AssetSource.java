/*
 * Opens an asset by name as an input stream, whether it comes from a directory or a zip archive.
 */
package app.asset;

import java.io.IOException;
import java.io.InputStream;

public interface AssetSource {
    /**
     * Open any file contained in your assets from an input stream
     */
    InputStream open(String filename) throws IOException;
}
