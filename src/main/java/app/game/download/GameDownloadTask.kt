/*
 * Checks for a newer build of one game archive, downloads it and installs it, reporting each stage
 * to a DataCallback as a map. startUpgradeCheck picks the wanted version; startUpgradeCheckFor and
 * requestUpgradeInfo look for upgrade info on disk, in memory and then on the server, and
 * onFetchUpgrade hands it to startDownload. The DownloadTaskImpl calls back onCompleted or
 * onStopped, and completion unzips the archive on a worker and sends the result map. Progress maps
 * tick every second on a main-looper handler until the task ends, and the callback is dropped
 * after the single final map.
 */
package app.game.download

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.WorkerThread
import androidx.core.util.Pair
import app.api.ApiPath
import app.context.GlobalContext
import app.download.DownloadTask
import app.download.DownloadTaskImpl
import app.sdk.GameCoreModule
import app.hash.HashUtils
import app.log.Logger2
import app.coreutils.network.NetworkUtils2
import app.net.request.Request2
import app.net.request.JsonRequest
import app.storage.AppSettings
import app.storage2.FileNames
import app.storage2.FileUtils
import app.threadpool.ThreadPools
import app.coreutils.url.UrlUtils
import com.android.volley.Request
import com.android.volley.VolleyError
import java.io.File
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import json.callback.DataCallback
import org.json.JSONObject

