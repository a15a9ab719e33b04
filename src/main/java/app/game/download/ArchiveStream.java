/*
 * A zip-backed asset source whose entries may each be AES encrypted with the shared extractor
 * password. wrapBuffered peeks at the start of every entry stream: encrypted entries are handed to
 * a DecryptTask that decodes them, and plain entries are returned as they are.
 */
package app.game.download;

import app.asset.ZipAssetSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ArchiveStream extends ZipAssetSource {
    private AesStreamCodec codec;

    public ArchiveStream(String uriOrPath) {
        this(uriOrPath, "");
    }

    public ArchiveStream(String uriOrPath, String password) {
        super(uriOrPath);
        this.codec = new AesStreamCodec(password);
    }

    public static ArchiveStream fromFile2(File file) {
        return new ArchiveStream(file.getAbsolutePath(), ZipExtractor.password);
    }

    public static ArchiveStream fromPath2(String fullPath) {
        return new ArchiveStream(fullPath, ZipExtractor.password);
    }

    ///
    /// 封装inputSteam
    /// 看此stream是否对'.**'文件进行了加密，如果加密了对此文件解密处理
    ///
    @Override
    public InputStream wrapBuffered(InputStream entryStream) throws IOException {
        // The mark must cover the 20 bytes hasHeader reads, so reset can rewind and the decoder
        // then sees the marker again.
        BufferedInputStream bufIs = new BufferedInputStream(entryStream);
        entryStream = bufIs;
        bufIs.mark(512);
        boolean flag = codec.hasHeader(entryStream);
        entryStream.reset();
        if (flag) {
            PipeTask pipeTask2 = new DecryptTask(entryStream, codec);
            // The caller reads the task's stream instead of the raw entry, and registering the
            // task lets this source close it along with its other resources.
            entryStream = pipeTask2.openStream();
            registerCloseable(pipeTask2);
        }
        return entryStream;
    }


    public class DecryptTask extends ZipAssetSource.PipeTask {
        private final AesStreamCodec codec;

        public DecryptTask(InputStream eis, AesStreamCodec aesStreamCodec) {
            super(eis);
            this.codec = aesStreamCodec;
        }

        /**
         * Does nothing once closed; otherwise it decodes source into sink, then closes the task
         * even when decoding throws.
         */
        @Override
        public void run() {
            if (isClosed()) return;
            try {
                this.codec.decode(source, sink);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }
}
