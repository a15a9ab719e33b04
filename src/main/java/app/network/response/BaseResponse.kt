/*
 * Gson-mapped base class for API replies that carry a message, a payload and a status code; the
 * message can also be read from msg or iMsg.
 */
package app.network.response

import app.game.main.core.model.request.JsonModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import one.library.network.resolver.AbsBaseResp

open class BaseResponse<T> : JsonModel(), AbsBaseResp<T> {
    @Expose
    @SerializedName(value = "message", alternate = ["msg", "iMsg"])
    override var message: String? = null
    @Expose
    @SerializedName(value = "data")
    override var data: T? = null

    /**
     * Starts at -1 so a reply with no code field is not treated as success; only 0 counts as
     * success.
     */
    @Expose
    @SerializedName(value = "code")
    override var code = -1

    override fun isSuccess(): Boolean {
        return code == 0
    }
}
