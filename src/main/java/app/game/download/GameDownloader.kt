/*
 * Keeps one GameDownloadTask per archive name and routes start and stop requests to it.
 * startDownload creates a task on first use, then on every call replaces its callback and
 * parameters and starts its upgrade check. startGameHallDownload also checks, on a pool thread,
 * whether an already installed hall build can be served locally, and if so registers its directory
 * with GameAssetManager.
 */
package app.game.download

import android.text.TextUtils
import app.log.Logger2
import app.storage.AppSettings
import app.threadpool.ThreadPools
import json.callback.DataCallback
import org.json.JSONObject
import java.io.File
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

object GameDownloader {

    /**
     * Keyed by archive name; nothing in this object removes entries, so a stopped task stays in
     * the map and the next startDownload reuses it.
     */
    private val downloads: HashMap<String, GameDownloadTask> = HashMap()

    private fun checkInstalledVersion() {
        val path = AppSettings.getGamePlatformInstallDir()
        if (TextUtils.isEmpty(path)) {
            return
        }
        val destDir = File(path!!)
        val manifest = ArchiveManager.readArchiveManifest(destDir)
        if (manifest != null) {
            val installedMd5 = ArchiveManager.readInstallArchiveMd5(destDir)
            if (TextUtils.isEmpty(installedMd5)) {
                return
            }
            val configVersion = ArchiveConfig.getInstance().getVersion(ArchiveConfig.HALL_PACKAGE, 0)
            val installedVersion = manifest.optInt("archiveVersion", 0)
            val installedTimestamp = manifest.optLong("archiveTimestamp", 0L)
            val configTimestamp = ArchiveConfig.getInstance().getArchiveTimestamp(0L)
            Logger2.debug("GameDownloader", "Checking tpboss.platform.gamehall version=$configVersion installVersion=$installedVersion installDir=$path")
            // 已安装版本兼容且不旧于配置版本时，将安装目录注册为内嵌资源路径
            if (ArchiveManager.isVersionCompatible(configVersion, installedVersion) && configVersion <= installedVersion) {
                // Reached only when the installed version is compatible and not older. On an equal
                // version, a newer config timestamp skips registration, and web-mobile/index.html
                // must also exist.
                if (configVersion == installedVersion && configTimestamp > installedTimestamp) {
                    return
                }
                if (!File(destDir, "web-mobile/index.html").isFile) {
                    return
                }
                Logger2.debug("GameDownloader", "Checked tpboss.platform.gamehall version=$configVersion installVersion=$installedVersion installDir=$path")
                GameAssetManager.getInstance().addEmbedPath(destDir, ArchiveConfig.PLATFORM_URL_PREFIX)
            }
        }
    }

    @JvmStatic
    fun extractMd5FromUrl(url: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }
        var md5 = ""
        // Only the first md5_ match is used, and its 32 hex digits are lowercased; a URL without a
        // match gives an empty string.
        val matcher = Pattern.compile("md5_([0-9a-fA-F]{32})").matcher(url)
        if (matcher.find()) {
            md5 = matcher.group(1)
        }
        return md5.lowercase(Locale.getDefault())
    }

    fun startDownload(archive: String, info: JSONObject?, listener: DataCallback?) {
        var task = downloads[archive]
        if (task == null) {
            task = GameDownloadTask(archive, info)
            downloads[archive] = task
        }
        task.callback = listener
        task.params = info
        task.startUpgradeCheck()
    }

    fun startGameHallDownload() {
        startDownload(ArchiveConfig.HALL_PACKAGE, null, null)
        ThreadPools.execute2(Runnable { checkInstalledVersion() })
    }

    fun stopDownload(archive: String, keepDownload: Boolean) {
        val task = downloads[archive]
        if (task != null) {
            // keepDownload true only clears the callback, while false stops the task; an unknown
            // archive is ignored.
            if (!keepDownload) {
                task.stopDownload()
            } else {
                task.clearCallback()
            }
        }
    }
}
