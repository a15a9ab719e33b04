/*
 * Keeps a relative layout at a set width-to-height ratio by fixing one edge and deriving the other
 * during measurement. XML attributes give the initial ratio and edge, and setAspectRatio changes
 * the ratio later. Restoring a saved state of the shared type replaces both values.
 */
package app.layout.aspect;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.base.core.ui.res.Styleable;

public class AspectRelativeLayout extends RelativeLayout implements AspectSavedStates.FixedEdge {
    private float aspectRatio = 1;

    private int fixedEdge = EDGE_WIDTH;

    /**
     * Falls back to the field defaults, ratio 1 and the width edge, when an attribute is absent.
     * Recycling must come after the reads.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.AspectRelativeLayout, defStyleAttr, defStyleRes);
        aspectRatio = a.getFloat(Styleable.AspectRelativeLayout_aspectRatio, aspectRatio);
        fixedEdge = a.getInt(Styleable.AspectRelativeLayout_fixedEdge, fixedEdge);
        a.recycle();
    }

    public AspectRelativeLayout(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public AspectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public AspectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Adding 0.5 before rounding yields the floor of the exact value plus one. For example, width
     * 300 and ratio 1.2 give round(250.5) = 251, while width 300 and ratio 1.6 give round(188.0) =
     * 188. The second super call then remeasures the children against that exact size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            if (fixedEdge == EDGE_WIDTH) {
                super.onMeasure(
                        widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(Math.round(getMeasuredWidth() / aspectRatio + 0.5F), MeasureSpec.EXACTLY)
                );
            } else if (fixedEdge == EDGE_HEIGHT) {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(Math.round(getMeasuredHeight() * aspectRatio + 0.5F), MeasureSpec.EXACTLY),
                        heightMeasureSpec
                );
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Takes the ratio and edge from the shared saved-state type and hands its nested state to
        // the superclass. Other states pass straight through.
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
     * During a layout pass the ratio is only stored and applies at the next measure. Otherwise a
     * new layout is requested.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (isInLayout()) {
            return;
        }
        requestLayout();
    }
}
