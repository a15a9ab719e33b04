/*
 * Posts avatar and nickname changes as JSON to the modify-user-info endpoint. The request goes to
 * the authenticated client's request manager, and the result goes to UserInfoSuccessListener and
 * UserInfoErrorListener, which both report to the same callback.
 */
package app.user

import app.api.ApiPath
import app.net.volley.ApiRequestUrl
import app.net.request.JsonRequest
import app.net.request.Request2
import com.dallerel.android.xlbasic.XLAuthClientManager
import app.network2.RequestHelper.ErrorAwareCallback
import com.android.volley.Request.Method
import org.json.JSONObject

object UserInfoApi {
    private const val uploadFilePath = "/api/user/v1/file/uploadfile"
    private const val modifyUserInfoPath = "/api/user/v3/account/modifyuserinfo"

    /**
     * 更新用户信息
     */
    fun updateUserInfo(avatar: String?, nickName: String?, listener: ErrorAwareCallback<JSONObject?>) {
        val urlBuilder: ApiRequestUrl = ApiPath(modifyUserInfoPath)
        val root = JSONObject()
        val userInfo = JSONObject()
        // The body becomes {"userinfo":{"avatar":...,"nickname":...}}. A null argument drops its
        // key, because org.json's put removes on null.
        userInfo.put("avatar", avatar)
        userInfo.put("nickname", nickName)
        root.put("userinfo", userInfo)
        val request: Request2<JSONObject> = JsonRequest(Method.POST, urlBuilder.toString(), root,
            UserInfoSuccessListener<JSONObject>(listener), UserInfoErrorListener(listener))
        // Volley's response cache is turned off, so each update hits the server.
        request.setShouldCache(false)
        XLAuthClientManager.getInstance().getRequestManager().addRequest(request)
    }
}
