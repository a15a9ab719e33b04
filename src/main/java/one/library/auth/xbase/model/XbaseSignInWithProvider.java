/*
 * Plain Gson model for a provider sign-in body. The constructor sets all three fields at once, and
 * the getters and setters read and replace them one by one.
 */
package one.library.auth.xbase.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of a sign-in request that uses a provider token. syncProfile asks the server to copy
 * the provider profile.
 */
public class XbaseSignInWithProvider {

    @Expose
    @SerializedName("client_id")
    private String clientId;

    @Expose
    @SerializedName("provider_token")
    private String providerToken;

    /**
     * A primitive boolean, so Gson always writes it, as false when not set.
     */
    @Expose
    @SerializedName("sync_profile")
    private boolean syncProfile;

    /**
     * No field is checked here. A null clientId or providerToken is kept and, with Gson's default,
     * left out of the JSON.
     */
    public XbaseSignInWithProvider(String clientId, String providerToken, boolean syncProfile) {
        this.clientId = clientId;
        this.providerToken = providerToken;
        this.syncProfile = syncProfile;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getProviderToken() {
        return this.providerToken;
    }

    public boolean isSyncProfile() {
        return this.syncProfile;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setProviderToken(String providerToken) {
        this.providerToken = providerToken;
    }

    public void setSyncProfile(boolean syncProfile) {
        this.syncProfile = syncProfile;
    }
}
