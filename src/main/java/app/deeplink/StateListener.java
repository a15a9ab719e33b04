/*
 * Callback that receives a DeepLinkRouter when it reports a result.
 */
package app.deeplink;

import androidx.annotation.NonNull;

public interface StateListener {
    void onResult(@NonNull DeepLinkRouter deepLinkRouter);
}
