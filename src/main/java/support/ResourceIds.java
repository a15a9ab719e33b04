/*
 * Holds no state; maps the in-app browser's up-arrow role to its drawable in the generated R.
 */
package support;

import com.dallerel.android.R;

/**
 * Resources of the in-app browser screens, by role.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class Drawables {
        public static final int home_as_up_indicator = R.drawable.web_home_as_up;
    }
}
