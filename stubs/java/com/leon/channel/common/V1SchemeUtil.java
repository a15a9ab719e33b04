/*
 * Stand-in for the APK channel library (com.leon.channel, not served): the channel of a v1-signed APK (a jar
 * signature file under META-INF/, no APK Signing Block) is kept in the zip comment, which the v1 signature does not
 * cover: the channel text, its length in two bytes and a marker.
 */
package com.leon.channel.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class V1SchemeUtil {
    private static final byte[] MARK = "CHNL-V1!".getBytes(StandardCharsets.US_ASCII);

    public static boolean containV1Signature(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith("META-INF/") && name.endsWith(".SF")) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /** The channel text, or null when the comment holds none. */
    public static String readChannel(File file) throws IOException {
        byte[] comment = comment(read(file));
        int n = comment.length;
        if (n < MARK.length + 2 || !Arrays.equals(Arrays.copyOfRange(comment, n - MARK.length, n), MARK)) {
            return null;
        }
        int len = ByteBuffer.wrap(comment, n - MARK.length - 2, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;
        return new String(comment, n - MARK.length - 2 - len, len, StandardCharsets.UTF_8);
    }

    public static void removeChannelByV1(File file) throws IOException {
        if (readChannel(file) != null) {
            setComment(file, new byte[0]);
        }
    }

    public static void writeChannel(File file, String channel) throws IOException {
        byte[] text = channel.getBytes(StandardCharsets.UTF_8);
        ByteBuffer comment = ByteBuffer.allocate(text.length + 2 + MARK.length).order(ByteOrder.LITTLE_ENDIAN);
        comment.put(text).putShort((short) text.length).put(MARK);
        setComment(file, comment.array());
    }

    private static byte[] read(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) raf.length()];
            raf.readFully(bytes);
            return bytes;
        }
    }

    private static byte[] comment(byte[] apk) throws IOException {
        int eocd = SigningBlock.findEocd(apk);
        return Arrays.copyOfRange(apk, eocd + 22, apk.length);
    }

    private static void setComment(File file, byte[] comment) throws IOException {
        int eocd = SigningBlock.findEocd(read(file));
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(eocd + 22);
            raf.seek(eocd + 20);
            raf.write(new byte[]{(byte) comment.length, (byte) (comment.length >> 8)});
            raf.write(comment);
        }
    }
}
