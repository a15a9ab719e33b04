/*
 * Maps deep-link URIs to activity classes. addRoute registers an authority/path pattern in a
 * UriMatcher under a fresh integer code and stores the activity class under that same code in a
 * SparseArray. matchRoute rejects unknown schemes, runs any pending listener callbacks, then asks
 * the matcher for a code. resolveIntent turns that code into an explicit ACTION_VIEW intent. A
 * dirty flag makes listeners run once after each new listener is added, on the next lookup.
 */
package app.deeplink

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.UriMatcher
import android.net.Uri
import android.util.SparseArray
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

open class DeepLinkRouter : IntentResolver {

    val schemes = HashSet<String>()
    val matcher = UriMatcher(UriMatcher.NO_MATCH)
    val activities = SparseArray<Class<out Activity>>()
    val listeners = CopyOnWriteArrayList<StateListener>()
    /**
     * Starts true so the first matchRoute notifies listeners; addListener sets it again and
     * dispatchRefresh clears it.
     */
    var dirty = AtomicBoolean(true)

    override fun resolveIntent(context: Context, uri: Uri, intent: Intent?): Intent? {
        val match = matchRoute(uri)
        if (match != UriMatcher.NO_MATCH) {
            val activityClass = activities.get(match)
            if (activityClass != null) {
                // A caller-supplied intent is reused, and its action, data and target class are
                // overwritten; otherwise a new ACTION_VIEW intent is built.
                val result = intent ?: Intent(Intent.ACTION_VIEW, uri)
                result.action = Intent.ACTION_VIEW
                result.data = uri
                result.setClass(context, activityClass)
                return result
            }
        }
        // Null when the scheme is unknown, no pattern matches, or the matched code has no activity
        // stored.
        return null
    }

    fun addListener(register: StateListener) {
        // A listener already present is ignored and does not mark the router dirty.
        if (listeners.contains(register)) {
            return
        }
        listeners.add(register)
        dirty.set(true)
    }

    fun removeListener(register: StateListener) {
        listeners.remove(register)
    }

    fun dispatchRefresh() {
        if (!dirty.get()) {
            return
        }
        // Each listener gets this router; the flag is cleared only after all of them return, so if
        // one throws, the next lookup runs them again.
        listeners.forEach { it.onResult(this) }
        dirty.set(false)
    }

    fun matchRoute(uri: Uri?): Int {
        if (uri == null) {
            return UriMatcher.NO_MATCH
        }
        // A URI with no scheme yields null here, and it fails this check unless null was added to
        // schemes.
        if (!schemes.contains(uri.scheme)) {
            return UriMatcher.NO_MATCH
        }
        // Pending listener callbacks run on the caller's thread, before this match.
        dispatchRefresh()
        return matcher.match(uri)
    }

    fun addRoute(path: String, activity: Class<out Activity>, authority: String?) {
        // Codes come from a counter shared by every router and start at 1, so they stay distinct
        // and never equal NO_MATCH (-1).
        val code = nextRequestCode()
        matcher.addURI(authority, path, code)
        activities.put(code, activity)
    }

    companion object {
        // Match codes for registered routes, shared by all routers
        private var requestCodeSeed = 0

        @JvmStatic
        fun nextRequestCode(): Int {
            // Plain increment with no locking, so concurrent addRoute calls could get the same
            // code.
            requestCodeSeed += 1
            return requestCodeSeed
        }
    }
}
