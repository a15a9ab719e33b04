/*
 * Sizes a frame layout so that one edge follows the other by a fixed width-to-height ratio. The
 * ratio and fixed edge come from XML attributes at construction and can be changed through
 * setters. Both are also read back when a saved state of the shared type is restored. onMeasure
 * measures once normally, then measures again with the derived edge forced to an exact size, so
 * children are laid out against the final dimensions.
 */
package app.layout.aspect;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.base.core.ui.res.Styleable;

public class AspectFrameLayout extends FrameLayout implements AspectSavedStates.FixedEdge {
    private float aspectRatio = 1;

    private int fixedEdge = EDGE_WIDTH;

    /**
     * The current field values serve as fallbacks, so a missing attribute keeps ratio 1 and the
     * width edge. The TypedArray is recycled only after both reads.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.AspectFrameLayout, defStyleAttr, defStyleRes);
        aspectRatio = a.getFloat(Styleable.AspectFrameLayout_aspectRatio, aspectRatio);
        fixedEdge = a.getInt(Styleable.AspectFrameLayout_fixedEdge, fixedEdge);
        a.recycle();
    }

    public AspectFrameLayout(@NonNull Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public AspectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public AspectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AspectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getFixedEdge() {
        return fixedEdge;
    }

    /**
     * With the width fixed, a 300 px measured width and ratio 1.5 give an exact height of
     * round(300 / 1.5) = 200. With the height fixed, 200 px and 1.5 give a width of 300. A ratio
     * of zero or below, or an edge value other than the two constants, leaves the first
     * measurement as the result.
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
        // The superclass gets back only its own nested state, since it cannot read the wrapper.
        // Any other state type is passed through untouched.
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
     * Inside a layout pass no new layout is requested, so the stored ratio only takes effect at
     * the next measure.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (isInLayout()) {
            return;
        }
        requestLayout();
    }

    public void setFixedEdge(int fixedEdge) {
        this.fixedEdge = fixedEdge;
    }
}
