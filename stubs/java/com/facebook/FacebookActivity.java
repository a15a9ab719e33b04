package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Facebook login dialog (sign-in service, not rebuilt): the user accepts at once;
 * it hands back a new access token and user id as its result.
 */
public class FacebookActivity extends Activity {
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permissions and auth_type extras are ignored, and an error result is never returned,
        // unlike the SDK's dialog.
        String userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_TOKEN, "fb." + UUID.randomUUID())
                .putExtra(EXTRA_USER_ID, userId));
        finish();
    }
}
