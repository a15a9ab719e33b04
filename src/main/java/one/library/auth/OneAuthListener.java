/*
 * Callback with three outcomes of a platform sign-in: success, error or cancel.
 */
package one.library.auth;

/**
 * Result of a platform sign-in started by OneAuth.signInWithCredential.
 */
public interface OneAuthListener {
    void onSuccess(OneAuthResult oneAuthResult);

    void onError(OneAuthException e);

    void onCancel();
}
