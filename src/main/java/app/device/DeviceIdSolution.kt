/*
 * Produces a persistent device identifier of the form HW_ plus an uppercase UUID, and caches it
 * both in memory and in a text file under the app's external files directory. getHwDeviceId checks
 * the cache first. readOrCreateHwId then reads the file, and if the contents are empty or lack the
 * prefix, it builds a new ID and overwrites the file. A new ID is derived rather than random:
 * generateUuid hashes a string built from Build field lengths, together with the serial or,
 * failing that, ANDROID_ID.
 */
package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import app.context.GlobalContext
import app.log.Logger2
import app.storage2.FileUtils
import java.io.File
import java.util.UUID

/**
 * 设备DeviceId获取
 */
object DeviceIdSolution {
    private const val TAG = "TPDeviceIdSolution"

    /**
     * 设备标识码前缀，格式为: HW_ + 根据UUID转换为String
     */
    private const val HW_PREFIX = "HW_"

    /**
     * An empty value means the ID is not yet loaded; once it is set, later calls return it without
     * touching the file.
     */
    private var cachedHwId: String = ""
    /**
     * 获取HW设备id,生成后需要持久化
     */
    @JvmStatic
    fun getHwDeviceId(): String {
        if (TextUtils.isEmpty(cachedHwId)) {
            cachedHwId = readOrCreateHwId()
        }
        return cachedHwId
    }

    /**
     * 首次生成的HW id
     */
    private fun generateHwId(): String {
        val uuid = generateUuid(getBaseContext())
        return HW_PREFIX + uuid
    }

    private fun getBaseContext(): Context {
        return GlobalContext.getContext()
    }

    private fun getDevIdShort(): String {
        val length = Build.BOARD.length
        // Each Build field contributes only its length mod 10; for example, a BOARD of length 12
        // and a BRAND of length 7 give the prefix 3527.
        val devIDShort = "35" + "${length % 10}" + Build.BRAND.length % 10 +
                "9" +
                Build.DEVICE.length % 10 + Build.MANUFACTURER.length % 10 +
                Build.MODEL.length % 10 + Build.PRODUCT.length % 10
        Logger2.debug(
            TAG,
            "getDevIDShort devIDShort $devIDShort"
        )
        return devIDShort
    }

    /**
     * Returns an empty path when getExternalFilesDir gives null; otherwise it ensures the
     * directory and hwdevice.txt exist, ignoring any failure to create the file.
     */
    private fun getHwDeviceFilePath(): String {
        //创建操作路径，有绝对路径. Android/data/packagename/files/.hwdevice 下面
        val file: File? = getBaseContext().getExternalFilesDir(".hwdevice")
        var filePath = ""
        file?.apply {
            //如果路径不存在
            if (!exists()) mkdirs()
            filePath = absolutePath + File.separator + "hwdevice.txt"
            val f = File(filePath)
            if (!f.exists()) {
                try {
                    f.createNewFile()
                } catch (e: Exception) {
                }
            }
        }

        return filePath
    }

    /**
     * 从外部文件读取HW id，如果为空或前缀不符，则创建之
     */
    private fun readOrCreateHwId(): String {
        val filePath = getHwDeviceFilePath()
        val file = File(filePath)
        var hwId = FileUtils.readText(file, "UTF-8")
        if (hwId.isNullOrEmpty()) {
            hwId = generateHwId()
            FileUtils.writeText(filePath, hwId, false)
        } else if (!hwId.startsWith(HW_PREFIX)) {
            hwId = generateHwId()
            FileUtils.writeText(filePath, hwId, false)
        }
        return hwId
    }

    @SuppressLint("MissingPermission")
    private fun generateUuid(context: Context): String {
        val devIdShort: String = getDevIdShort()
        val deviceId = getDeviceId(context)
        // Both 32-bit hashCodes are widened to Long with sign extension, so a negative hash fills
        // the upper half of its 64-bit UUID word with ones.
        return UUID(
            devIdShort.hashCode().toLong(),
            deviceId.hashCode().toLong()
        ).toString().uppercase()
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String? {
        return Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    /**
     *  获取可靠的设备id
     */
    @SuppressLint("MissingPermission")
    fun getDeviceId(context: Context): String {
        var serial: String? = getSerial()
        // Falls back to ANDROID_ID when the serial is empty or equals Build.UNKNOWN ignoring case;
        // a null ANDROID_ID ends up as an empty string.
        if (serial.equals(Build.UNKNOWN, true) || serial.isNullOrEmpty()) {
            serial = getAndroidId(context)
        }
        return serial ?: ""
    }

    @SuppressLint("MissingPermission")
    fun getSerial(): String {
        // From Android O the serial comes from Build.getSerial, which needs phone-state
        // permission, and any exception such as a SecurityException yields an empty string. Older
        // versions read the static SERIAL field reflectively with a null receiver.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val serial: String = Build.getSerial()
                Logger2.debug(
                    TAG,
                    "getDevSerial getSerial $serial"
                )
                return serial
            }
            val serialField = Build::class.java.getField("SERIAL")[null].toString()
            Logger2.debug(
                TAG,
                "getDevSerial getField $serialField"
            )
            return serialField
        } catch (ignored: java.lang.Exception) {
        }
        return ""
    }
}
