/*
 * Turns a deep-link URI and an optional incoming intent into an intent to launch, or null.
 */
package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IntentResolver {
    @Nullable
    Intent resolveIntent(Context context, @NonNull Uri uri, @Nullable Intent intent);
}
