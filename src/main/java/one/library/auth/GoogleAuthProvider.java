/*
 * Non-instantiable factory wrapping a server client id in a GoogleAuthCredential; PROVIDER_ID tags
 * Google results.
 */
package one.library.auth;

import androidx.annotation.NonNull;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    @NonNull
    public static OneAuthCredential getCredential(@NonNull String serverClientId) {
        return new GoogleAuthCredential(serverClientId);
    }

    private GoogleAuthProvider() {

    }
}
