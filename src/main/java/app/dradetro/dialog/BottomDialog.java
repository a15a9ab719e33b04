/*
 * Dialog pinned to the bottom edge at full screen width with wrapped height and the bottom-dialog
 * animation style, re-applying those window attributes on every show.
 */
package app.dradetro.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.sysutil.ScreenUtils;
import app.dradetro.res.StyleIds;

public class BottomDialog extends BaseDialog {

    public BottomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BottomDialog(Context context) {
        this(context, StyleIds.BaseDialogStyle);
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void applyBottomWindow() {
        Window window = getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.width = ScreenUtils.getScreenWidth(getContext());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window is forced out of fullscreen mode whatever the theme requests.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        lp.windowAnimations = StyleIds.BottomDialogAnimation;
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        // Attributes are set before super.show() so the first display already uses them; a null
        // window leaves the theme defaults.
        applyBottomWindow();
        super.show();
    }
}
