/*
 * Reads and writes config text files in a "ConfigCache" folder under the app's files directory,
 * with an assets fallback for readFile. Every cache name goes through getCachePath, which creates
 * the folder first. readCache and readFile return null when nothing can be read. writeCache,
 * deleteCache and both readers ignore an empty name.
 */
package app.config

import android.text.TextUtils
import app.context.GlobalContext
import app.storage2.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * 配置本地存储缓存工具类
 */
object ConfigFileCache {
    @JvmStatic
    fun readCache(cacheFileName: String): String? {
        // An empty name returns null without touching the disk.
        if (TextUtils.isEmpty(cacheFileName)) return null

        val f = File(getCachePath(cacheFileName))
        if (!f.exists()) return null

        try {
            FileInputStream(f).use { inputStream ->
                val available = inputStream.available()
                val buffer = ByteArray(available)
                inputStream.read(buffer)
                return String(buffer)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // A missing file or an IOException both end here with null.
        return null
    }

    /**
     * 仅仅读文件
     *
     * @param fileName      文件名,可以为缓存文件名，可以为以"file://"或"/"开头的文件路径
     * @param assetsFileName 若文件打开失败，则尝试读取assets目录下的该文件
     * @return 文本字符串，读取失败时返回null
     */
    @JvmStatic
    fun readFile(fileName: String, assetsFileName: String?): String? {
        var content: String? = null
        var inputStream: InputStream? = null
        try {
            val realFileName = if (fileName.startsWith("file://") || fileName.startsWith("/")) {
                fileName
            } else {
                getCachePath(fileName)
            }
            val f = File(realFileName)
            if (f.exists()) {
                inputStream = FileInputStream(f)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The assets copy is tried only when no local stream was opened, because the file was
            // missing or opening it threw.
            if (inputStream == null && !TextUtils.isEmpty(assetsFileName)) {
                try {
                    inputStream = GlobalContext.getContext().getAssets().open(assetsFileName!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (inputStream != null) {
            val sb = StringBuilder()
            var inputStreamReader: InputStreamReader? = null
            try {
                inputStreamReader = InputStreamReader(inputStream)
                val bufferLen = 1024
                val buffer = CharArray(bufferLen)
                var count: Int
                // Reads in 1024-char chunks until read returns -1. A 2500-char file takes chunks
                // of 1024, 1024 and 452.
                while (inputStreamReader.read(buffer, 0, bufferLen).also { count = it } > 0) {
                    sb.append(buffer, 0, count)
                }
                content = sb.toString()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // The reader is closed first, then the underlying stream, each in its own try so
                // one failure does not skip the other.
                inputStreamReader?.let {
                    try {
                        it.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // Null means neither source could be opened or reading threw.
        return content
    }


    @JvmStatic
    fun writeCache(cacheFileName: String, cacheStr: String) {
        if (TextUtils.isEmpty(cacheFileName)) return

        val f = File(getCachePath(cacheFileName))
        try {
            // FileOutputStream replaces any existing content, and the text is encoded with the
            // platform default charset.
            val fOut = FileOutputStream(f)
            fOut.write(cacheStr.toByteArray())
            fOut.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The boolean result of delete is ignored, so a missing file is not reported.
     */
    fun deleteCache(cacheFileName: String) {
        if (TextUtils.isEmpty(cacheFileName)) return
        val f = File(getCachePath(cacheFileName))
        f.delete()
    }

    /**
     * With insureDir false, the folder is returned without being created and may not exist.
     */
    fun getCacheDir(insureDir: Boolean): File {
        val ctx = GlobalContext.getContext()

        val filesDir = ctx.filesDir
        val cacheDir = File(filesDir, "ConfigCache")

        if (insureDir && !cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        return cacheDir
    }

    fun getCachePath(cacheFileName: String): String {
        // Always passes true, so callers never see a missing parent folder.
        return getCacheDir(true).absolutePath + File.separator + cacheFileName
    }

    /**
     * 读取asstes文件
     */
    fun readAsset(assetsFileName: String?): String {
        return FileUtils.readFile(assetsFileName)
    }
}
