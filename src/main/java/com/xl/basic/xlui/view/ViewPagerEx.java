/*
 * A ViewPager whose paging can be switched off with setCanScroll. When it is off, the pager
 * neither intercepts nor consumes touches. A parent ViewPagerEx then treats it as unable to
 * scroll, so the parent takes the drag itself. Exceptions from the base touch handling are caught.
 */
package com.xl.basic.xlui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerEx extends ViewPager {
    private boolean scrollEnabled = true;
    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Hidden children and disabled nested ViewPagerEx views report that they cannot scroll, so
        // this pager does not defer horizontal drags to them.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof ViewPagerEx) {
                if(!((ViewPagerEx) v).isScrollEnabled()) return false;
            }
            return super.canScroll(v, checkV, dx, x, y);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isScrollEnabled()) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Throwable throwable) {
                // A failure during interception is printed and treated as not intercepting.
                throwable.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(isScrollEnabled()) {
            try {
                return super.onTouchEvent(ev);
            } catch(Exception e) {
                // A failure while handling the touch still reports the event as consumed.
                return true;
            }
        }
        return false;
    }

    public void setCanScroll(boolean canScroll) {
        this.scrollEnabled = canScroll;
    }
}
