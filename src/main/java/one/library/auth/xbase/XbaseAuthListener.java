/*
 * Callback that hears when an Xbase sign-in starts, then exactly which way it ends.
 */
package one.library.auth.xbase;

import one.library.auth.xbase.model.XbaseCredentials;

/**
 * Progress and result of XbaseAuth.signInWithCredential.
 */
public interface XbaseAuthListener {
    void onStart();

    void onSuccess(XbaseCredentials credentials);

    void onError(XbaseAuthException exception);

    void onCancel();
}
