/*
 * Adds a scroll callback to BridgeWebView. Each scroll change is reported to the listener before
 * the default handling runs. While a listener is set, a touch-down at the top first nudges the
 * page down one pixel. Setting the listener also switches on JavaScript, zoom support and the app
 * cache.
 */
package com.xl.basic.web.webview.core;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;

import androidx.annotation.RequiresApi;

import app.web.bridge.BridgeWebView;

public class WebViewEx extends BridgeWebView {

    private OnScrollChangedListener scrollListener = null;

    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebViewEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
        // The listener sees the new and old offsets before the base class handles the change.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (scrollListener != null) {
                if (getScrollY() <= 0) {
                    // For example, at scrollY 0 this moves the page to 1, and onScrollChanged then
                    // reports t=1 and oldt=0 to the listener.
                    scrollTo(0, 1);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
        // These settings are applied on every call, including a call that passes a null listener.
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

}
