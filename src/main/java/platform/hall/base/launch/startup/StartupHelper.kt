/*
 * Starts the game hall download at most once per process; isEnabled stays true only until the
 * first show call.
 */
package platform.hall.base.launch.startup

import android.app.Activity
import app.game.download.GameDownloader
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The start-up check the hall screens schedule once they are shown: it checks the installed game hall archive and
 * fetches its upgrade, once per process.
 */
object StartupHelper {

    private val checked = AtomicBoolean(false)

    @JvmStatic
    fun isEnabled(): Boolean {
        return !checked.get()
    }

    @JvmStatic
    fun show(activity: Activity) {
        // compareAndSet lets exactly one caller flip the flag, even if two screens call show at
        // the same moment; every later call does nothing.
        if (checked.compareAndSet(false, true)) {
            GameDownloader.startGameHallDownload()
        }
    }
}
