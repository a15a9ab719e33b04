/*
 * Contract for turning a URI, plus an optional base intent, into a launchable intent or null.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri

interface IntentResolver {

    fun resolveIntent(context: Context, uri: Uri, intent: Intent?): Intent?
}
