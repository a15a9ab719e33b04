/*
 * Wraps a popup window so that showing and updating it fail quietly instead of throwing. Each show
 * method first checks the anchor or parent view's context. It returns without showing when that
 * context is missing or is an activity that is finishing or destroyed, and otherwise calls the
 * superclass inside a try block. Every update overload forwards to the superclass and prints any
 * exception's stack trace rather than letting it escape. The constructors only forward to the
 * matching superclass constructor.
 */
package app.layout.aspect;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class SafePopupWindow extends PopupWindow {

    public SafePopupWindow() {
        super();
    }

    public SafePopupWindow(Context context) {
        super(context);
    }

    public SafePopupWindow(int width, int height) {
        super(width, height);
    }

    public SafePopupWindow(View contentView) {
        super(contentView);
    }

    public SafePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public SafePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public SafePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SafePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The context check recognizes only a direct Activity, so a view whose context wraps an
     * activity skips the finishing test and relies on the try block. Exceptions from showing are
     * dropped without logging, and the caller is not told that nothing was shown.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        Context context = anchor.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        try {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch (Exception ex) {
        }
    }

    /**
     * Uses the same guard as showAsDropDown, applied to the parent view's context, because a popup
     * window cannot be added for an activity that is going away.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Context context = parent.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception ex) {
        }
    }

    /**
     * Errors are printed, not rethrown, so the caller continues as if the update succeeded.
     */
    @Override
    public void update() {
        try {
            super.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(int width, int height) {
        try {
            super.update(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(int x, int y, int width, int height) {
        try {
            super.update(x, y, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(int x, int y, int width, int height, boolean force) {
        try {
            super.update(x, y, width, height, force);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(View anchor, int xoff, int yoff) {
        try {
            super.update(anchor, xoff, yoff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(View anchor, int xoff, int yoff, int width, int height) {
        try {
            super.update(anchor, xoff, yoff, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
