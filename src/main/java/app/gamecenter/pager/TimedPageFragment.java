/*
 * A cached-view page that records, through elapsedRealtime, when it last became visible to the
 * user. It runs reportVisibleDuration each time it becomes invisible.
 */
package app.gamecenter.pager;

import android.os.SystemClock;

public abstract class TimedPageFragment extends CachedViewPageFragment {
    private long visibleStartMillis;

    @Override
    public void onInvisibleToUser(boolean firstInvisible) {
        super.onInvisibleToUser(firstInvisible);
        reportVisibleDuration();
    }

    @Override
    public void onVisibleToUser(boolean firstVisible) {
        super.onVisibleToUser(firstVisible);
        this.visibleStartMillis = SystemClock.elapsedRealtime();
    }

    public void reportVisibleDuration() {
        // A zero start time means no visible period is open, so repeated calls after the first do
        // nothing until the page is shown again.
        if (this.visibleStartMillis > 0) {
            SystemClock.elapsedRealtime();
            this.visibleStartMillis = 0;
        }
    }
}
