/*
 * Stand-in for the APK channel library (com.leon.channel, not served): tells whether an APK is v2-signed, that is
 * whether its APK Signing Block holds a v2 signature pair.
 */
package com.leon.channel.common;

import java.io.File;
import java.io.IOException;

public class V2SchemeUtil {
    public static boolean containV2Signature(File file) {
        try {
            return SigningBlock.read(file).pairs.containsKey(SigningBlock.V2_SIGNATURE_ID);
        } catch (IOException e) {
            return false;
        }
    }
}
