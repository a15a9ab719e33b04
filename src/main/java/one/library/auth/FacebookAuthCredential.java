/*
 * Credential carrying a Facebook app id; OneAuth reads facebookAppId to configure the Facebook SDK
 * before login.
 */
package one.library.auth;

import androidx.annotation.NonNull;

public class FacebookAuthCredential extends OneAuthCredential {
    public String facebookAppId;

    @NonNull
    @Override
    public OneAuthCredential getCredential() {
        return this;
    }

    @NonNull
    @Override
    public String getProvider() {
        return FacebookAuthProvider.PROVIDER_ID;
    }

    public FacebookAuthCredential(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }
}
