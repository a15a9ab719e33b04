package com.facebook.appevents;

import android.app.Application;

/** Stand-in for the Facebook SDK's app-events logger (see FacebookSdk): it sends nothing. */
public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
