/*
 * Shows toasts through one shared Toast that ToastShower reuses, inflating a custom layout on each
 * call and placing it near the bottom of the screen. Every public show method resolves a message
 * string and passes it to showInternal, which skips invalid activities and swallows any exception
 * from ToastShower.show. ToastShower drops a message equal to the last one shown when it arrives
 * within two seconds. The ToastSuppressor flag, set through setSuppressed, is checked only by
 * showDefault, and only for ten seconds after it was set.
 */
package app.bralanex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import app.context.GlobalContext;
import app.sysutil.ActivityUtils;
import app.sysutil.DensityUtils;
import app.sysutil.ScreenUtils;
import app.dradetro.Id;
import app.dradetro.Layout;
import app.dradetro.StringIds;

public class ToastUtil2 {

    /**
     * 统一Toast显示,默认底部显示
     *
     * @param context 上下文对象
     */
    public static void showDefault(Context context) {
        // Only this method consults the suppressor; the other show methods ignore it.
        boolean suppressed = suppressor.isSuppressed();
        if (suppressed) {
            return;
        }
        // An Activity supplies its own resources; any other context falls back to GlobalContext's
        // resources.
        Resources resources = context instanceof Activity ? context.getResources() : GlobalContext.getResources();
        String message = resources.getString(StringIds.DEFAULT_TOAST_TEXT);
        showInternal(context, message, 0, Toast.LENGTH_SHORT);
    }

    public static void showShort(final Context context, final String message) {
        showInternal(context, message, 0, Toast.LENGTH_SHORT);
    }

    public static void showLong(final Context context, final String message) {
        showInternal(context, message, 0, Toast.LENGTH_LONG);
    }

    public static void showShortRes(final Context context, @StringRes final int messageId) {
        Resources resources = context instanceof Activity ? context.getResources() : GlobalContext.getResources();
        String message = resources.getString(messageId);
        showInternal(context, message, 0, Toast.LENGTH_SHORT);
    }

    /**
     * A lines value above zero caps the text view's line count; zero or less keeps the layout's
     * own setting.
     */
    public static void showMultiline(final Context context, final String message, int lines) {
        showInternal(context, message, lines, Toast.LENGTH_SHORT);
    }

    /**
     * Passing false also restamps the time, but isSuppressed returns false at once when the flag
     * is off.
     */
    public static void setSuppressed(boolean suppressed) {
        suppressor.setSuppressed(suppressed);
    }


    /**
     * Time-limited switch: the flag counts only while the time since the last setSuppressed call
     * is at most 10000 ms.
     */
    public static class ToastSuppressor {
        public boolean suppressed = false;
        public long suppressedAt = 0L;

        private ToastSuppressor() {

        }

        public boolean isSuppressed() {
            if (!suppressed) {
                return false;
            }
            // Example: set at 1000 ms and queried at 11000 gives an offset of 10000, still
            // suppressed; queried at 11001 it is not.
            long offset = System.currentTimeMillis() - suppressedAt;
            if (offset <= 10000) {
                return true;
            }
            return false;
        }

        public void setSuppressed(boolean suppressed) {
            this.suppressed = suppressed;
            this.suppressedAt = System.currentTimeMillis();
        }
    }

    public static void showInternal(Context context, String message, int lines, int duration) {

        // Only Activity contexts are checked for validity; other contexts go straight to the
        // shower.
        if (context instanceof Activity && ActivityUtils.isActivityInvalid(context)) {
            return;
        }

        try {
            ToastShower.show(context, message, lines, Gravity.BOTTOM, duration);
        } catch (Exception ex) {

        }
    }

    /**
     * The duration value is passed unchanged to Toast.setDuration.
     */
    public static void showWithDuration(Context context, String message, int duration) {
        showInternal(context, message, 0, duration);
    }

    public static void cancelToast() {
        ToastShower.cancel();
    }

    /**
     * One suppressor is shared by every static call.
     */
    private static final ToastSuppressor suppressor = new ToastSuppressor();

    public static class ToastShower {

        /**
         * Created lazily from the application context on the first non-null message and reused for
         * every later toast.
         */
        private static Toast toast = null;
        private static String lastMessage = "";
        private static long lastShownTime = 0;
        private static final long DUPLICATE_INTERVAL_MS = 2000;

        private ToastShower() {
        }

        /**
         * Cancels the current toast but keeps lastMessage and lastShownTime, so the same text
         * within two seconds is still skipped.
         */
        public static void cancel() {
            if (toast != null) {
                toast.cancel();
            }
        }

        public static void show(Context context, String message, int maxLines, int gravity, int duration) {
            if (context == null) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            // A null message shows nothing and leaves the duplicate state unchanged.
            if (message != null) {
                // Example: "Saved" shown at 5000 ms and asked again at 6500 gives 1500, not above
                // 2000, so it is skipped; at 7100 it shows. The currentTime >= lastShownTime test
                // means a clock that moved back is not treated as a duplicate.
                if (message.equals(lastMessage) && currentTime >= lastShownTime && currentTime - lastShownTime <= DUPLICATE_INTERVAL_MS) {
                    return;
                }
                // Updated only when a toast is shown, so the two-second window runs from the last
                // shown toast, not the last request.
                lastMessage = message;
                lastShownTime = currentTime;
                if (toast == null) {
                    toast = new Toast(context.getApplicationContext());
                    // Handler hook is applied once, when the shared toast is first built.
                    WindowFixUtil.hookToastHandler(toast);
                }


                LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
                // A fresh view is inflated on every call and replaces the reused toast's previous
                // view.
                View layout = inflater.inflate(Layout.TOAST_LAYOUT, null);
                TextView tv = layout.findViewById(Id.TOAST_MESSAGE);
                tv.setText(message);
                if (maxLines > 0) { //多行
                    tv.setMaxLines(maxLines);
                }
                //自定义toast的视图
                toast.setView(layout);
                //toast在窗体中的位置
                int windowHeight = 0;
                if (gravity == Gravity.CENTER) {
                    windowHeight = ScreenUtils.getNavigationBarHeight(context.getApplicationContext());
                }
                else if (gravity == Gravity.BOTTOM) {
                    // Example: 65 dp at density 2 is 130 px; times -2 gives -260, so the offset
                    // below is 260 / 2 = 130 px above the bottom edge.
                    windowHeight = DensityUtils.dpToPx(context.getApplicationContext(),65) * -2;
                }
                // For CENTER the offset is minus half the navigation bar height; for any other
                // gravity windowHeight stays 0 and the offset is 0.
                toast.setGravity(gravity, 0, -windowHeight / 2);
                toast.setDuration(duration);
                toast.show();
            }
        }
    }
}
