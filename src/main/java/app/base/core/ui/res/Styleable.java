/*
 * Re-exports the styleable attribute arrays and index constants of the three aspect layouts, so
 * their code reads attributes without importing the app's R class.
 */
package app.base.core.ui.res;

import com.dallerel.android.R;

/** The attributes of the aspect layouts (app.layout.aspect), pointing at the app's generated R. */
public final class Styleable {
    /**
     * Each int[] is the attribute set passed to obtainStyledAttributes; the matching _aspectRatio
     * and _fixedEdge ints are indexes into the TypedArray it returns.
     */
    public static final int[] AspectFrameLayout = R.styleable.AspectFrameLayout;
    public static final int AspectFrameLayout_aspectRatio = R.styleable.AspectFrameLayout_aspectRatio;
    public static final int AspectFrameLayout_fixedEdge = R.styleable.AspectFrameLayout_fixedEdge;
    public static final int[] AspectRelativeLayout = R.styleable.AspectRelativeLayout;
    public static final int AspectRelativeLayout_aspectRatio = R.styleable.AspectRelativeLayout_aspectRatio;
    public static final int AspectRelativeLayout_fixedEdge = R.styleable.AspectRelativeLayout_fixedEdge;
    public static final int[] AspectViewPager = R.styleable.AspectViewPager;
    public static final int AspectViewPager_aspectRatio = R.styleable.AspectViewPager_aspectRatio;
    public static final int AspectViewPager_fixedEdge = R.styleable.AspectViewPager_fixedEdge;

    private Styleable() {
    }
}
