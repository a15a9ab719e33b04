/*
 * A RecyclerView that, when switched on, decides per gesture whether its parent may intercept
 * touches. On down it asks the parent not to intercept. On move it keeps that lock for movement
 * within the touch slop and for mostly horizontal drags, and releases it otherwise so the parent
 * can scroll vertically. When switched off it releases the parent on every event, and either way
 * the event still goes through RecyclerView's own interception.
 */
package app.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger2;

public class HorizontalRecyclerView extends RecyclerView {

    private static final String TAG = "HorizontalRecyclerView";

    private float mDownX = 0.f;

    private float mDownY = 0.f;

    /**
     * Device-scaled distance a finger can move before a drag counts; every constructor sets it.
     */
    private int mTouchSlop;

    /**
     * Off by default, so the parent may intercept until setIsInterceptTouchEvent(true) is called.
     */
    private boolean mIsInterceptTouchEvent = false;

    public HorizontalRecyclerView(@NonNull Context context) {
        super(context);
        initTouchSlop2(context);
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop2(context);
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop2(context);
    }

    private void initTouchSlop2(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Logger2.debug(TAG, "initTouchSlop() mTouchSlop=" + mTouchSlop);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        ViewParent vp = getParent();
        if (vp != null && mIsInterceptTouchEvent) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down point is the origin for every later move in this gesture; it is
                    // stored truncated to whole pixels.
                    mDownX = (int) e.getX();
                    mDownY = (int) e.getY();
                    vp.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = e.getX();
                    float y = e.getY();
                    float dX = Math.abs(x - mDownX);
                    float dY = Math.abs(y - mDownY);

                    // Example with a slop of 8: dX 30 and dY 10 keep the lock because 30 > 20,
                    // while dX 20 and dY 15 release it because 20 is not above 30.
                    if (dX < mTouchSlop && dY < mTouchSlop) {
                        vp.requestDisallowInterceptTouchEvent(true);
                    }
                    // Judged as a horizontal scroll
                    else if (dX > dY * 2) {
                        vp.requestDisallowInterceptTouchEvent(true);
                    } else {
                        vp.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }
            return super.onInterceptTouchEvent(e);
        } else {
            if (vp != null) {
                vp.requestDisallowInterceptTouchEvent(false);
            }
            return super.onInterceptTouchEvent(e);
        }
    }

    public void setIsInterceptTouchEvent(boolean value) {
        mIsInterceptTouchEvent = value;
    }

}
