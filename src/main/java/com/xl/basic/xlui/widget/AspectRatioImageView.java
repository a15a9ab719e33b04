/*
 * An image view whose size follows a width-to-height ratio. It measures normally, then measures
 * again with one edge set to EXACTLY, derived from the other edge. The ratio and the fixed-edge
 * mode come from XML attributes, and setAspectRatio can change the ratio at runtime. A restored
 * AspectSavedStates.SavedState replaces both values.
 */
package com.xl.basic.xlui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.common.basic.xlui.R;
import app.layout.aspect.AspectSavedStates;

public class AspectRatioImageView extends AppCompatImageView
        implements AspectSavedStates.FixedEdge {

    /**
     * Width divided by height; the default is about 1.778.
     */
    private float aspectRatio = 16 / 9.0f;
    /**
     * 0 keeps the width and derives the height, and 1 keeps the height and derives the width. Any
     * other value leaves the first measurement as it is.
     */
    private int mode = 0;

    public AspectRatioImageView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        // Each attribute falls back to the field's current value, so a missing attribute keeps
        // 16:9 and mode 0.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.Styleable.AspectRatioImageView, defStyleAttr, defStyleRes
        );
        aspectRatio = a.getFloat(R.Styleable.AspectRatioImageView_aspectRatio, aspectRatio);
        mode = a.getInt(R.Styleable.AspectRatioImageView_fixedEdge, mode);
        a.recycle();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero or less keeps the plain measurement, which also avoids dividing by zero
        // in mode 0.
        if (aspectRatio <= 0.0f) return;

        // Example with ratio 16:9: a width of 300 gives 300/1.778=168.75, plus 0.5 gives 169.25,
        // which rounds to a height of 169. In mode 1, a height of 100 gives 177.78+0.5, which
        // rounds to a width of 178.
        if (mode == 0) {
            //宽度不动，修正高度
            super.onMeasure(
                    widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(
                            Math.round(getMeasuredWidth() / aspectRatio + 0.5f),
                            MeasureSpec.EXACTLY
                    )
            );
        } else if (mode == 1) {
            //高度不动，修正宽度
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(
                            Math.round(getMeasuredHeight() * aspectRatio + 0.5f),
                            MeasureSpec.EXACTLY
                    ),
                    heightMeasureSpec
            );
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only this state type carries the ratio and mode; its wrapped super state is unpacked
        // before it goes to the parent class. Any other state passes through unchanged.
        if (state instanceof AspectSavedStates.SavedState) {
            final AspectSavedStates.SavedState savedState =
                    (AspectSavedStates.SavedState) state;
            aspectRatio = savedState.aspectRatio;
            mode = savedState.fixedEdge;
            super.onRestoreInstanceState(savedState.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // During a layout pass no new request is made; the new ratio applies at the next measure.
        if (isInLayout()) return;
        requestLayout();
    }


    public void setRatio(float ratio) {
        setAspectRatio(ratio);
    }

    /**
     * This writes into the current layout params, which must already be set, so it throws if the
     * view has none. The width is used on the next layout pass.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
    }
}
