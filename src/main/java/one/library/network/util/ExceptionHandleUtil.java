/*
 * Turns network failures into user-facing messages. Each public entry point reduces its error to a
 * detail string and a code, and the private handleException matches the detail against four known
 * kinds. Each kind uses a tip configured on the OneNetwork handler, or a default message from this
 * class when no tip is set; any other detail is returned unchanged.
 */
package one.library.network.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.androidnetworking.error.ANError;

import one.library.network.OneNetwork;
import one.library.network.resolver.ApiError;

public class ExceptionHandleUtil {

    public static final String SERVER_EXCEPTION = "服务器繁忙，请稍后再试";
    public static final String CONNECT_EXCEPTION = "网络异常，请稍后再试";
    public static final String MALFORMED_JSON_EXCEPTION = "数据解析失败";

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a missing or blank configured tip
     * falls back to defaultTips.
     */
    private static String getTipsMsg(String tips, @NonNull String defaultTips) {
        if (TextUtils.isEmpty(tips)) {
            return defaultTips;
        }
        return tips;
    }

    /**
     * Only this entry point passes a real code, taken from the ANError. The ApiError and
     * plain-string paths pass 0, so their messages never get a code suffix.
     */
    public static String handleException(ANError anError) {
        return handleException(anError.getErrorCode(), anError.getErrorDetail());
    }


    /**
     * Only an ApiError can report that it was already dealt with; any other Throwable, and null,
     * yields false.
     */
    public static boolean hasExceptionDeal(Throwable e) {
        if (e instanceof ApiError) {
            return ((ApiError) e).hasDeal();
        }
        return false;
    }

    /**
     * 处理http请求过程中的异常信息
     */
    public static String handleException(ApiError apiError) {
        return handleException(apiError.getMessage());
    }

    public static String handleException(String errDetail) {
        return handleException(0, errDetail);
    }

    private static String handleException(int code, String errDetail) {
        // equals is called on the constant, so a null detail skips every branch without failing
        // and falls through to the last one.
        if ("parseError".equals(errDetail)) {
            return getTipsMsg(OneNetwork.getInstance().getNetworkHandler()
                    .getAnErrorTips("parseError"), MALFORMED_JSON_EXCEPTION);
        } else if ("connectionError".equals(errDetail)) {
            return getTipsMsg(OneNetwork.getInstance().getNetworkHandler()
                    .getAnErrorTips("connectionError"), CONNECT_EXCEPTION);
        } else if ("responseFromServerError".equals(errDetail)) {
            String msg = getTipsMsg(OneNetwork.getInstance().getNetworkHandler()
                    .getAnErrorTips("responseFromServerError"), SERVER_EXCEPTION);
            // Only the server-error message carries the code: code 503 gives the tip followed by
            // "(503)", while 0 adds nothing.
            if (code != 0) {
                msg += "(" + code + ")";
            }
            return msg;
        } else if ("requestCancelledError".equals(errDetail)) {
            return getTipsMsg(OneNetwork.getInstance().getNetworkHandler()
                    .getAnErrorTips("requestCancelledError"), "");
        } else {
            // Any unrecognised detail, including null, becomes the message as it stands.
            return errDetail;
        }
    }
}
