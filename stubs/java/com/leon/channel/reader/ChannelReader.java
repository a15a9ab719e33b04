/*
 * Stand-in for the APK channel library (com.leon.channel, not served): reads the channel text kept in the APK
 * Signing Block (see common.SigningBlock).
 */
package com.leon.channel.reader;

import com.leon.channel.common.SigningBlock;

import java.io.File;
import java.io.IOException;

public class ChannelReader {
    /** The channel text, or null when the APK has no channel pair. */
    public static String getChannelByV2(File file) throws IOException {
        return SigningBlock.read(file).channel();
    }
}
