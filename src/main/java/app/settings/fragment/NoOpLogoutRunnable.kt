/*
 * Runnable whose run does nothing.
 */
package app.settings.fragment

internal object NoOpLogoutRunnable : Runnable {
    override fun run() = Unit
}
