/*
 * Static helpers that read theme and status-bar metrics, open the dialer, and style the status bar
 * according to the API level. The status-bar methods write window flags and system UI visibility
 * directly, so each call replaces or adjusts what earlier calls set on the same window.
 * setStatusBarColor delegates to setStatusBarColorAndMode, which may call the reflection-based
 * setMiuiStatusBarDarkMode.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityUtils {
    /**
     * 获取 主题色
     */
    public static int getThemeColor(Activity context) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, references resolve to their final value. If the theme lacks the
        // attribute, data keeps the 0 of a fresh TypedValue.
        context.getTheme().resolveAttribute(R.attr.themeColor, typedValue, true);
        return typedValue.data;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the dimen is absent. getDimensionPixelSize then throws
        // Resources.NotFoundException instead of returning 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 打开拨号键盘
     */
    public static boolean startDialIntent(Context context, Uri uri) {
        Intent intent = new Intent("android.intent.action.DIAL", uri);
        // NEW_TASK lets a non-Activity Context, such as the application, start the dialer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolution first avoids ActivityNotFoundException on devices with no dialer;
        // the caller gets false instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }


    /**
     * 打开拨号盘
     *
     * @param phoneNumber 电话
     */
    public static boolean dialNumber(Context context, String phoneNumber) {
        // The number is appended unencoded, so "123" becomes tel:123.
        return startDialIntent(context, Uri.parse("tel:" + phoneNumber));
    }

    /**
     * 设置状态栏文字颜色 icon 为深色还是浅色
     *
     * @param activity
     * @param dark     为 false 时（Android M 及以上）状态栏 icon 为深色
     */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        int SDK_INT = Build.VERSION.SDK_INT;
        // With dark false on API 23+, this replaces all UI flags with light-status-bar (dark
        // icons) plus layout-fullscreen. dark true or older APIs fall through to branches that
        // leave that bit unset, so icons are light.
        if (!dark && SDK_INT >= 23) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // The bar color is honored only while the window draws system bar backgrounds;
                // transparent lets content show beneath.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // API 19–20 lack setStatusBarColor, so translucency goes through the window
                // attributes; below 19 nothing changes.
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * 小米设置状态栏
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        Class clazz = window.getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag;
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            Method flagMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
            // When dark, the flag goes in both arguments; otherwise 0 and the flag. Any reflection
            // failure, such as a missing class, returns false.
            flagMethod.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置状态栏背景色，背景为白色时状态栏icon为深色
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        setStatusBarColorAndMode(activity, color, false);
    }

    /**
     * 设置状态栏背景色和状态栏icon颜色
     * 支持的版本
     * Android M
     * MIUI  (darkFontMode 为 true 时)
     * Android L
     *
     * @param color        状态栏背景色
     * @param darkFontMode true ： 状态栏文字深色，否则浅色
     */
    public static void setStatusBarColorAndMode(Activity activity, @ColorInt int color, boolean darkFontMode) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and bar backgrounds enabled for the solid color below
        // to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }

        if (SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Only the light-status-bar bit changes; other visibility bits are kept. Example:
            // white with darkFontMode false still sets the bit (dark icons), while black with
            // false clears it.
            int flag = decorView.getSystemUiVisibility();
            if (color != Color.WHITE) {
                if (darkFontMode) {
                    flag = flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flag = flag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }

            } else {
                flag = flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flag);
        }
        //小米状态栏icon色值设置
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && darkFontMode) {
            setMiuiStatusBarDarkMode(activity, true);
        }
    }


}
