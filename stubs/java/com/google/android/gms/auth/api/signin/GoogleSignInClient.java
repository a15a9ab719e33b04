package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Google sign-in client (sign-in service, not rebuilt): its sign-in intent asks
 * for the account chooser; nothing here answers it, so only a result that carries an account
 * (GoogleSignIn.EXTRA_*) signs in.
 */
public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("server_client_id", options.serverClientId)
                .setPackage(context.getPackageName());
    }

    /**
     * Returns nothing here; the real signOut returns a Task to wait on.
     */
    public void signOut() {
        GoogleSignIn.lastAccount = null;
    }
}