class GameDownloadTask(
    var archiveName: String,
    var params: JSONObject?
) : DownloadTask.TaskListener {

    /**
     * Gets onMapData for the start and progress maps and onMapExtra for the one final map; it is
     * set to null after that final map, so a later result reaches no one.
     */
    var callback: DataCallback? = null


    /**
     * The archive's download URL, taken from upgradeInfo in startDownload; the current task is
     * kept only while its URL equals this.
     */
    private var url: String? = null
    private var downloadTask: DownloadTaskImpl? = null

    private val upgradePath = "/upgrade_archive"
    private val cacheTimeoutMs = 5000
    /**
     * The last upgrade info with the time it was stored; requestUpgradeInfo reuses it for under
     * cacheTimeoutMs.
     */
    private var cachedUpgrade: Pair<Long, ArchiveUpgradeInfo>? = null
    private var gameInfo: GameInfo? = null
    /**
     * Set while a check is running so a second requestUpgradeInfo returns at once; every exit path
     * clears it.
     */
    private var requesting = AtomicBoolean(false)
    /**
     * The info the download works from; it is kept after a failed check, so handleCheckEnd can
     * still download the last known archive.
     */
    private var upgradeInfo: ArchiveUpgradeInfo? = null
    /**
     * Runs the start and progress ticks on the main thread; stopDownload, onStopped and
     * onCompleted clear all of its callbacks.
     */
    val handler = Handler(Looper.getMainLooper())
    val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            notifyProgress()
        }
    }
    val startRunnable: Runnable = object : Runnable {
        override fun run() {
            notifyStart()
        }
    }

    /**
     * Reposts itself every 1000 ms, so progress maps keep coming until the handler's callbacks are
     * removed; it also cancels a start tick still waiting.
     */
    fun notifyProgress() {
        Logger2.verbose(TAG, "notifyProgress: archiveName = $archiveName")
        handler.removeCallbacks(startRunnable)
        handler.removeCallbacks(progressRunnable)
        handler.postDelayed(progressRunnable, 1000)
        reportDownloading()
    }

    /**
     * Runs 500 ms after startDownload: sends the download_start map, then starts the one-second
     * progress ticks.
     */
    fun notifyStart() {
        Logger2.debug(TAG, "notifyStart: archiveName = $archiveName")
        reportDownloadStart()
        notifyProgress()
    }

    /**
     * Tries three sources in turn: the in-memory pair when useCache is set and it is young enough,
     * then the disk copy when its version fits and its expireTime is still ahead, then a GET of
     * the upgrade path. A found info goes to onFetchUpgrade; a failed GET or a non-zero ret goes
     * to handleCheckEnd.
     */
    @WorkerThread
    fun requestUpgradeInfo(gameInfo: GameInfo, useCache: Boolean) {
        if (requesting.get()) return
        this.gameInfo = gameInfo
        requesting.set(true)
        // The archive name is form-encoded and the int version is not; e.g. "hall a" and version 3
        // give "/upgrade_archive?archive=hall+a&version=3".
        val path = upgradePath + "?archive=" + UrlUtils.encode(gameInfo.archiveName) +
                "&version=" + gameInfo.version
        val url = ApiPath(path)
        val cached = cachedUpgrade
        if (useCache && cached?.first != null && cached.second != null) {
            val now = System.currentTimeMillis()
            // The range 1 until 5000 takes deltas of 1 to 4999 ms; a delta of 0, or a clock set
            // back, falls through to the disk check.
            val delta = now - cached.first!!
            // the in-memory result is reused for a short while only
            if (delta in 1 until cacheTimeoutMs) {
                requesting.set(false)
                upgradeInfo = cached.second
                Logger2.debug(
                    TAG,
                    "requestArchiveUpgradeInfo: url = $url mem cache: $upgradeInfo"
                )
                onFetchUpgrade(upgradeInfo, true)
                return
            }
        }
        // Unlike findLocalUpgrade, this check also needs expireTime later than now, and a hit
        // refreshes the in-memory pair.
        var localCachedInfo = ArchiveManager.loadUpgradeInfo(gameInfo.archiveName)
        if (localCachedInfo != null && isVersionCompatible(gameInfo.version, localCachedInfo.version)
            && localCachedInfo.expireTime > System.currentTimeMillis()
        ) {
            Logger2.debug(
                TAG,
                "requestArchiveUpgradeInfo: url = $url local cache: $localCachedInfo"
            )
            requesting.set(false)
            upgradeInfo = localCachedInfo
            cachedUpgrade = Pair(System.currentTimeMillis(), localCachedInfo)
            onFetchUpgrade(upgradeInfo, true)
            return
        }
        Logger2.debug(TAG, "requestArchiveUpgradeInfo: url = $url")
        val request: Request2<JSONObject?> = JsonRequest(Request.Method.GET, url,
            { response ->
                requesting.set(false)
                Logger2.debug(
                    TAG,
                    "requestArchiveUpgradeInfo: url = $url response: $response"
                )
                if (response.optInt("ret") == 0) {
                    // A parsed info is stamped with lastUpdateTs and stored both in memory and
                    // through ArchiveManager, so the next check within its lifetime skips the
                    // network.
                    upgradeInfo = ArchiveUpgradeInfo.Parser.parse(response.optJSONObject("data"))
                    upgradeInfo?.let {
                        val now = System.currentTimeMillis()
                        it.lastUpdateTs = now
                        cachedUpgrade = Pair(now, it)
                        ArchiveManager.saveUpgradeInfo(it)
                    }
                    onFetchUpgrade(upgradeInfo, true)
                } else {
                    handleCheckEnd()
                }
            },
            { error: VolleyError? ->
                requesting.set(false)
                Logger2.debug(
                    TAG, "requestArchiveUpgradeInfo: url = $url onErrorResponse: $error"
                )
                handleCheckEnd()
            })
        request.setShouldCache(true)
        GameCoreModule.getInstance().appInfo.enqueue(request)
    }

    fun startUpgradeCheck() {
        val gameInfo = GameInfo()
        gameInfo.archiveName = archiveName
        // Starts from the version ArchiveConfig gives for this archive; an int "version" in params
        // overrides it, and optInt keeps the config value when params has none.
        gameInfo.version = ArchiveConfig.getInstance().getVersion(archiveName, 30000)
        if (params != null) {
            gameInfo.version = params!!.optInt("version", gameInfo.version)
        }
        startUpgradeCheckFor(gameInfo)
    }

    fun startUpgradeCheckFor(gameInfo: GameInfo) {
        Logger2.debug(TAG, "startArchiveUpgradeCheck: $gameInfo")
        this.gameInfo = gameInfo
        // This first check tests isExpired and does not refresh the in-memory pair.
        val cachedUpgradeInfo = findLocalUpgrade(gameInfo)
        if (cachedUpgradeInfo != null && !cachedUpgradeInfo.isExpired) {
            onFetchUpgrade(cachedUpgradeInfo, false)
            return
        }
        // useCache true lets requestUpgradeInfo reuse an in-memory result younger than
        // cacheTimeoutMs.
        requestUpgradeInfo(gameInfo, true)
    }

    private fun findLocalUpgrade(gameInfo: GameInfo): ArchiveUpgradeInfo? {
        var info = ArchiveManager.loadUpgradeInfo(gameInfo.archiveName)
        if (info != null && !isVersionCompatible(gameInfo.version, info.version)) info = null
        return info
    }

    /**
     * Delegates to ArchiveManager, whose rule decides which stored info fits the wanted version.
     */
    fun isVersionCompatible(requiredVersion: Int, archiveVersion: Int): Boolean {
        return ArchiveManager.isVersionCompatible(requiredVersion, archiveVersion)
    }

    /**
     * A null info returns at once with no report; otherwise it replaces upgradeInfo and the
     * download starts.
     */
    private fun onFetchUpgrade(upgradeInfo: ArchiveUpgradeInfo?, requestIfForceUpg: Boolean) {
        if (upgradeInfo == null) return
        Logger2.debug(TAG, "onFetchArchiveUpgrade: $upgradeInfo")
        this.upgradeInfo = upgradeInfo
        startDownload()
    }

    /**
     * A failed or rejected check still downloads when an earlier check left upgradeInfo set; only
     * with no info at all does it report failure.
     */
    private fun handleCheckEnd() {
        Logger2.debug(TAG, "onCheckEnd ")
        if (upgradeInfo == null) {
            notifyFailure()
        } else {
            startDownload()
        }
    }

    /**
     * Keeps the current task while its URL matches; a changed URL pauses and drops the old task
     * before a new one is made.
     */
    fun startDownload() {
        if (upgradeInfo != null) {
            url = upgradeInfo?.url
        }
        if (downloadTask != null && downloadTask?.url != url) {
            downloadTask?.pause()
            downloadTask = null
        }

        if (downloadTask == null) {
            createDownloadTask()
        }

        val task = downloadTask ?: return
        // A finished task whose file is still valid skips the network and goes straight to
        // install.
        if (task.isCompleted && FileUtils.isValidFile(task.filePath)) {
            onCompleted(task)
        } else {
            // A pending task is left alone; a completed task whose file is no longer valid
            // restarts, and any other task resumes.
            if (!task.isPending) {
                if (task.isCompleted) {
                    task.restart()
                } else {
                    task.resume()
                }
                Logger2.debug(TAG, "startDownload: url = $url")
            }
            // The start map follows 500 ms later, even when the task was already pending.
            handler.postDelayed(startRunnable, 500)
        }
    }

    /**
     * Removes every queued tick, so progress maps stop; the callback stays set for a later start.
     */
    fun stopDownload() {
        downloadTask?.pause()
        Logger2.debug(TAG, "stopDownload: url = $url")
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Names the install directory under ArchiveManager's archive dir: archiveName, else the md5 in
     * the URL, else the md5 hex of the URL string itself.
     */
    fun resolveArchiveName(): String {
        var result: String? = archiveName
        if (TextUtils.isEmpty(result)) {
            result = GameDownloader.extractMd5FromUrl(url)
            if (TextUtils.isEmpty(result)) {
                result = HashUtils.md5HexString(url)
            }
        }
        return result ?: ""
    }

    /**
     * Reports failure once, as notifyFailure then clears the callback.
     */
    override fun onStopped(task: DownloadTask?) {
        Logger2.debug(TAG, "onStopped: archiveName = $archiveName")
        handler.removeCallbacksAndMessages(null)
        notifyFailure()
    }

    override fun onCompleted(downloadTask: DownloadTask) {
        Logger2.debug(
            TAG,
            "onCompleted: archiveName = " + archiveName + " path = " + downloadTask.filePath
        )
        handler.removeCallbacksAndMessages(null)
        val file = File(downloadTask.filePath!!)
        // Unzipping and hashing run on a pool thread, off the main thread that the handler ticks
        // use.
        ThreadPools.execute2(Runnable { installArchive(file) })
    }

    private fun installArchive(file: File) {
        var upgradeVer = upgradeInfo?.version ?: 10000
        val savedInstallDir = AppSettings.getGamePlatformInstallDir()
        val archiveRoot = ArchiveManager.getArchiveDir(resolveArchiveName())
        // The archive goes into archiveRoot/<version>; e.g. version 12 gives archiveRoot/12, or
        // archiveRoot/12.1 when that path is the saved platform install dir.
        var gameDestDir = File(archiveRoot, upgradeVer.toString())
        // the saved platform install dir is this one, so install next to it
        if (!TextUtils.isEmpty(savedInstallDir)
            && FileNames.isSamePath(savedInstallDir, gameDestDir.absolutePath)
        ) {
            gameDestDir = File(archiveRoot, upgradeVer.toString() + ".1")
        }
        Logger2.debug(
            TAG,
            "Start Install Archive to " + gameDestDir.name + " form " + file.absolutePath
        )
        // An empty md5 marks the directory while it is being filled; the file's real md5 is
        // written only after a good extract.
        ArchiveManager.writeInstallArchiveMd5(gameDestDir, "")
        val ok = ZipExtractor(file).extract(gameDestDir)
        Logger2.debug(TAG, "End Install Archive to " + gameDestDir.name + " form " + file.absolutePath)
        GameAssetManager.getInstance().addEmbedFile(file, gameDestDir)

        // Only the hall package also updates the saved platform install dir.
        if (archiveName == ArchiveConfig.HALL_PACKAGE) {
            handlePlatformInstall(archiveName, upgradeVer, ok, file, gameDestDir)
        }

        var startUri: String? = null
        if (ok) {
            ArchiveManager.writeInstallArchiveMd5(
                gameDestDir,
                HashUtils.md5HexFile(file)
            )
            val startFile = File(gameDestDir, "web-mobile/index.html")
            startUri = Uri.fromFile(startFile).toString()
        }
        // archiveRoot, not the version directory, is reported as dir.
        notifyResult(ok, archiveRoot, startUri)
    }


    /**
     * A failed extract clears the saved dir; an upgradeVer below the configured version changes
     * nothing. With localVer 5: upgradeVer 5 with a config timestamp of 200 against a manifest
     * timestamp of 100 clears the saved dir, while upgradeVer 6 registers the new directory and
     * saves it.
     */
    private fun handlePlatformInstall(
        archiveName: String,
        upgradeVer: Int,
        ok: Boolean,
        file: File,
        gameDestDir: File
    ) {
        val localVer = ArchiveConfig.getInstance().getVersion(archiveName, 0)
        if (upgradeVer >= localVer && ok) {
            // A missing manifest counts as timestamp 0.
            val installManifest =
                ArchiveManager.readArchiveManifest(gameDestDir) ?: JSONObject()
            val installTs = installManifest.optLong("archiveTimestamp", 0)
            val configTs = ArchiveConfig.getInstance().getArchiveTimestamp(0)
            if (upgradeVer == localVer && configTs > installTs) {
                AppSettings.setGamePlatformInstallDir("")
            } else {
                GameAssetManager.getInstance().addArchiveFile(file, "/android_asset/games/platform")
                GameAssetManager.getInstance().addEmbedPath(
                    gameDestDir,
                    ArchiveConfig.PLATFORM_URL_PREFIX
                )
                AppSettings.setGamePlatformInstallDir(gameDestDir.absolutePath)
            }
        } else if (!ok) {
            AppSettings.setGamePlatformInstallDir("")
        }
    }

    /**
     * Sends one final map with isSuccess false and the caller's params, then clears the callback
     * so nothing follows.
     */
    private fun notifyFailure() {
        val map: MutableMap<String, Any?> = HashMap()
        map["archive"] = archiveName
        map["isSuccess"] = false
        if (params != null) {
            map["params"] = params!!
        }
        // networkError reflects the connection at report time, not at the moment of failure.
        map["networkError"] =
            !NetworkUtils2.isNetworkConnected(GlobalContext.getInstanceContext())
        if (callback != null) {
            callback!!.onMapExtra(map)
        }
        callback = null
    }

    private fun reportDownloading() {
        val map: MutableMap<String, Any?> = HashMap()
        map["archive"] = archiveName
        map["isProgress"] = true
        map["stage"] = "downloading"
        map["progress"] = progress
        if (callback != null) {
            callback!!.onMapData(map)
        }
    }

    private fun reportDownloadStart() {
        val map: MutableMap<String, Any?> = HashMap()
        map["archive"] = archiveName
        map["isProgress"] = true
        map["stage"] = "download_start"
        if (callback != null) {
            callback!!.onMapData(map)
        }
    }

    private fun notifyResult(ok: Boolean, gamesDir: File?, startUri: String?) {
        val map: MutableMap<String, Any?> = HashMap()
        map["archive"] = archiveName
        map["isSuccess"] = ok
        // canonicalFile resolves links and ".." parts; a null dir is reported as "".
        val dir = gamesDir?.canonicalFile?.absolutePath ?: ""
        map["dir"] = dir
        map["startUri"] = if (startUri != null) startUri else ""
        if (params != null) {
            map["params"] = params!!
        }
        map["networkError"] =
            !NetworkUtils2.isNetworkConnected(GlobalContext.getInstanceContext())
        if (callback != null) {
            callback!!.onMapExtra(map)
        }
        callback = null
    }

    private val progress: Float
        get() {
            // Stays 0 until totalBytes is positive, which also avoids dividing by zero; e.g. 3 MB
            // of 12 MB gives 0.25.
            var progress = 0f
            if (downloadTask != null && downloadTask!!.totalBytes > 0) {
                progress = downloadTask!!.downloadedBytes * 1f / downloadTask!!.totalBytes
            }
            return progress
        }

    /**
     * Detaches the listener while the download itself keeps running.
     */
    fun clearCallback() {
        callback = null
    }

    /**
     * Files go to ArchiveManager's obb games dir; the task reports progress and results to this
     * class, and a file is accepted only through Md5FileFilter.
     */
    private fun createDownloadTask() {
        val downloadDir = ArchiveManager.getObbGamesDir()
        val md5 = GameDownloader.extractMd5FromUrl(url)
        downloadTask = DownloadTaskImpl(url, downloadDir, md5)
        if (downloadTask == null) return
        downloadTask!!.setProgressEnabled(true)
        downloadTask!!.addListener(this)
        downloadTask!!.setObserver(object : DownloadTaskImpl.StateObserver {
            // Belongs to this task only; a new task after a URL change starts again at 0.
            private var retryCount = 0
            override fun onStart() {}
            override fun onSuccess() {}
            // A retry resumes the same task object; without a connection there is no retry at all,
            // and the archive goes straight to ArchiveManager.applyUpgrade.
            override fun onError(errMsg: String?) {
                // up to three retries before giving up on the archive
                if (retryCount < 3 && downloadTask != null
                    && NetworkUtils2.isNetworkConnected(GlobalContext.getApplicationContext())
                ) {
                    Logger2.debug(TAG, "startDownload: retry url = $url")
                    ++retryCount
                    val task = downloadTask
                    task?.resume()
                } else {
                    ArchiveManager.applyUpgrade(archiveName)
                }
            }

            override fun onCancel() {}
        })
        downloadTask!!.setFileChecker(Md5FileFilter())
    }

    // accepts a file whose name contains "md5_" and whose content matches the md5 in its url
    class Md5FileFilter : DownloadTask.FileChecker {
        override fun resolveFileName(url: String?, name: String?): String? {
            return null
        }

        override fun verify(url: String?, file: File?): Boolean {
            // A file whose name lacks md5_ fails, as does a URL that holds no md5.
            if (file == null || !file.name.contains("md5_")) {
                return false
            }
            val expected = GameDownloader.extractMd5FromUrl(url)
            if (TextUtils.isEmpty(expected)) {
                return false
            }
            val actual = HashUtils.md5HexFile(file)
            // Case is ignored, so an upper-case md5 in the URL still matches the file's hex.
            return expected.equals(actual, ignoreCase = true)
        }
    }

    companion object {
        private const val TAG = "GameDownloader"
    }
}
