/*
 * Turns any Volley transport or HTTP error into ApiError2 through fromVolleyError and passes it to
 * the callback's onError.
 */
package app.user

import app.network2.RequestHelper.ApiError2
import app.network2.RequestHelper.ErrorAwareCallback
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONObject

internal class UserInfoErrorListener(private val listener: ErrorAwareCallback<JSONObject?>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        listener.onError(ApiError2.fromVolleyError(error))
    }
}
