/*
 * A WebView that tells a page-supplied JavaScript function whenever its window becomes visible or
 * hidden. On API 21 and 22 it builds itself on an adjusted context, and it ignores exceptions from
 * setting the over-scroll mode.
 */
package app.web.bridge;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import app.res.ScriptFunction;

public class BridgeWebView extends WebView {
   /** The page's function told when this view is shown or hidden (JsInterface's visibleChange listener). */
   private String visibleChangeCallback;

   public void setVisibleChangeCallback(String callback) {
      visibleChangeCallback = callback;
   }

   public void clearVisibleChangeCallback() {
      visibleChangeCallback = null;
   }

   @Override
   protected void onWindowVisibilityChanged(int visibility) {
      super.onWindowVisibilityChanged(visibility);
      // Nothing is sent until setVisibleChangeCallback is called, and clearVisibleChangeCallback
      // stops it. Any state other than VISIBLE, such as INVISIBLE or GONE, is reported as
      // "hidden".
      if (visibleChangeCallback != null) {
         ScriptFunction function = ScriptFunction.create(visibleChangeCallback, "visibility",
               visibility == VISIBLE ? "visible" : "hidden");
         // The null result callback means the script's return value is dropped.
         evaluateJavascript(function.getScript(), null);
      }
   }

   public BridgeWebView(Context context) {
      super(wrapContext(context));
   }

   // On API 21 and 22 the WebView gets a context with a default configuration.
   private static Context wrapContext(Context context) {
      return Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23 ? context.createConfigurationContext(new Configuration()) : context;
   }

   @Override
   public void setOverScrollMode(int mode) {
      try {
         // Any exception thrown here is swallowed, so callers of this setter never see a failure.
         super.setOverScrollMode(mode);
      } catch (Exception e) {
      }
   }

   public BridgeWebView(Context context, AttributeSet attrs) {
      super(wrapContext(context), attrs);
   }

   public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(wrapContext(context), attrs, defStyleAttr);
   }

   @RequiresApi(api = 21)
   public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(wrapContext(context), attrs, defStyleAttr, defStyleRes);
   }
}
