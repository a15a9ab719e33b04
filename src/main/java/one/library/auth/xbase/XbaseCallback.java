/*
 * Generic callback giving either the typed result or an Oauth2Exception.
 */
package one.library.auth.xbase;

import one.library.auth.xbase.oauth.Oauth2Exception;

/**
 * Result of an Oauth2Client request.
 */
public interface XbaseCallback<T> {
    void onSuccess(T data);

    void onError(Oauth2Exception e);
}
