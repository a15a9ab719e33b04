/*
 * A title bar that inflates a custom content layout, or the default one, into itself. It then
 * finds the back button, title and content container by id. With statusBarPadding set, it adds a
 * StatusBarSpacer at the top and makes its measured height taller by the status bar height. The
 * spacer gets the title bar background unless that background is disabled. Setters change the
 * title text and colour, the back image, visibility and click handler, and add views to the
 * content container.
 */
package com.xl.basic.xlui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import app.common.basic.xlui.R;
import app.layout.aspect.StatusBarSpacer;

public class NavigationTitleBar extends FrameLayout {
    /**
     * Read once from XML. It controls both whether the spacer is added and the extra measured
     * height.
     */
    private boolean statusBarPadding = false;
    private View navBackContainer;
    private View navBackView;
    private TextView titleView;
    private ViewGroup contentContainer;

    /**
     * The one- and two-argument constructors chain to the three-argument one. Only the three- and
     * four-argument constructors call initAttributes.
     */
    public NavigationTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public NavigationTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTitleBar(@NonNull Context context,
                              @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NavigationTitleBar(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.Styleable.NavigationTitleBar, defStyleAttr, defStyleRes
        );

        //是否需要占用状态栏位置
        statusBarPadding = a.getBoolean(R.Styleable.NavigationTitleBar_statusBarPadding, false);
        //是否禁用背景
        boolean disableBackground = a.getBoolean(R.Styleable.NavigationTitleBar_disableBackground, false);

        int contentRes = a.getResourceId(R.Styleable.NavigationTitleBar_contentLayout, 0);
        // A resource id of 0 means the attribute is absent, so the built-in layout is used.
        if (contentRes == 0) {
            contentRes = R.Layout.navigation_title_bar;
        }

        // Recycled once all values are read and before inflation, since nothing else reads the
        // array.
        a.recycle();

        //加载布局
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated views directly to this frame.
        inflater.inflate(contentRes, this);
        // With a custom layout, any of these ids may be missing and the lookup returns null. The
        // back image, visibility and title colour setters check for null. setOnBackClick,
        // setTitle, getTitleTextView users and addContent need their views to be present.
        navBackContainer = findViewById(R.Id.nav_back_container);
        navBackView = findViewById(R.Id.nav_back);
        titleView = findViewById(R.Id.nav_title);
        contentContainer = findViewById(R.Id.nav_content_container);

        if (statusBarPadding) {
            StatusBarSpacer spacer = new StatusBarSpacer(getContext());

            if (!disableBackground) {
                spacer.setBackgroundResource(R.Drawables.title_bar_background);
            }

            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT,
                            Gravity.TOP
                    );
            spacer.setLayoutParams(layoutParams);
            // Added after the inflated content, so it is drawn above that content at the top edge.
            addView(spacer, layoutParams);
        }
    }

    public void addContent(View view) {
        contentContainer.addView(view);
    }

    public void setNavBackImage(@Nullable Drawable image) {
        if (navBackView != null) {
            // A back view that is not an ImageView ignores the drawable.
            if (navBackView instanceof ImageView) {
                ((ImageView) navBackView).setImageDrawable(image);
            }
        }
    }

    public void setNavBackVisible(boolean visible) {
        if (navBackView != null) {
            navBackView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setOnBackClick(OnClickListener listener) {
        navBackView.setOnClickListener(listener);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setTitleColor(@ColorInt int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void hideNavBack() {
        setNavBackVisible(false);
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the frame's measured height grows, and the children keep their sizes. For example,
        // a bar measured at 48 px with a 24 px status bar reports 72 px.
        if (statusBarPadding) {
            //这里需要加上状态栏高度
            int statusBarHeight = StatusBarSpacer.getStatusBarHeight(getContext());
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + statusBarHeight);
        }
    }
}
