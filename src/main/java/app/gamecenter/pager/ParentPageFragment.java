/*
 * A PageFragment that contains one child page. It forwards page selection, main tab clicks and
 * visibility hints to that child whenever the child is added.
 */
package app.gamecenter.pager;

import app.log.Logger2;

public abstract class ParentPageFragment extends PageFragment {
    private static final String TAG2 = "ParentPageFragment";

    public abstract PageFragment getPageFragment();

    @Override
    public void onPageSelected(int position) {
        PageFragment fragment = getPageFragment();
        if (fragment != null && fragment.isAdded()) {
            fragment.onPageSelected(position);
        }
    }

    @Override
    public void onMainTabClick(boolean isTabChange) {
        PageFragment fragment = getPageFragment();
        if (fragment != null && fragment.isAdded()) {
            fragment.onMainTabClick(isTabChange);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The parent updates its own visibility before the child's, so a child that checks its
        // parent's isPageVisible sees the new state.
        super.setUserVisibleHint(isVisibleToUser);
        PageFragment pageFragment = getPageFragment();
        Logger2.debug(TAG2, "setUserVisibleHint--isVisibleToUser=" + isVisibleToUser + "|" + this + "|pageFragment=" + pageFragment);
        if (pageFragment != null && pageFragment.isAdded()) {
            pageFragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
