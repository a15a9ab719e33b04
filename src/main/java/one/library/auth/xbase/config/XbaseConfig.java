/*
 * Holds the settings an OAuth2 client reads: API origin, client id and secret, token endpoint
 * path, grant type, a key-value storage and the User-Agent. The constructor fills in a default
 * endpoint and grant type, and setters may replace them later. The User-Agent is built lazily from
 * device info on first read, so setUserAgentDeviceInfo must come before the first getUserAgent
 * call to have any effect.
 */
package one.library.auth.xbase.config;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import one.library.auth.xbase.data.MemoryStorage;
import one.library.auth.xbase.data.local.XbaseStorage;

public class XbaseConfig {

    @Expose
    @SerializedName("api_origin")
    private String apiOrigin;

    @Expose
    @SerializedName("client_id")
    private String clientId;

    @Expose
    @SerializedName("client_secret")
    private String clientSecret;

    @Expose
    @SerializedName("grant_type")
    private String grantType;

    @Expose
    @SerializedName("token_endpoint")
    private String tokenEndpoint;

    @Expose
    @SerializedName("storage")
    private XbaseStorage storage;

    @Expose
    @SerializedName("user_agent")
    private String userAgent;

    private String userAgentDeviceInfo = "";


    public XbaseConfig(String apiOrigin, String clientId, String clientSecret,
        XbaseStorage xbaseStorage) {
        this.apiOrigin = apiOrigin;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        // Without a given storage, items live only in memory, and getStorage is non-null for
        // objects built here.
        this.storage = (xbaseStorage == null) ? new MemoryStorage() : xbaseStorage;
        this.tokenEndpoint = "/v1/auth/token";
        this.grantType = "refresh_token";
    }

    public String getApiOrigin() {
        return this.apiOrigin;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getClientSecret() {
        return this.clientSecret;
    }

    public String getGrantType() {
        return this.grantType;
    }

    public XbaseStorage getStorage() {
        return this.storage;
    }

    public String getTokenEndpoint() {
        return this.tokenEndpoint;
    }


    /**
     * Caches the built value. For example, empty device info gives "Oauth2Client/1.0 " with a
     * trailing space, and an explicit setUserAgent skips building entirely.
     */
    public String getUserAgent() {
        if (this.userAgent == null) {
            this.userAgent = "Oauth2Client/1.0 " + userAgentDeviceInfo;
        }
        return this.userAgent;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setTokenEndpoint(String tokenEndpoint) {
        this.tokenEndpoint = tokenEndpoint;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUserAgentDeviceInfo(@NonNull String userAgentDeviceInfo) {
        this.userAgentDeviceInfo = userAgentDeviceInfo;
    }
}
