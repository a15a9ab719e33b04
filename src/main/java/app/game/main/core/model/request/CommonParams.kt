/*
 * Holds the fields sent with every AccountApi request body. Each field is read from device,
 * network or version info when the object is constructed, so a new instance is needed to get
 * current values.
 */
package app.game.main.core.model.request

import app.sdk.GameCoreModule
import app.device.DeviceIds
import app.game.main.core.net.Info
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class CommonParams : JsonModel() {

    @Expose
    @SerializedName("origin")
    var origin: String = "android"

    @Expose
    @SerializedName("from")
    var from: Int = 1

    /**
     * May be null; Gson leaves out null fields by default, so appversion is then absent from the
     * JSON, and the same holds for sub_flavor.
     */
    @Expose
    @SerializedName("appversion")
    var appVersion: String? = GameCoreModule.getInstance().versionInfo.versionName

    @Expose
    @SerializedName("nc")
    var netCode: String = Info.getNetCode()

    /**
     * Whole seconds since the epoch cut to Int; for example, 1,234,567,890,123 ms becomes
     * 1,234,567,890.
     */
    @Expose
    @SerializedName("ts")
    var timestamp: Int = (System.currentTimeMillis() / 1000).toInt()

    @Expose
    @SerializedName("device_id")
    var deviceId: String = DeviceIds.getDeviceId()

    @Expose
    @SerializedName("flavor")
    var flavor: String = GameCoreModule.getInstance().versionInfo.platformName

    @Expose
    @SerializedName("sub_flavor")
    var subFlavor: String? = GameCoreModule.getInstance().versionInfo.flavor
}
