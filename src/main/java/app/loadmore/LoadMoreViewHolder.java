/*
 * Builds the holders for the wrapper's own rows: the loading, error and end footers, and the
 * header. The error and end footers share one layout, and the end one has its text replaced. Since
 * they are BaseViewHolder subclasses, the wrapper binds them through the empty bind rather than
 * the wrapped adapter.
 */
package app.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dradetro.Id;
import app.dradetro.Layout;
import app.dradetro.StringIds;

public class LoadMoreViewHolder extends BaseViewHolder {

    public LoadMoreViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Wraps an existing view without inflating; the wrapper passes the same header view each time.
     */
    public static LoadMoreViewHolder fromView(View view) {
        return new LoadMoreViewHolder(view);
    }

    public static LoadMoreViewHolder createErrorHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(Layout.loadMoreFooter, parent, false);
        return new LoadMoreViewHolder(view);
    }

    public static LoadMoreViewHolder createLoadingHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(Layout.loadMoreLoading, parent, false);
        return new LoadMoreViewHolder(view);
    }

    public static LoadMoreViewHolder createEndHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(Layout.loadMoreFooter, parent, false);
        TextView tv = (TextView) view.findViewById(Id.footerText);
        tv.setText(StringIds.loadMoreEnd);
        return new LoadMoreViewHolder(view);
    }

}
