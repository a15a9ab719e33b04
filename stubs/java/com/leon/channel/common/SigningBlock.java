/*
 * Stand-in for the APK channel library (com.leon.channel, not served): the APK Signing Block of a v2-signed APK, found
 * between the zip entries and the central directory, read into its id-value pairs and written back with the central
 * directory offset in the end record moved to match. The channel text is kept as one pair of its own.
 */
package com.leon.channel.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class SigningBlock {
    public static final int V2_SIGNATURE_ID = 0x7109871a;
    public static final int CHANNEL_ID = 0x43484e4c;
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    public final byte[] apk;
    public final int eocd;
    public final int cdOffset;
    public final int blockStart;
    public final Map<Integer, byte[]> pairs = new LinkedHashMap<>();

    private SigningBlock(byte[] apk) throws IOException {
        this.apk = apk;
        eocd = findEocd(apk);
        cdOffset = le(apk).getInt(eocd + 16);
        if (cdOffset < 32 || cdOffset > eocd
                || !ByteBuffer.wrap(apk, cdOffset - 16, 16).equals(ByteBuffer.wrap(MAGIC))) {
            throw new IOException("no APK Signing Block");
        }
        long size = le(apk).getLong(cdOffset - 24);
        blockStart = (int) (cdOffset - size - 8);
        if (size < 24 || blockStart < 0 || le(apk).getLong(blockStart) != size) {
            throw new IOException("bad APK Signing Block");
        }
        ByteBuffer buf = le(apk);
        buf.position(blockStart + 8);
        while (buf.position() < cdOffset - 24) {
            long len = buf.getLong();
            int id = buf.getInt();
            byte[] value = new byte[(int) len - 4];
            buf.get(value);
            pairs.put(id, value);
        }
    }

    /** Reads the block of the file; throws IOException when it has none. */
    public static SigningBlock read(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) raf.length()];
            raf.readFully(bytes);
            return new SigningBlock(bytes);
        }
    }

    public String channel() {
        byte[] value = pairs.get(CHANNEL_ID);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /** Writes the file again with the pairs as they are now. */
    public void write(File file) throws IOException {
        int blockSize = 8 + 16;
        for (byte[] v : pairs.values()) {
            blockSize += 12 + v.length;
        }
        ByteBuffer block = ByteBuffer.allocate(blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize);
        for (Map.Entry<Integer, byte[]> e : pairs.entrySet()) {
            block.putLong(e.getValue().length + 4).putInt(e.getKey()).put(e.getValue());
        }
        block.putLong(blockSize).put(MAGIC);
        byte[] tail = new byte[apk.length - cdOffset];
        System.arraycopy(apk, cdOffset, tail, 0, tail.length);
        le(tail).putInt(eocd - cdOffset + 16, blockStart + block.capacity());
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(0);
            raf.write(apk, 0, blockStart);
            raf.write(block.array());
            raf.write(tail);
        }
    }

    /** Offset of the zip's end-of-central-directory record, searched from the end past a comment. */
    public static int findEocd(byte[] apk) throws IOException {
        for (int i = apk.length - 22; i >= 0 && i >= apk.length - 22 - 0xffff; i--) {
            if (le(apk).getInt(i) == 0x06054b50 && (le(apk).getShort(i + 20) & 0xffff) == apk.length - i - 22) {
                return i;
            }
        }
        throw new IOException("not a zip file");
    }

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
