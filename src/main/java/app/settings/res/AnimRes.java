/*
 * Enter and exit animations for swapping the settings fragments, with a reverse pair for popping
 * the back stack.
 */
package app.settings.res;

import com.dallerel.android.R;

/** Animations of the settings pages' fragment navigation. */
public final class AnimRes {
    private AnimRes() {
    }

    public static final int fragmentEnter = R.anim.settings_fragment_enter;
    public static final int fragmentExit = R.anim.settings_fragment_exit;
    public static final int fragmentPopEnter = R.anim.settings_fragment_pop_enter;
    public static final int fragmentPopExit = R.anim.settings_fragment_pop_exit;
}
