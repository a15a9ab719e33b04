/*
 * Holds an Xbase token set as Gson parsed it, plus a local absolute expiry. initExpiresAt turns
 * the relative expires_in into expiresAt, and isExpired compares that with the clock. Because
 * expires_at is also serialized, a stored copy keeps its absolute expiry when read back.
 */
package one.library.auth.xbase.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tokens of a signed-in Xbase user, as /v1/auth/signin/with/provider and /v1/auth/token return
 * them. expires_at is set locally from expires_in (initExpiresAt).
 */
public class XbaseCredentials {

    @Expose
    @SerializedName("token_type")
    private String tokenType;

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    @Expose
    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * In seconds, as initExpiresAt multiplies it by 1000.
     */
    @Expose
    @SerializedName("expires_in")
    private long expiresIn;

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("expires_at")
    private long expiresAt;

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getUserId() {
        return userId;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void initExpiresAt() {
        // Adds the seconds, converted to milliseconds, to now: expires_in 3600 read at time T
        // gives T + 3,600,000. Until this runs, an object parsed without expires_at has expiresAt
        // 0, so isExpired answers true.
        expiresAt = System.currentTimeMillis() + expiresIn * 1000L;
    }

    public boolean isExpired() {
        // Counts as expired from the exact millisecond of expiresAt onward, because of >=.
        return System.currentTimeMillis() >= expiresAt;
    }
}
