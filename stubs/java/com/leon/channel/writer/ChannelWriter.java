/*
 * Stand-in for the APK channel library (com.leon.channel, not served): puts the channel text into the APK Signing
 * Block of a v2-signed APK as a pair of its own, or takes it out. The whole file is rewritten in both modes; the
 * lowMemory flag of the callers makes no difference here.
 */
package com.leon.channel.writer;

import com.leon.channel.common.SigningBlock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ChannelWriter {
    public static void addChannelByV2(File file, String channel, boolean lowMemory) throws IOException {
        SigningBlock block = SigningBlock.read(file);
        block.pairs.put(SigningBlock.CHANNEL_ID, channel.getBytes(StandardCharsets.UTF_8));
        block.write(file);
    }

    public static void removeChannelByV2(File file, boolean lowMemory) throws IOException {
        SigningBlock block = SigningBlock.read(file);
        if (block.pairs.remove(SigningBlock.CHANNEL_ID) != null) {
            block.write(file);
        }
    }
}
