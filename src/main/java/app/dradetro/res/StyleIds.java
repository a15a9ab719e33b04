/*
 * Holds the style ids the dialog kit applies: a base dialog theme, loading and progress dialog
 * themes, and the BottomDialogAnimation window animation, from the generated R class.
 */
package app.dradetro.res;

import com.dallerel.android.R;

/** Themes and window animations of the dialog kit. */
public final class StyleIds {
    private StyleIds() {
    }

    public static final int BaseDialogStyle = R.style.BaseDialogStyle;
    public static final int BottomDialogAnimation = R.style.BottomDialogAnimation;
    public static final int LoadingDialogStyle = R.style.LoadingDialogStyle;
    public static final int ProgressDialogStyle = R.style.ProgressDialogStyle;
}
