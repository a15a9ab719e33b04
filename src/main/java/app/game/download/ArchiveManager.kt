/*
 * Manages on-disk state for downloadable game archives. Each archive has a directory under
 * files/games, and upgrade records are stored as games/upgrade/<name>.json. An install_archive.txt
 * file in an install directory holds the MD5 of the installed archive. loadUpgradeInfo and
 * saveUpgradeInfo round-trip ArchiveUpgradeInfo through JSON, and applyUpgrade chains them to
 * reset an upgrade's expiry. The manifest helpers read ArchiveManifest.json either from an asset
 * source or from an install directory.
 */
package app.game.download

import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.asset.AssetSource
import app.context.GlobalContext
import app.storage2.FileUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.InputStream

object ArchiveManager {

    private const val GAMES_DIR = "games"
    private const val UPGRADE_DIR = "upgrade"

    @JvmStatic
    fun getObbGamesDir(): File? {
        val obbDir = GlobalContext.getApplicationContext().obbDir
        return File(obbDir, GAMES_DIR + File.separator)
    }

    @JvmStatic
    fun getArchiveDir(archiveName: String): File? {
        val filesDir = GlobalContext.getApplicationContext().filesDir
        return File(filesDir, GAMES_DIR + File.separator + archiveName)
    }

    @JvmStatic
    fun readInstallArchiveMd5(gameDestDir: File): String? {
        val file = File(gameDestDir, "install_archive.txt")
        if (!file.exists()) {
            return null
        }
        return FileUtils.readText(file, "UTF-8")
    }

    @JvmStatic
    @WorkerThread
    fun applyUpgrade(archiveName: String) {
        if (TextUtils.isEmpty(archiveName)) {
            return
        }
        val upgradeInfo = loadUpgradeInfo(archiveName)
        if (upgradeInfo != null) {
            upgradeInfo.resetExpire()
            saveUpgradeInfo(upgradeInfo)
        }
    }

    /**
     * 主版本号（版本号 / 10000）相同，且要求的版本不高于归档版本
     */
    @JvmStatic
    fun isVersionCompatible(requiredVersion: Int, archiveVersion: Int): Boolean {
        // Example: required 30105 and archive 30200 share main version 3, and 30105 <= 30200, so
        // the result is true; required 40000 against 30200 is false because the main versions
        // differ.
        return requiredVersion / 10000 == archiveVersion / 10000 && requiredVersion <= archiveVersion
    }

    /**
     * 读取 ArchiveManifest.json 中 rules.prefix 列出的非空前缀
     */
    @JvmStatic
    fun readArchivePrefixes(assets: AssetSource): List<String> {
        var content: String? = null
        var stream: InputStream? = null
        try {
            stream = assets.open("ArchiveManifest.json")
            if (stream != null) {
                content = FileUtils.readStream(stream, "UTF-8", true)
            }
        } finally {
            // Runs on both the normal and the throwing path, so the opened stream is closed either
            // way.
            FileUtils.closeQuietly(stream)
        }
        if (TextUtils.isEmpty(content)) {
            return emptyList()
        }
        val list = ArrayList<String>()
        // Unlike readArchiveManifest, malformed JSON here is not caught and the JSONException
        // reaches the caller; missing rules or prefix keys just give an empty list.
        val rules = JSONObject(content!!).optJSONObject("rules")
        if (rules != null) {
            val prefixes = rules.optJSONArray("prefix")
            if (prefixes != null) {
                val length = prefixes.length()
                for (i in 0 until length) {
                    val prefix = prefixes.optString(i)
                    // Empty entries are skipped, so the result holds only non-empty strings, in
                    // manifest order.
                    if (!TextUtils.isEmpty(prefix)) {
                        list.add(prefix)
                    }
                }
            }
        }
        return list
    }

    /**
     * Returns null when dir is not a directory, when the manifest is unreadable or empty, or when
     * parsing throws anything.
     */
    fun readArchiveManifest(dir: File): JSONObject? {
        if (!dir.isDirectory) {
            return null
        }
        val file = File(dir, "ArchiveManifest.json")
        if (!file.canRead()) {
            return null
        }
        val content = FileUtils.readText(file, "UTF-8")
        if (!content.isNullOrEmpty()) {
            try {
                return JSONObject(content)
            } catch (e: Throwable) {
                return null
            }
        }
        return null
    }

    @JvmStatic
    fun loadUpgradeInfo(archiveName: String?): ArchiveUpgradeInfo? {
        if (TextUtils.isEmpty(archiveName)) {
            return null
        }
        var upgradeInfo: ArchiveUpgradeInfo? = null
        // A JSONException while parsing is printed and leaves the result null, the same outcome as
        // a missing or empty file.
        val jsonText = FileUtils.readText(File(getArchiveDir(UPGRADE_DIR), "$archiveName.json"), "UTF-8")
        if (!jsonText.isNullOrEmpty()) {
            try {
                upgradeInfo = ArchiveUpgradeInfo.Parser.parse(JSONObject(jsonText))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return upgradeInfo
    }

    @JvmStatic
    fun saveUpgradeInfo(upgradeInfo: ArchiveUpgradeInfo?) {
        if (upgradeInfo == null) {
            return
        }
        val name = upgradeInfo.archiveName
        if (TextUtils.isEmpty(name)) {
            return
        }
        // Writes over any existing record for this archive name; parent directories are created
        // first, and write exceptions are ignored.
        val file = File(getArchiveDir(UPGRADE_DIR), "$name.json")
        file.parentFile.mkdirs()
        try {
            FileUtils.writeText(file.absolutePath, upgradeInfo.toJson().toString(), false)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun writeInstallArchiveMd5(gameDestDir: File, md5: String?) {
        FileUtils.writeText(File(gameDestDir, "install_archive.txt").absolutePath, md5, false)
    }
}
