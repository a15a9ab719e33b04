/*
 * Base holder for rows the load-more wrapper builds itself; the wrapper calls bind instead of
 * delegating these rows.
 */
package app.loadmore;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(int position) {

    }

}
