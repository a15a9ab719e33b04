/*
 * Implements the cookie-refresh and share-sheet actions for the bridge and reports outcomes
 * through JsApiImpl.sendCallback, using 0 with "ok" for success and -1 with "error" for failure.
 * refreshCookie asks the user manager to refresh the access token and, on the activity's UI
 * thread, copies the auth gate's cookies into the app's domains and returns them to the page.
 * openShareSheet reads the page's JSON into a ShareContent and a ShareInfo, may set an invite
 * source, and hands the request to the shared share manager. The manager's listener result is then
 * turned into the page's answer by handleShareResult.
 */
package app.game.jsbridge

import android.app.Activity
import android.text.TextUtils
import app.auth.XbaseAuthGate as AuthGate
import app.auth.XbaseUserManager.RefreshListener
import app.auth.XbaseUserManager as UserManager
import app.log.Logger2
import app.share.helper.ShareManager as ShareHelper
import app.share.helper.ShareRequestFactory
import app.share.helper.ShareStats
import share.info.ShareContent
import share.info.ShareInfo
import app.share.ShareTarget
import app.storage.AppSettings
import app.util2.AppConstants
import app.util2.AppUtil
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

object ShareActions {
    private const val TAG = "WebJsApi"

    private fun recordCall(func: String, data: Any?) {
        JsApiImpl.logReceived(func, data)
    }

    private fun sendResult(
        handler: CompletionHandler<in JSONObject>,
        code: Int,
        msg: String,
        data: JSONObject?
    ) {
        JsApiImpl.sendCallback(handler, code, msg, data)
    }

    /**
     * The answer is always delivered on the activity's UI thread; with a null activity the token
     * refresh still runs but the handler never receives a response.
     */
    fun refreshCookie(activity: Activity?, data: Any?, handler: CompletionHandler<in JSONObject>) {
        Logger2.debug("jsRefreshCookie", data.toString())
        UserManager.refreshAccessToken2(object :
            RefreshListener {
            override fun onResult(result: Boolean) {
                if (activity != null) {
                    activity.runOnUiThread {
                        if (result) {
                            // The same cookie list is synced into every domain in
                            // AppConstants.DOMAINS before being echoed to the page.
                            val cookies = AuthGate.getPermissions()
                            AppUtil.syncCookies(
                                activity,
                                AppConstants.DOMAINS,
                                cookies
                            )
                            // Cookies are appended with no separator, so "a=1;" and "b=2;" become
                            // "a=1;b=2;" and any separator must already be part of each entry.
                            val builder = StringBuilder()
                            for (cookie in cookies) {
                                builder.append(cookie)
                            }

                            val responseData = JSONObject()
                            responseData.put("cookie", builder)
                            sendResult(handler, 0, "ok", responseData)
                        } else {
                            sendResult(handler, -1, "error", null)
                        }
                    }
                }
            }
        })
    }

    /**
     * Success needs both result code 1 and a non-null target. For example, result 1 with a target
     * answers 0 with its name and is_share_success true, while result 1 with a null target, or any
     * other code, answers -1.
     */
    private fun handleShareResult(
        shareResult: Int,
        sharePlatformItem: ShareTarget?,
        handler: CompletionHandler<in JSONObject>
    ) {
        // 1 is the success code passed to the share callback
        if (shareResult == 1 && sharePlatformItem != null) {
            val produceBack = JSONObject()
            produceBack.put("platform", sharePlatformItem.getName())
            produceBack.put("is_share_success", true)
            sendResult(handler, 0, "ok", produceBack)
        } else {
            sendResult(handler, -1, "error", null)
        }
    }

    /**
     * A null or destroyed activity is answered with -1 straight away on the calling thread.
     * Otherwise all parsing and sharing runs on the UI thread, and every exception there is caught
     * and answered with -1.
     */
    fun openShareSheet(activity: Activity?, msg: Any?, handler: CompletionHandler<in JSONObject>) {
        Logger2.debug(TAG, "msg = $msg")
        if (activity != null && !activity.isDestroyed) {
            activity.runOnUiThread {
                try {
                    // A msg that is not a JSONObject becomes null here and is answered with -1 in
                    // the else branch below.
                    val data = msg as? JSONObject
                    if (data != null) {
                        // Missing keys fall back to their defaults: the listed platform string, an
                        // empty source, share style 0, and false for both the APK and invite
                        // flags.
                        val platform = data.optString("platform", "com.whatsapp")
                        val title = data.optString("title")
                        val url = data.optString("url")
                        val type = data.optString("share_content_type")
                        val from = data.optString("from", "")
                        val shareStyle = data.optInt("share_style", 0)
                        val isWithApk = data.optBoolean("is_with_apk")
                        val channel = data.optString("apk_channel")
                        val isInvite = data.optBoolean("is_invite", false)
                        val shareContent = ShareContent()
                        shareContent.setShareStyle(shareStyle)
                        shareContent.setUrl(url)
                        shareContent.setTitle(title)
                        shareContent.setImageUrl(data.optString("share_image_url"))
                        shareContent.setVideoUrl(data.optString("share_video_url"))
                        shareContent.setApkName(data.optString("apk_name"))
                        shareContent.setWithApk(isWithApk)
                        shareContent.setApkChannel(channel)
                        // The click is reported before validation, so requests rejected just below
                        // are still counted.
                        ShareStats.reportShareClick(from)
                        // A request needs a URL or an APK. An empty url with is_with_apk false is
                        // rejected with -1, while an empty url with is_with_apk true goes on to
                        // build the share.
                        if (TextUtils.isEmpty(url) && !isWithApk) {
                            sendResult(handler, -1, "error", null)
                        } else {
                            val shareInfo: ShareInfo = ShareRequestFactory.buildShareRequest(
                                url,
                                title,
                                from,
                                type,
                                isInvite,
                                shareContent
                            )

                            // The invite code is looked up for the current user id. It becomes the
                            // manager's source only when it is non-empty; otherwise this method
                            // leaves the source untouched.
                            if (isInvite) {
                                val inviteCode: String? =
                                    AppSettings.getInviteCode(
                                        AuthGate.getUserId()
                                    )

                                if (!TextUtils.isEmpty(inviteCode)) {
                                    ShareHelper.getInstance().setSource(inviteCode)
                                }
                            }

                            // The manager is a shared instance, and the page's handler is answered
                            // only when its listener calls back with a result.
                            ShareHelper.getInstance().share(
                                activity,
                                platform,
                                shareInfo,
                                object :
                                    ShareHelper.ShareResultListener {
                                    override fun onResult(
                                        target: ShareTarget?,
                                        shareData: ShareInfo?,
                                        result: Int
                                    ) {
                                        handleShareResult(result, target, handler)
                                    }
                                })
                        }
                    } else {
                        sendResult(handler, -1, "error", null)
                    }
                } catch (e: Exception) {
                    Logger2.logThrowable(TAG, e)
                    sendResult(handler, -1, "error", null)
                }
            }
        } else {
            sendResult(handler, -1, "error", null)
        }
    }
}
