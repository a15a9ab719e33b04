/*
 * Produces SHA-1 based fingerprints of files, byte streams and byte arrays, encoded with
 * ByteCodec.encode(sha1, 0). PartialDigest holds two schemes. The Sampled entry points wrap the
 * input in a SeekableSource, backed by a RandomAccessFile or a resettable stream, and hash either
 * the whole input or three 20480-byte samples. The plain entry points hash all bytes as one SHA-1
 * taken over the SHA-1 of each chunk, with a chunk size that grows with the length. For non-empty
 * input the two schemes give different values, so a fingerprint is comparable only with one made
 * by the same method.
 */
package app.hash;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.codec.ByteCodec;
import app.storage2.FileUtils;

public class Sha1Hasher {
    private Sha1Hasher() {
    }

    /**
     * If the file cannot be opened, the catch leaves sha1 null, and that null is what gets passed
     * to ByteCodec.encode.
     */
    public static String hashFileSampled(File file) {
        byte[] sha1 = null;
        Sha1Hasher.FileSource source = null;

        try {
            source = new Sha1Hasher.FileSource(file);
            // The declared file length decides between whole-file hashing and three-sample
            // hashing.
            sha1 = Sha1Hasher.PartialDigest.digestSeekable(source, file.length());
        } catch (FileNotFoundException e) {
        } finally {
            FileUtils.closeQuietly(source);
        }

        return ByteCodec.encode(sha1, 0);
    }

    public static String hashStreamSampled(ByteArrayInputStream stream) {
        if (stream == null) {
            return "";
        } else {
            // reset returns to the stream's mark, which is its start unless mark was called, so
            // available() then measures from that point.
            stream.reset();
            // In the sampled path the chunk digest is not used: a stream under 61440 bytes is
            // plain SHA-1 over all its bytes.
            byte[] sha1 = Sha1Hasher.PartialDigest.digestSeekable(new Sha1Hasher.StreamSource(stream), stream.available());
            return ByteCodec.encode(sha1, 0);
        }
    }

