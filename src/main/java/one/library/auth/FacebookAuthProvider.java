/*
 * Factory that wraps an app id in a FacebookAuthCredential; PROVIDER_ID tags Facebook results.
 */
package one.library.auth;

import androidx.annotation.NonNull;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";
    @NonNull
    public static OneAuthCredential getCredential(@NonNull String facebookAppId) {
        return new FacebookAuthCredential(facebookAppId);
    }
}
