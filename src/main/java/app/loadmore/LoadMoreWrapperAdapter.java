/*
 * Wraps another adapter to add an optional header row at position 0 and a footer row after its
 * items whenever the state is not normal. The state constants double as the footer's view type, so
 * setting a state and notifying changes which footer holder is created. Positions are shifted by
 * the header offset in both directions: the data observer shifts the wrapped adapter's changes up,
 * while binding, ids and view types shift positions down. Its own rows are LoadMoreViewHolder
 * instances handled here; other holders and their lifecycle calls go to the wrapped adapter.
 */
package app.loadmore;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LoadMoreAdapter
 */
public class LoadMoreWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 加载状态
     */
    public static final int STATE_LOADING = -10000;
    /**
     * 加载出错
     */
    public static final int STATE_ERROR = -10001;
    /**
     * 正常状态
     */
    public static final int STATE_NORMAL = -10002;
    /**
     * 没有更多
     */
    public static final int STATE_END = -10003;
    /**
     * 顶部
     */
    public static final int TYPE_HEADER = -10010;

    /**
     * Set once in the constructor; its view types must avoid the state and header constants, since
     * onCreateViewHolder matches those first.
     */
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Forwards wrapped-adapter changes with the header offset added. Ranges therefore line up
     * with this adapter's positions while a header is present.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        // A full refresh is forwarded unchanged because it needs no offset.
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + headerItemCount(), itemCount);

        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + headerItemCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Example with a header: a move from 2 to 5 in the wrapped adapter becomes 3 to 6
            // here.
            notifyItemMoved(fromPosition + headerItemCount(), toPosition + headerItemCount());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headerItemCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            notifyItemRangeChanged(positionStart + headerItemCount(), itemCount, payload);
        }
    };

    private int state = STATE_NORMAL;
    private OnRetryListener errorListener;
    private View headerView;
    private LoadMoreViewHolder footerHolder;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public LoadMoreWrapperAdapter(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
        // Copied so ids passed through getItemId keep their meaning; it runs before any observer
        // is registered on this adapter, after which RecyclerView rejects the change.
        setHasStableIds(adapter.hasStableIds());

        // RecyclerView's observable throws IllegalStateException when the same observer is
        // registered twice; that case is ignored.
        try {
            wrappedAdapter.registerAdapterDataObserver(dataObserver);
        } catch (IllegalStateException e) {
            // observer already registered
        }
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public int getState() {
        return state;
    }

    private int headerItemCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        int count = headerItemCount();
        // Example: a header, 10 wrapped items and STATE_LOADING give 1 + 10 + 1 = 12; with
        // STATE_NORMAL and no header it is just 10.
        return count + wrappedAdapter.getItemCount() + (state != STATE_NORMAL ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        int pos;
        if (headerItemCount() != 0) {
            pos = position - headerItemCount();
            if (pos < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemId(pos);
            }
        } else {
            if (position < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemId(position);
            }
        }
        // The footer row falls through to the base implementation, which returns
        // RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        int pos;
        if (headerItemCount() != 0) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            pos = position - headerItemCount();
            if (pos < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemViewType(pos);
            }
            // The footer's type is the current state; STATE_NORMAL never reaches here because
            // getItemCount leaves out the footer in that state.
            return state;
        } else {
            if (position < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemViewType(position);
            }
            return state;
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // A full refresh is needed because adding or removing the header shifts every position by
        // one.
        notifyDataSetChanged();
    }

    public void setErrorListener(OnRetryListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup lookup) {
        this.spanSizeLookup = lookup;
    }

    /**
     * Changes only the field; getItemCount and getItemViewType read it, so a notifyDataSetChanged
     * must follow before the list shows the change.
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager already set when this adapter is attached gets the lookup, and
        // it replaces any lookup set on the manager directly.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example with span count 3 and a header: position 0 and the footer take 3
                    // spans, and body position 4 asks the caller's lookup about position 3, or
                    // takes 1 span when none is set.
                    if (position < getHeaderCount(LoadMoreWrapperAdapter.this)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    //loading footer 占整行
                    if (position >= getWrapped(LoadMoreWrapperAdapter.this).getItemCount()
                            + getHeaderCount(LoadMoreWrapperAdapter.this)
                            && getItemViewType(position) != STATE_NORMAL) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (getSpanSizeLookup(LoadMoreWrapperAdapter.this) != null) {
                        //在body页的偏移量
                        return getSpanSizeLookup(LoadMoreWrapperAdapter.this)
                                .getSpanSize(position - getHeaderCount(LoadMoreWrapperAdapter.this));
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any BaseViewHolder is bound here with the wrapper position, including one the wrapped
        // adapter created, so such a holder never reaches the wrapped adapter's onBindViewHolder.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(position);
        } else {
            wrappedAdapter.onBindViewHolder(holder, position - headerItemCount());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载更多
        if (STATE_LOADING == viewType) {
            // Each footer creation overwrites footerHolder, so it holds the latest footer only.
            footerHolder = LoadMoreViewHolder.createLoadingHolder(parent);
            return footerHolder;
        }
        //加载错误
        if (STATE_ERROR == viewType) {
            footerHolder = LoadMoreViewHolder.createErrorHolder(parent);
            // A tap calls the retry listener, then switches this adapter to the loading footer and
            // refreshes; only this adapter's state is changed here.
            footerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (errorListener != null) {
                        errorListener.onRetry();
                    }
                    //重试
                    setState(STATE_LOADING);
                    notifyDataSetChanged();
                }
            });
            return footerHolder;
        }
        //没有更多
        if (STATE_END == viewType) {
            footerHolder = LoadMoreViewHolder.createEndHolder(parent);
            return footerHolder;
        }
        //顶部
        if (TYPE_HEADER == viewType) {
            // Wraps the current header view; this type appears only at position 0 while a header
            // is set.
            return LoadMoreViewHolder.fromView(headerView);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // Own rows get the default handling and everything else is answered by the wrapped
        // adapter, as in the attach, detach and recycle callbacks below.
        if (holder instanceof BaseViewHolder) {
            return super.onFailedToRecycleView(holder);
        }
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseViewHolder) {
            super.onViewAttachedToWindow(holder);
        } else {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseViewHolder) {
            super.onViewDetachedFromWindow(holder);
        } else {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseViewHolder) {
            super.onViewRecycled(holder);
        } else {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
    }

    /**
     * Static accessors for private state; the grid span lookup uses the first three.
     */
    public static int getHeaderCount(LoadMoreWrapperAdapter adapter) {
        return adapter.headerItemCount();
    }

    public static RecyclerView.Adapter getWrapped(LoadMoreWrapperAdapter adapter) {
        return adapter.wrappedAdapter;
    }

    public static GridLayoutManager.SpanSizeLookup getSpanSizeLookup(LoadMoreWrapperAdapter adapter) {
        return adapter.spanSizeLookup;
    }

    public static OnRetryListener getErrorListener(LoadMoreWrapperAdapter adapter) {
        return adapter.errorListener;
    }

}