    public static String hashBytesSampled(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            return hashStreamSampled(stream);
        }
    }

    public static String hashFile(File file) {
        byte[] sha1 = null;
        InputStream stream = null;

        try {
            stream = new FileInputStream(file);
            // Here the length only selects the chunk size; reading continues to the end of the
            // stream regardless.
            sha1 = Sha1Hasher.PartialDigest.digestStream(stream, file.length());
        } catch (FileNotFoundException e) {
        } finally {
            FileUtils.closeQuietly(stream);
        }

        return ByteCodec.encode(sha1, 0);
    }

    public static String hashStream(ByteArrayInputStream stream) {
        if (stream == null) {
            return "";
        } else {
            stream.reset();
            // After reset, available() is the byte count from the mark, which chunkSize turns into
            // 262144 for any in-memory array up to 128 MiB.
            byte[] sha1 = Sha1Hasher.PartialDigest.digestStream(stream, stream.available());
            return ByteCodec.encode(sha1, 0);
        }
    }

    public static String hashBytes(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            return hashStream(stream);
        }
    }

    /**
     * Seeks are absolute file offsets; read may return fewer bytes than the buffer holds.
     */
    public static class FileSource implements Sha1Hasher.SeekableSource {
        private RandomAccessFile file;

        public FileSource(File file) throws FileNotFoundException {
            this(new RandomAccessFile(file, "r"));
        }

        public FileSource(RandomAccessFile file) {
            this.file = file;
        }

        @Override
        public void seek(long position) throws IOException {
            this.file.seek(position);
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            return this.file.read(buffer);
        }

        @Override
        public void close() throws IOException {
            this.file.close();
        }
    }

    public static class StreamSource implements Sha1Hasher.SeekableSource {
        public InputStream stream;

        public StreamSource(InputStream stream) {
            this.stream = stream;
        }

        @Override
        public void seek(long position) throws IOException {
            // Seeking is emulated by rewinding to the mark and skipping forward, so positions are
            // relative to the mark, not an absolute offset.
            this.stream.reset();
            this.stream.skip(position);
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            return this.stream.read(buffer);
        }

        @Override
        public void close() throws IOException {
            this.stream.close();
        }
    }

    /**
     * Minimal interface the sampler needs: an absolute seek, a bulk read and close.
     */
    public interface SeekableSource extends Closeable {
        void seek(long position) throws IOException;

        int read(byte[] buffer) throws IOException;
    }

    public static class PartialDigest {
        /**
         * Same value as the literal 20480 used for each sample in sampleSeekable.
         */
        public static final int SAMPLE_SIZE = 20480;

        private PartialDigest() {
        }

        public static byte[] digestSeekable(Sha1Hasher.SeekableSource source, long contentLength) {
            return sampleSeekable(source, contentLength);
        }

        public static byte[] digestStream(InputStream stream, long contentLength) {
            return sampleStream(stream, contentLength);
        }

        // SHA-1 over the SHA-1 digests of consecutive chunks of the stream.
        private static byte[] sampleStream(@NonNull InputStream stream, long length) {
            byte[] result = new byte[20];
            // The chunk size comes from the declared length, not from the bytes actually read.
            long maxBytesLengthOfEachChunk = chunkSize(length);
            byte[] buffer = new byte[8192];
            MessageDigest digest = null;

            int size;
            try {
                digest = MessageDigest.getInstance("SHA-1");

                nextChunk:
                while(true) {
                    MessageDigest chunkDigest = null;
                    // An int is enough because a chunk closes at most one 8192-byte read past
                    // 2097152.
                    size = 0;

                    int readSize;
                    // A chunk closes at the first read that brings size to at least the chunk
                    // size. Short reads can therefore make a chunk run past the boundary, so chunk
                    // edges depend on how reads are split. Example: a 1 MiB array with 262144-byte
                    // chunks gives four chunk digests, and the outer SHA-1 covers their 80 bytes.
                    while((readSize = stream.read(buffer)) != -1) {
                        if (chunkDigest == null) {
                            chunkDigest = MessageDigest.getInstance("SHA-1");
                        }

                        chunkDigest.update(buffer, 0, readSize);
                        size += readSize;
                        if (size >= maxBytesLengthOfEachChunk) {
                            digest.update(chunkDigest.digest());
                            continue nextChunk;
                        }
                    }

                    // A trailing partial chunk is digested too; an empty stream feeds nothing and
                    // yields the SHA-1 of empty input.
                    if (size > 0) {
                        digest.update(chunkDigest.digest());
                    }

                    result = digest.digest();
                    break;
                }
            } catch (NoSuchAlgorithmException | IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Lengths up to 128 MiB get 256 KiB chunks, up to 256 MiB get 512 KiB, up to 512 MiB get 1
         * MiB, and anything larger or negative gets 2 MiB. Example: 200 MiB (209715200) falls in
         * the second band and gets 524288.
         */
        private static long chunkSize(long length) {
            return length >= 0L && length <= 134217728L
                   ? 262144L
                   : (length > 134217728L && length <= 268435456L
                      ? 524288L
                      : (length > 268435456L && length <= 536870912L
                         ? 1048576L
                         : 2097152L));
        }

        // Small inputs are hashed whole; larger ones only at the start, a third in, and the end.
        private static byte[] sampleSeekable(@NonNull SeekableSource source, long contentLength) {
            byte[] result = new byte[20];
            MessageDigest digest = null;
            // 61440 is three samples of 20480 bytes. Below it the samples would overlap, so the
            // input is read whole from its current position without seeking.
            if (contentLength < 61440L) {
                byte[] buffer = new byte[8192];

                try {
                    digest = MessageDigest.getInstance("SHA-1");

                    int readSize;
                    while((readSize = source.read(buffer)) != -1) {
                        digest.update(buffer, 0, readSize);
                    }

                    result = digest.digest();
                } catch (NoSuchAlgorithmException | IOException e) {
                    e.printStackTrace();
                }
            } else {
                byte[] sample = new byte[20480];

                try {
                    digest = MessageDigest.getInstance("SHA-1");
                    source.seek(0L);
                    digest.update(sample, 0, source.read(sample));
                    // Example: for contentLength 90000, samples start at 0, 30000 and 69520 (90000
                    // - 20480), and the last one ends exactly at the end of the input.
                    source.seek(contentLength / 3L);
                    digest.update(sample, 0, source.read(sample));
                    source.seek(Math.max(0L, contentLength - 20480L));
                    digest.update(sample, 0, source.read(sample));
                    result = digest.digest();
                } catch (NoSuchAlgorithmException | IOException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }
    }
}
