/*
 * Tracks whether a pager page is really visible to the user, turning lifecycle events, hidden
 * changes and user-visible hints into onVisibleToUser and onInvisibleToUser callbacks.
 * dispatchVisible and dispatchInvisible share pageVisible, so each callback fires once per
 * transition and the first of each kind is flagged. A page becomes visible only after onStart, and
 * only while any parent page is itself visible. That parent is either set through setParentPage or
 * found as the parent fragment. The page index comes in through the arguments bundle set by the
 * create methods.
 */
package app.gamecenter.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.log.Logger2;

public class PageFragment extends Fragment {
    public static final String ARG_PAGE_INDEX = "page_index";
    /**
     * Bit flags kept in visibilityFlags. Each is set only for the length of one dispatchVisible
     * call, so callbacks can tell which event caused it.
     */
    public static final int FLAG_HIDDEN_CHANGED = 4;
    public static final int FLAG_STARTED = 1;
    public static final int FLAG_USER_VISIBLE = 2;
    public static final String TAG = "PageFragment";
    private boolean firstInvisible = true;
    private boolean firstVisible = true;
    public int pageIndex;
    public boolean pageVisible = false;
    private ParentPageFragment parentPage;
    private boolean started = false;
    private int visibilityFlags = 0;

    public static PageFragment create(Class<? extends PageFragment> pageClz, int index) {
        return createWithArguments(pageClz, index, null);
    }

    /**
     * Returns null when the class cannot be instantiated, for example when it lacks a public
     * no-argument constructor. A supplied bundle is changed in place to take the page index.
     */
    public static PageFragment createWithArguments(Class<? extends PageFragment> clz, int index, Bundle arguments) {
        PageFragment fragment = null;
        try {
            fragment = clz.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
        Bundle bundle = arguments == null ? new Bundle(5) : arguments;
        bundle.putInt(ARG_PAGE_INDEX, index);
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public boolean isPageVisible() {
        return this.pageVisible;
    }

    public void onInvisibleToUser(boolean firstInvisibleEvent) {
        Logger2.verbose(TAG, "onInvisibleToUser mPageIndex = " + this.pageIndex + "|" + this);
    }

    /**
     * Does nothing if the page is already invisible. firstInvisible is cleared after the first
     * callback, so later calls pass false.
     */
    public void dispatchInvisible() {
        if (this.pageVisible) {
            this.pageVisible = false;
            if (this.firstInvisible) {
                onInvisibleToUser(true);
                this.firstInvisible = false;
                return;
            }
            onInvisibleToUser(false);
        }
    }

    public void dispatchVisible() {
        // Before onStart, or while a parent page is invisible, the call is ignored. A later
        // onStart or a change in the parent's visibility must trigger it again.
        if (!this.pageVisible && this.started) {
            if (this.parentPage != null && !this.parentPage.isPageVisible()) {
                return;
            }
            Fragment parent = getParentFragment();
            if ((parent instanceof PageFragment) && parent != null && !((PageFragment) parent).isPageVisible()) {
                return;
            }
            this.pageVisible = true;
            if (this.firstVisible) {
                onVisibleToUser(true);
                this.firstVisible = false;
                return;
            }
            onVisibleToUser(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.pageIndex = getArguments().getInt(ARG_PAGE_INDEX);
        }
        Logger2.verbose(TAG, "onCreate mPageIndex = " + this.pageIndex);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        this.parentPage = null;
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.verbose(TAG, "onHiddenChanged hidden = " + hidden + "|" + this);
        if (hidden) {
            dispatchInvisible();
            return;
        }
        // Set around the call so onVisibleToUser can see what triggered it, then cleared.
        this.visibilityFlags |= FLAG_HIDDEN_CHANGED;
        dispatchVisible();
        this.visibilityFlags &= ~FLAG_HIDDEN_CHANGED;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.debug(TAG, "onPause--" + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug(TAG, "onResume--" + this);
    }

    public void setParentPage(ParentPageFragment fragment) {
        this.parentPage = fragment;
    }


    @Override
    public void onStart() {
        super.onStart();
        Logger2.debug(TAG, "onStart--" + this);
        // started is set before dispatching because dispatchVisible refuses while it is false. A
        // visible hint that arrived before onStart is therefore delivered here.
        this.started = true;
        if (getUserVisibleHint()) {
            this.visibilityFlags |= FLAG_STARTED;
            dispatchVisible();
            this.visibilityFlags &= ~FLAG_STARTED;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.debug(TAG, "onStop--" + this);
        this.started = false;
        // Only a page the hint marks as visible is reported invisible on stop.
        if (getUserVisibleHint()) {
            dispatchInvisible();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.verbose(TAG, "onViewCreated mPageIndex = " + this.pageIndex);
    }

    public void onPageSelected(int position) {
        Logger2.verbose(TAG, "onPageSelected mPageIndex = " + this.pageIndex + "|position=" + position);
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onPageScrollState(int state) {
    }

    public void onVisibleToUser(boolean firstVisibleEvent) {
        Logger2.verbose(TAG, "onVisibleToUser mPageIndex = " + this.pageIndex + "|" + this);
    }

    public void onMainTabClick(boolean isTabChange) {
        Logger2.debug(TAG, "onMainTabClick--isTabChange=" + isTabChange);
    }

    /**
     * True only while dispatchVisible runs from setUserVisibleHint(true). onVisibleToUser can use
     * it to tell a page switch from a start or an unhide.
     */
    public boolean hasUserVisibleFlag() {
        return (this.visibilityFlags & FLAG_USER_VISIBLE) == FLAG_USER_VISIBLE;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.debug(TAG, "setUserVisibleHint--isVisibleToUser=" + isVisibleToUser + "|" + this);
        if (isVisibleToUser) {
            this.visibilityFlags |= FLAG_USER_VISIBLE;
            dispatchVisible();
            this.visibilityFlags &= ~FLAG_USER_VISIBLE;
            return;
        }
        dispatchInvisible();
    }

}
