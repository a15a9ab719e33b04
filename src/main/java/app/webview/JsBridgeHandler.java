/*
 * Connects a web page to its host Activity through a DSBridgeLike bridge. Page scripts call the
 * @JavascriptInterface methods. These check that the activity is alive, move work to the UI
 * thread, read a JSONObject payload, and act on the activity through TitleBarActions or its
 * FragmentManager. Replies go through completeWithResult as code 0 for success or -1 with a
 * message. Native code calls page handlers through invokeHandler and its two shortcuts. The
 * lifecycle and page hooks are public and empty, so subclasses can override them.
 */
package app.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dallerel.library.webview.FackActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DSBridgeLike;
import wendu.dsbridge.OnReturnValue;

/**
 *
 * js 注入类
 */

public class JsBridgeHandler<A extends Activity> {


    /**
     * Both fields are set once in the constructor; every bridge call goes through getBridge.
     */
    @NonNull
    private final DSBridgeLike bridge;
    @NonNull
    private final A activity;

    public JsBridgeHandler(@NonNull A activity, @NonNull DSBridgeLike bridge) {
        this.activity = activity;
        this.bridge = bridge;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void onPageStarted() {

    }

    public void onPageFinished() {

    }

    //页面事件监听
    public interface BackPressListener {

        boolean onBackPressed();

        /** From now on back presses go to the page's "onBackPressed" handler. */
        void enableJsBackPress();
    }

    /**
     * Calls a page handler with null params.
     */
    public <T> void callHandler2(final String method, OnReturnValue<T> handler) {
        invokeHandler(method, null, handler);
    }

    /**
     * Calls a page handler with arguments and a null return handler.
     */
    public void callHandlerWithArgs(final String method, Object[] params) {
        invokeHandler(method, params, null);
    }

    /**
     * Synchronized on this handler, so concurrent native calls reach the bridge one at a time.
     * params or handler may be null, as the shortcuts above pass.
     */
    public synchronized <T> void invokeHandler(final String method, Object[] params, OnReturnValue<T> handler) {
        getBridge().callHandler(method, params, handler);
    }


    public void finishIfAlive() {
        if (isActivityAlive(activity)) {
            activity.finish();
        }
    }

    public void setDialogBlockDisabled(boolean disable) {
        getBridge().disableJavascriptDialogBlock(disable);
    }

    @NonNull
    public A getActivity() {
        return activity;
    }

    @NonNull
    public DSBridgeLike getBridge() {
        return bridge;
    }

    /**
     * 判断js是否支持此名称的Api接口
     */
    public void hasJavascriptMethod2(String method, OnReturnValue<Boolean> handler) {
        getBridge().hasJavascriptMethod(method, handler);
    }


    public boolean isActivityAlive(A activity) {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17) {
            return !(activity.isDestroyed() || activity.isFinishing());
        } else {
            return !activity.isFinishing();
        }
    }

