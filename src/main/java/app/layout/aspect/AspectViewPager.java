/*
 * Makes a pager hold a width-to-height ratio by deriving one edge from the other during
 * measurement. The ratio and fixed edge start from XML attributes, the ratio can be changed at
 * runtime, and a restored state of the shared saved type replaces both. setWidth writes the width
 * straight into the current layout params.
 */
package app.layout.aspect;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.base.core.ui.res.Styleable;
import com.xl.basic.xlui.view.ViewPagerEx;

public class AspectViewPager extends com.xl.basic.xlui.view.ViewPagerEx implements AspectSavedStates.FixedEdge {
    private float aspectRatio = 1;

    private int fixedEdge = EDGE_WIDTH;

    /**
     * Absent attributes leave the defaults, ratio 1 and the width edge.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.AspectViewPager, defStyleAttr, defStyleRes);
        aspectRatio = a.getFloat(Styleable.AspectViewPager_aspectRatio, aspectRatio);
        fixedEdge = a.getInt(Styleable.AspectViewPager_fixedEdge, fixedEdge);
        a.recycle();
    }

    public AspectViewPager(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public AspectViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * The first pass finds the natural size and the second forces the other edge. For example,
     * width 720 and ratio 16/9 give an exact height of round(405.0) = 405. A non-positive ratio
     * skips the second pass.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            if (fixedEdge == EDGE_WIDTH) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.round(getMeasuredWidth() / aspectRatio), MeasureSpec.EXACTLY));
            } else if (fixedEdge == EDGE_HEIGHT) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(getMeasuredHeight() * aspectRatio), MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only the nested state goes to the superclass, which reads just its own state.
        if (state instanceof AspectSavedStates.SavedState) {
            final AspectSavedStates.SavedState ss = (AspectSavedStates.SavedState) state;
            aspectRatio = ss.aspectRatio;
            fixedEdge = ss.fixedEdge;
            super.onRestoreInstanceState(ss.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * The ratio is stored even inside a layout pass, but a new layout is requested only outside
     * one.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (isInLayout()) {
            return;
        }
        requestLayout();
    }

    /**
     * Layout params must already be set, otherwise getLayoutParams returns null and the assignment
     * throws. No layout is requested here, so the width applies at the next layout pass.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
    }
}
