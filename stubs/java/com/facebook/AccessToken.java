package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token (sign-in service, not rebuilt): the token and user id
 * that the stand-in login screen (FacebookActivity) hands back; the current one is kept in memory.
 */
public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;

    /**
     * The SDK's token also carries the application id, permissions and expiry times; this one has
     * none of them.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
