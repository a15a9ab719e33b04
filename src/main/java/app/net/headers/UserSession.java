/*
 * Supplies the user and session ids that CommonHeaders writes into request headers.
 */
package app.net.headers;

public interface UserSession {
    String getUserId();
    String getSessionId();
}
