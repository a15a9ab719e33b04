/*
 * Starts paging when the user scrolls near the end of the list, and shows a matching footer row.
 * setAdapter wraps any adapter in a LoadMoreWrapperAdapter; the header, footer-state,
 * retry-listener and span-lookup setters act on that wrapper and skip it before an adapter is set.
 * On a qualifying scroll-state change the last visible position is compared with the item count,
 * and when it is close enough tryLoadMore sets the loading flag, switches the footer to loading
 * and calls the listener. Public setters let the caller then clear loading, show the error footer
 * or mark the end.
 */
package app.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * {@link LoadMoreWrapperAdapter}
     */
    @Nullable
    private LoadMoreWrapperAdapter wrapperAdapter;

    /**
     * {@link #isLoadMoreEnabled()}
     */
    private boolean loadMoreEnabled = false;

    /**
     * 设置数据刷新的监听
     *
     * {@link #setOnRefreshListener(OnLoadMoreListener)}
     */
    @Nullable
    private OnLoadMoreListener loadMoreListener;

    /**
     * {@link #isLoading()}
     */
    private boolean loading = false;

    /**
     * 剩余item数量 <= restCount时开始加载更多{@link #onScrollStateChanged(int)}
     *
     * {@link #setRestCountForLoadMore(int)}
     */
    private int restCountForLoadMore = 3;

    /**
     * 所有状态均可检测是否需要加载更多
     *
     * {@link #setCheckLoadMoreInAllState(boolean)}
     */
    private boolean checkLoadMoreInAllState = false;

    public LoadMoreRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the largest entry, because a staggered grid reports one last-visible position per
     * span and the furthest one decides; the first entry is read directly, so the array must not
     * be empty.
     */
    private int findMaxPosition(int[] positions) {
        int max = positions[0];
        for (int value : positions) {
            max = value > max ? value : max;
        }
        return max;
    }

    /**
     * 尝试加载更多
     */
    private void tryLoadMore() {
        // Both the loading flag and the enabled flag gate this, so a burst of scroll events starts
        // only one load until the flag is cleared.
        if (isLoading()) {
            return;
        }
        if (!isLoadMoreEnabled()) {
            return;
        }
        // The flag is set before the listener runs, so a scroll event raised during onLoadMore
        // sees loading and returns.
        setLoadMoreRefreshing(true);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 设置刷新状态
     */
    private void setLoadMoreRefreshingInner(boolean refreshing) {
        loading = refreshing;
    }

    /**
     * @return 是否启用了加载更多
     */
    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /**
     * @return 当前是否处于加载更多状态
     *
     * {@link #setLoadMoreRefreshing(boolean)}
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * 数据全部加载完之后再调用该方法
     */
    public void setNoMore() {
        if (wrapperAdapter == null) {
            return;
        }
        wrapperAdapter.setState(LoadMoreWrapperAdapter.STATE_END);
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * @return 获取适配器
     */
    public @Nullable
    Adapter getAdapter() {
        // Returns the wrapper built in setAdapter, not the adapter passed in; getWrappedAdapter on
        // it reaches the original.
        return super.getAdapter();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        //判断是否滚到底部,
        //需要加载更多;
        boolean checkLoadMore = checkLoadMoreInAllState || (state == RecyclerView.SCROLL_STATE_IDLE);
        if (!checkLoadMore) {
            return;
        }
        if (!isLoadMoreEnabled()) {
            return;
        }
        if (isLoading()) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        int lastVisibleItemPosition;
        if (manager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) manager)
                    .findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = ((StaggeredGridLayoutManager) manager)
                    .findLastVisibleItemPositions(
                            new int[((StaggeredGridLayoutManager) manager).getSpanCount()]);
            lastVisibleItemPosition = findMaxPosition(lastPositions);
        } else {
            // Grid was tested first because GridLayoutManager is itself a LinearLayoutManager;
            // this fallback cast assumes a linear manager.
            lastVisibleItemPosition = ((LinearLayoutManager) manager)
                    .findLastVisibleItemPosition();
        }
        int restCount = 1;
        // GridLayoutManager also passes this test as a LinearLayoutManager subclass, so all three
        // handled managers use restCountForLoadMore.
        if (manager instanceof StaggeredGridLayoutManager
                || manager instanceof LinearLayoutManager) {
            restCount = restCountForLoadMore;
        }
        // The count comes from the wrapper, so it includes a header row and any footer row.
        int totalItemCount = manager.getItemCount();
        boolean hasChild = manager.getChildCount() > 0;
        // Example with 20 items and restCount 3: a load starts once position 17 or later is
        // visible. The last clause skips the load while laid-out children outnumber the items.
        if (hasChild
                && lastVisibleItemPosition >= totalItemCount - restCount
                && totalItemCount >= manager.getChildCount()) {
            tryLoadMore(); //加载更多
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (adapter != null) {
            // Each call builds a fresh wrapper, so a header, retry listener or span lookup given
            // for an earlier adapter must be set again.
            wrapperAdapter = new LoadMoreWrapperAdapter(adapter);
        } else {
            wrapperAdapter = null;
        }
        super.setAdapter(wrapperAdapter);
    }

    /**
     * @param checkLoadMoreInAllState {@link #checkLoadMoreInAllState}
     */
    public void setCheckLoadMoreInAllState(boolean checkLoadMoreInAllState) {
        this.checkLoadMoreInAllState = checkLoadMoreInAllState;
    }

    /**
     * 设置头部
     *
     * @param headerView 头部
     */
    public void setHeaderView(View headerView) {
        if (wrapperAdapter != null) {
            wrapperAdapter.setHeaderView(headerView);
        }
    }

    /**
     * 设置是否显示加载失败
     */
    public void setLoadErrorShowing(boolean showing) {
        if (wrapperAdapter == null) {
            return;
        }
        if (showing) {
            // Clearing the flag lets the next qualifying scroll start a new load; hiding the error
            // leaves the flag as it is.
            setLoadMoreRefreshingInner(false);
            wrapperAdapter.setState(LoadMoreWrapperAdapter.STATE_ERROR);
        } else {
            wrapperAdapter.setState(LoadMoreWrapperAdapter.STATE_NORMAL);
        }
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * @param enabled {@link #loadMoreEnabled}
     */
    public void setLoadMoreRefreshEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * Couples the loading flag with the footer: true shows the loading row, false removes the
     * footer row because the normal state adds none. Only this method and
     * setLoadErrorShowing(true) clear the flag.
     */
    public void setLoadMoreRefreshing(boolean refreshing) {
        setLoadMoreRefreshingInner(refreshing);
        if (wrapperAdapter != null) {
            if (refreshing) {
                wrapperAdapter.setState(LoadMoreWrapperAdapter.STATE_LOADING);
            } else {
                wrapperAdapter.setState(LoadMoreWrapperAdapter.STATE_NORMAL);
            }
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public void setOnLoadMoreErrorClickListener(OnRetryListener listener) {
        if (wrapperAdapter == null) {
            return;
        }
        wrapperAdapter.setErrorListener(listener);
    }

    public void setOnRefreshListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * @param count 小于或等于0时按1处理
     * @see #restCountForLoadMore
     */
    public void setRestCountForLoadMore(int count) {
        restCountForLoadMore = count > 0 ? count : 1;
    }

    /**
     * 如果GridLayoutMananger需要添加头或者底时,只能重新设置此方法,使用setSpanSize不起作用
     *
     * @see GridLayoutManager#setSpanSizeLookup(SpanSizeLookup)
     */
    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        // The wrapper passes this lookup positions with the header row already subtracted; header
        // and footer rows are sized by the wrapper itself.
        if (wrapperAdapter != null) {
            wrapperAdapter.setSpanSizeLookup(spanSizeLookup);
        }
    }

    /**
     * Called from tryLoadMore after the loading footer is shown; the flag stays set until
     * setLoadMoreRefreshing(false) or setLoadErrorShowing(true).
     */
    public interface OnLoadMoreListener {

        /**
         * 加载更多
         */
        void onLoadMore();

    }

}
