/*
 * Maps a parsed response to the callback. Code 0 with a "data" object yields data.userinfo, which
 * may be null.
 */
package app.user

import app.network2.RequestHelper.ApiError2
import app.network2.RequestHelper.ErrorAwareCallback
import com.android.volley.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * 更新用户信息
 */
internal class UserInfoSuccessListener<T>(private val listener: ErrorAwareCallback<JSONObject?>) :
    Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        try {
            val code = response.getInt("code")
            val msg = response.optString("msg")
            // A code of 0 with no "data" object still reports an error, carrying code 0 and msg.
            if (response.getInt("code") == 0) {
                val data = response.optJSONObject("data")
                if (data != null) {
                    listener.onSuccess(data.optJSONObject("userinfo"))
                } else {
                    listener.onError(ApiError2(code, msg))
                }
            } else {
                listener.onError(ApiError2(code, msg))
            }
        } catch (e: JSONException) {
            // A missing or non-integer "code" reports ApiError2(-1, "JSONException").
            listener.onError(ApiError2(-1, "JSONException"))
        }
    }
}
