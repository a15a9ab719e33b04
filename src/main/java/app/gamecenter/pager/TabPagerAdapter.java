/*
 * Pager adapter that builds tab fragments through each TabInfo's FragmentFactory. It links every
 * PageFragment it configures to a ParentPageFragment, so page visibility waits on that parent. It
 * also resolves tab keys to positions, with a fallback.
 */
package app.gamecenter.pager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.log.Logger2;
import app.pager.BasePagerAdapter;

import org.cocos2dx.javascript.AppApplication;

public class TabPagerAdapter extends BasePagerAdapter<TabInfo> {
    private final String tag;
    private ParentPageFragment parentPage;

    public TabPagerAdapter(FragmentManager fm, String tag) {
        super(fm);
        this.tag = tag;
    }

    @Override
    public void reset() {
        super.reset();
        // Cleared, so fragments configured after a reset get no parent page until setParentPage is
        // called again.
        this.parentPage = null;
    }

    @Override
    public void configureFragment(Fragment fragment) {
        if (fragment instanceof PageFragment) {
            ((PageFragment) fragment).setParentPage(this.parentPage);
        }
    }

    public int getIndexOfKey(String key) {
        return getIndexOfKeyOrFallback(key, null);
    }

    /**
     * Tries key, then fallbackKey if it is non-empty, then 0, so the result is never negative. For
     * example, a missing key with a fallback at position 2 gives 2, and with both missing the
     * result is 0.
     */
    public int getIndexOfKeyOrFallback(String key, String fallbackKey) {
        int index = indexOfKey(key);
        if (index < 0 && !TextUtils.isEmpty(fallbackKey)) {
            index = indexOfKey(fallbackKey);
        }
        if (index < 0) {
            index = 0;
        }
        return index;
    }

    public String getStringById(@StringRes int id) {
        // Resolved through AppApplication.getAppContext(), not an Activity.
        Context context = AppApplication.getAppContext();
        return context.getString(id);
    }

    @Override
    public Fragment createFragment(int position, TabInfo item) {
        Logger2.debug(this.tag, "getItem newFragment " + position);
        return item.getPageFactory().createFragment(position, item);
    }

    /**
     * Affects only fragments configured after this call, since configureFragment passes on
     * whatever value is set at that moment.
     */
    public void setParentPage(ParentPageFragment parentPage) {
        this.parentPage = parentPage;
    }
}
