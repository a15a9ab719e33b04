/*
 * Exposes device identifiers through static entry points: ANDROID_ID, serial and HW ID delegate to
 * DeviceIdSolution, while getDeviceId returns the ID that ErrorReporter2 holds for the instance
 * context.
 */
package app.device

import android.annotation.SuppressLint
import android.content.Context
import app.context.GlobalContext
import app.report.core.ErrorReporter2

object DeviceIds {

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String? {
        return DeviceIdSolution.getAndroidId(context)
    }

    @JvmStatic
    fun getDeviceId(): String {
        return ErrorReporter2.getHubbleDeviceId(GlobalContext.getInstanceContext())
    }

    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getSerialNumber(): String {
        return DeviceIdSolution.getSerial()
    }

    @JvmStatic
    val hwDeviceId: String
        get() = DeviceIdSolution.getHwDeviceId()

}
