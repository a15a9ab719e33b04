/*
 * FileProvider subclass whose authority is the package name plus a fixed suffix, giving a content
 * URI on Android N and later and a plain file URI on older versions.
 */
package com.xl.basic.fileprovider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

/** authority为包名加固定后缀的FileProvider. */
public class XLBasicFileProvider extends FileProvider {

    public static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".XLBasicFileProvider";

    private static String cachedAuthority;

    /**
     * API 24及以上返回content uri，否则返回file uri
     */
    public static Uri getFileUri(Context context, File file) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the provider entry in the manifest, or FileProvider throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        } else {
            return Uri.fromFile(file);
        }
    }

    @NonNull
    public static String getAuthority(Context context) {
        // Computed once from the first caller's package name and reused; the context passed on
        // later calls is not read again.
        if (TextUtils.isEmpty(cachedAuthority)) {
            cachedAuthority = context.getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX;
        }
        return cachedAuthority;
    }
}
