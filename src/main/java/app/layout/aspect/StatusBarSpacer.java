/*
 * Reserves vertical space equal to the status bar height. onMeasure keeps the measured width but
 * replaces the height with getStatusBarHeight. On KitKat devices only, construction also adds a
 * child view filled with the status bar background color at that same height.
 */
package app.layout.aspect;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.sysutil.ScreenUtils;
import app.base.core.ui.res.Colors;
import app.base.core.ui.res.Dimens;

public class StatusBarSpacer extends FrameLayout {

    public StatusBarSpacer(Context context) {
        this(context, null);
    }

    private void addStatusBarPlaceholder() {
        // Only API 19 adds the colored child. On other versions the spacer stays empty and shows
        // only its own background.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            View statusBarSpaceView = new View(getContext());
            statusBarSpaceView.setBackgroundColor(getResources().getColor(Colors.statusBarBackground));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(getContext()));
            statusBarSpaceView.setLayoutParams(layoutParams);

            addView(statusBarSpaceView, layoutParams);
        }
    }

    /**
     * Returns 0 below KitKat, which gives the spacer zero height on those versions.
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            height = ScreenUtils.getStatusBarHeight(context);
            //如果获取状态栏方法失败，则选择使用默认值
            if (height == 0) {
                height = context.getResources().getDimensionPixelSize(Dimens.statusBarDefaultHeight);
            }
        }
        return height;
    }

    /**
     * The height spec is ignored, so even an exact or larger parent height is replaced by the
     * status bar height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int statusBarHeight = getStatusBarHeight(getContext());
        setMeasuredDimension(getMeasuredWidth(), statusBarHeight);
    }

    /**
     * The one- and two-argument constructors chain to the three-argument one, so each construction
     * path adds the placeholder exactly once.
     */
    public StatusBarSpacer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarSpacer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addStatusBarPlaceholder();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StatusBarSpacer(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        addStatusBarPlaceholder();
    }
}