    /**
     * js 网页正常整个webview 的关闭操作
     */
    @JavascriptInterface
    public void jsClosePage(Object msg) {
        // msg is ignored; the activity is finished only while it is alive.
        if (isActivityAlive(activity)) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void jsOpenNewWebview(final Object msg, final CompletionHandler<JSONObject> handler) {
        if (isActivityAlive(activity)) {
            if (msg instanceof JSONObject) {
                // Interface calls arrive off the main thread, so UI work is posted to it. A
                // payload that is not a JSONObject, or a dead activity, gets no reply at all.
                activity.runOnUiThread(() -> openNewWebview(msg, handler));
            }
        }
    }

    @JavascriptInterface
    public void jsSetRightButton(final Object msg, final CompletionHandler<JSONObject> handler) {
        if (isActivityAlive(activity)) {
            if (msg instanceof JSONObject) {
                activity.runOnUiThread(() -> setRightButton(msg, handler));
            }

        }
    }

    private boolean opened = false;


    /**
     * 打开新的webview
     *
     * @param msg     {title:'页面标题',url:'页面地址',screentype:0}
     * @param handler
     */
    private void openNewWebview(final Object msg, final CompletionHandler<JSONObject> handler) {
        final JSONObject params = (JSONObject) msg;
        // Missing keys become empty strings and 0, so {url:"a"} opens with an empty title and
        // screen type 0.
        final String title = params.optString("title");
        final String url = params.optString("url");
        final int screenType = params.optInt("screentype");
        try {
            // An exception from starting the page is reported as -1 with its message; otherwise
            // the reply is 0 and "ok".
            FackActivity.start(activity, title, url, true, screenType);
            completeWithResult(handler, 0, "ok");
        } catch (final Exception e) {
            completeWithResult(handler, -1, e.getMessage());
        }
    }

    /**
     * 设置右边的按钮文字和颜色
     *
     * @param msg     {"title":"按钮文字","color":"按钮文字颜色",img:"按钮图片地址","size":"按钮文字大小"}
     * @param handler
     */
    private void setRightButton(Object msg, final CompletionHandler<JSONObject> handler) {
        final JSONObject params = (JSONObject) msg;
        final String title = params.optString("title");
        final String img = params.optString("img");
        final String color = params.optString("color");
        // optInt also coerces numeric strings, so a size of "16" gives 16; a non-numeric value
        // gives 0.
        final int size = params.optInt("size");
        try {
            // Unlike setTitle and the clear action, an activity without TitleBarActions gets -1
            // here. The early return keeps the success reply from also being sent.
            if (activity instanceof TitleBarActions) {
                TitleBarActions act = (TitleBarActions) activity;
                act.setRightButton(title, img, color, size, this);
            } else {
                completeWithResult(handler, -1, "not support this api");
                return;
            }
            completeWithResult(handler, 0, "ok");
        } catch (Exception e) {
            e.printStackTrace();
            completeWithResult(handler, -1, e.getMessage());
        }
    }

    /**
     * 设置标题和颜色
     *
     * @param msg {"title":"标题文字","color":"标题文字颜色"}
     */
    @JavascriptInterface
    public void jsSetTitle(final Object msg, final CompletionHandler<JSONObject> handler) {
        if (isActivityAlive(activity)) {
            if (msg instanceof JSONObject) {
                activity.runOnUiThread(() -> setTitle(msg, handler));
            }
        }

    }


    /**
     * 设置标题和颜色
     */
    private void setTitle(Object msg, final CompletionHandler<JSONObject> handler) {

        try {
            // An activity without TitleBarActions still receives code 0.
            if (activity instanceof TitleBarActions) {
                JSONObject params = (JSONObject) msg;
                String title = params.optString("title");
                String color = params.optString("color");
                TitleBarActions actions = (TitleBarActions) activity;
                actions.setTitleWithColor(title, color);
            }
            completeWithResult(handler, 0, "ok");
        } catch (Exception e) {
            completeWithResult(handler, -1, e.getMessage());
        }
    }

    @JavascriptInterface
    public void jsRegistBackPressAction(Object msg, CompletionHandler<JSONObject> handler) {
        if (isActivityAlive(activity)) {
            // Only the first visible top-level fragment implementing BackPressListener is switched
            // over. This runs on the calling thread and never completes handler.
            if (activity instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                if (fm != null) {
                    List<Fragment> fragments = fm.getFragments();
                    for (Fragment f : fragments) {
                        if (f.isVisible() && f instanceof BackPressListener) {
                            ((BackPressListener) f).enableJsBackPress();
                            break;
                        }
                    }

                }
            }
        }
    }

    @JavascriptInterface
    public void jsCleanRightButton(Object msg, final CompletionHandler<JSONObject> handler) {
        if (isActivityAlive(activity)) {
            // The msg payload is not read.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity instanceof TitleBarActions) {
                            TitleBarActions actions = (TitleBarActions) activity;
                            actions.clearRightButton();
                        }
                        completeWithResult(handler, 0, "ok");
                    } catch (Exception e) {
                        completeWithResult(handler, -1, e.getMessage());
                    }
                }
            });

        }
    }


    /**
     * 输出结果
     *
     * @param handler 回调句柄
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    public void completeWithResult(CompletionHandler<JSONObject> handler, final int errCode, final String errMsg) {
        // handler must not be null, since only JSONException is caught around complete.
        try {
            JSONObject resp = new JSONObject();
            resp.put("code", errCode);
            resp.put("message", errMsg);
            handler.complete(resp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCloseWindowListener(DSBridgeLike.JavascriptCloseWindowListener listener) {
        getBridge().setJavascriptCloseWindowListener(listener);
    }


}
