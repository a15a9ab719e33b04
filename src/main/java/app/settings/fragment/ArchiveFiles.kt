/*
 * Builds the settings page that lists the game archive folders under the app's files directory,
 * plus the platform install path. The page comes from a replaceable factory. Its fragment inflates
 * the layout, wires the title bar's back action and fills a text view with the output of describe,
 * which walks each folder recursively to total its bytes.
 */
package app.settings.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.basic.android.common.format.MemoryFormatter
import app.settings.res.IdRes
import app.settings.res.LayoutRes2
import app.storage.AppSettings
import com.xl.basic.xlui.widget.NavigationTitleBar
import java.io.File

/**
 * The page behind the settings' archive entry: the game archives unpacked on this device (the
 * app's games folder) and the game platform's install folder.
 */
object ArchiveFiles {

    fun interface FragmentFactory {
        fun create(): Fragment
    }

    /**
     * By default create returns a new ArchiveFilesFragment; assigning another factory changes
     * which fragment the page uses.
     */
    @JvmStatic
    var debugFragmentFactory: FragmentFactory = FragmentFactory { ArchiveFilesFragment() }

    /** One line per archive folder: its name and the size of all its files. */
    @JvmStatic
    fun describe(gamesDir: File, installDir: String?): String {
        val sb = StringBuilder()
        // A missing or unreadable folder lists as null, so it gives no lines. Entries are sorted
        // by name, so folders "b" and "a" print as the "a" line and then the "b" line.
        gamesDir.listFiles()?.sortedBy { it.name }?.forEach {
            sb.append(it.name).append("  ").append(MemoryFormatter.format(sizeOf(it), 1)).append('\n')
        }
        if (!installDir.isNullOrEmpty()) {
            sb.append("install: ").append(installDir)
        }
        // trim drops the last newline. With no folders and no install path the result is "".
        return sb.toString().trim()
    }

    /**
     * Directories total their children recursively; a directory that cannot be listed counts as 0.
     */
    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()

    class ArchiveFilesFragment : NavFragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? = inflater.inflate(LayoutRes2.fragmentArchiveFiles, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            view.findViewById<NavigationTitleBar>(IdRes.titleBar)?.apply {
                setTitle(resources.getString(app.settings.res.StringRes2.archiveTitle))
                setOnBackClick { popBackOrExit() }
            }
            val gamesDir = File(requireContext().filesDir, "games")
            view.findViewById<TextView>(IdRes.archiveList)?.text =
                describe(gamesDir, AppSettings.getGamePlatformInstallDir())
        }
    }
}
