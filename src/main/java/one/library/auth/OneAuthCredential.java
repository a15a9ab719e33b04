/*
 * Base type for provider credentials; OneAuth branches on the concrete subclass.
 */
package one.library.auth;

import androidx.annotation.NonNull;

public abstract class OneAuthCredential {
    @NonNull
    public abstract String getProvider();
    @NonNull
    public abstract OneAuthCredential getCredential();
}
