/*
 * Pager adapter that saves state and builds each tab's fragment through the FragmentFactory
 * attached to its TabInfo, without linking fragments to a parent page.
 */
package app.gamecenter.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.log.Logger2;
import app.pager.BaseStatePagerAdapter;

public class SimpleTabPagerAdapter extends BaseStatePagerAdapter<TabInfo> {
    private final String tag;

    public SimpleTabPagerAdapter(FragmentManager fm, String tag) {
        super(fm);
        this.tag = tag;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void configureFragment(Fragment fragment) {
        // Simple pager does not participate in parent-child page visibility gating.
    }

    @Override
    public Fragment createFragment(int position, TabInfo item) {
        Logger2.debug(this.tag, "getItem newFragment " + position);
        // The item must have a factory set through withPageFactory before the adapter asks for
        // this position.
        return item.getPageFactory().createFragment(position, item);
    }
}
