/*
 * Returns an identifier for the given context by delegating to ErrorReporter2.
 */
package app.helper;

import android.content.Context;

import app.report.core.ErrorReporter2;

public class AppHelper {

    public static String getIdentifier(Context context) {
        return ErrorReporter2.getIdentifier(context);
    }
}
