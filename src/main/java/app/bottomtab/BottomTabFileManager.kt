/*
 * Keeps bottom-tab data on disk: a JSON file that holds the nav list under the key "navs", and an
 * images directory of icons named by the MD5 of their URL. Every path hangs off one base
 * directory, which is the external files directory when usable and otherwise a folder in the cache
 * directory. Directories are created whenever a path is requested. saveNavs wraps and writes the
 * array, and loadNavs reads it back through HomePageInfo.parseList. loadBitmap and getImageFile
 * only look up files that already exist here; this object does no downloading.
 */
package app.bottomtab

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils

import app.context.GlobalContext
import app.hash.HashUtils
import app.log.Logger2
import app.storage2.FileNames
import app.storage2.FileUtils

import java.io.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object BottomTabFileManager {
    private const val TAG = "BottomTabFileManager"

    private const val DIR_NAME = "game_center_bottom_tab"
    private const val NAVS_FILE = "permanent_notification.json"
    private const val IMAGES_DIR = "images"

    /**
     * A null or empty URL and a file that does not exist are both ignored; the result of delete is
     * not checked.
     */
    private fun deleteImage(imageUrl: String?) {
        if (TextUtils.isEmpty(imageUrl)) {
            return
        }

        val imgFile = getImageFile(imageUrl)
        if (imgFile != null) {
            imgFile.delete()
        }
    }

    private fun getNavsFilePath(): String {
        val baseDir = getBaseDir()
        val filePath = baseDir.toString() + File.separator + NAVS_FILE
        return filePath
    }

    private fun getBaseDir(): File {
        val appContext = GlobalContext.getApplicationContext()
        var baseDir: File? = null

        val state = Environment.getExternalStorageState()
        // External storage is tried when it is mounted, or whenever primary storage is not
        // removable, in which case the mount state is not consulted. getExternalFilesDir can still
        // return null, and then the cache directory is used.
        if (Environment.MEDIA_MOUNTED == state || !Environment.isExternalStorageRemovable()) {
            val externalFilesDir = appContext.getExternalFilesDir(DIR_NAME)
            if (externalFilesDir != null) {
                baseDir = externalFilesDir
            }
        }
        if (baseDir == null) {
            val cacheDir = appContext.getCacheDir()
            baseDir = File(cacheDir, DIR_NAME)
        }
        if (!baseDir.exists()) {
            baseDir.mkdirs()
        }

        return baseDir
    }

    fun clearImageCache() {
        Logger2.debug(TAG, "clearImageCache()")

        // Deletes only the images subtree; the nav JSON file is kept.
        val images = getBaseDir().toString() + File.separator + IMAGES_DIR
        FileUtils.deleteRecursively(File(images))
    }

    fun loadBitmap(imgUrl: String?): Bitmap? {
        if (TextUtils.isEmpty(imgUrl)) {
            return null
        }

        val imageFile = getImageFile(imgUrl)
        if (imageFile != null) {
            return BitmapFactory.decodeFile(imageFile.getPath())
        }
        return null
    }

    /**
     * Returns null when readFileText gives null or the content is not valid JSON. A missing "navs"
     * key passes null on to parseList through optJSONArray. Exceptions other than JSONException
     * propagate.
     */
    fun loadNavs(): List<HomePageInfo>? {
        try {
            val filePath: String = getNavsFilePath()
            val content = FileUtils.readFileText(File(filePath), "UTF-8")
            if (content != null) {
                val jo = JSONObject(content)
                return HomePageInfo.parseList(jo.optJSONArray("navs"))
            }
        } catch (e: JSONException) {
        }
        return null
    }

    fun getImageFile(imgUrl: String?): File? {
        if (TextUtils.isEmpty(imgUrl)) {
            return null
        }
        // The name depends only on the URL, so the same URL always maps to the same file. An icon
        // not yet saved returns null after logging the path it looked for.
        val imgFile = File(getImageDir().toString() + File.separator + getImageFileName(imgUrl))
        if (imgFile.exists()) {
            return imgFile
        } else {
            Logger2.debug(TAG, "getImageFile() imgFile=" + imgFile.getPath() + " not exist.")
            return null
        }
    }

    /**
     * The hex MD5 of the whole URL, followed by the extension FileNames returns for it, or ".jpg"
     * when that is empty; a URL with no extension therefore becomes "<md5>.jpg".
     */
    fun getImageFileName(downloadUrl: String?): String {
        val f = FileNames.getExtension(downloadUrl, true)
        return HashUtils.md5HexString(downloadUrl) +
                (if (TextUtils.isEmpty(f)) ".jpg" else f)
    }


    fun getImageDir(): File {
        val baseDir = getBaseDir()
        val images = baseDir.toString() + File.separator + IMAGES_DIR
        val imageDir = File(images)
        if (!imageDir.exists()) {
            imageDir.mkdirs()
        }
        return imageDir
    }

    /**
     * A null array leaves the existing file alone. The array is wrapped as {"navs": [...]}, the
     * shape loadNavs reads back. A JSONException from put is only printed.
     */
    fun saveNavs(ja: JSONArray?) {
        if (ja == null) {
            return
        }
        try {
            val all = JSONObject()
            all.put("navs", ja)
            val filePath: String = getNavsFilePath()
            FileUtils.writeFileText(filePath, all.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
