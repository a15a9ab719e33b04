/*
 * Credential carrying a Google server client id, which OneAuth passes for both the id token and
 * the server auth code request.
 */
package one.library.auth;

import androidx.annotation.NonNull;

public class GoogleAuthCredential extends OneAuthCredential {
    public String serverClientId;
    public GoogleAuthCredential(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    @NonNull
    @Override
    public OneAuthCredential getCredential() {
        return this;
    }

    @NonNull
    @Override
    public String getProvider() {
        return GoogleAuthProvider.PROVIDER_ID;
    }
}
