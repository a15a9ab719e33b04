/*
 * Dialog showing a title, a message and either an icon or a progress bar, inflated from the
 * loading layout in the constructor; createLoading returns one already in progress mode.
 */
package app.dradetro.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.dradetro.res.Id;
import app.dradetro.res.Layout;
import app.dradetro.res.StyleIds;

public class LoadingDialog extends BaseDialog {

    private TextView titleView;
    private TextView messageView;
    public ImageView icon = null;

    private ProgressBar progressBar;

    public static LoadingDialog createLoading(Context context) {
        LoadingDialog loading = new LoadingDialog(context);
        loading.showProgress();
        return loading;
    }

    public LoadingDialog(@NonNull Context context) {
        super(context, StyleIds.LoadingDialogStyle);
        initViews();
    }

    private void initViews() {
        setContentView(Layout.loading_dialog);
        icon = findViewById(Id.loading_icon);
        titleView = findViewById(Id.loading_title);
        messageView = findViewById(Id.loading_message);
        progressBar = findViewById(Id.loading_progress);
    }

    public int getPercent() {
        // Expects a message that ends in one trailing character, such as "75%", which gives 75; a
        // non-numeric prefix or an empty message throws.
        String text = messageView.getText().toString();
        return Integer.parseInt(text.substring(0, text.length() - 1));
    }

    /**
     * The progress bar goes GONE here while showProgress makes the icon only INVISIBLE, so the
     * icon keeps its space in progress mode but the bar does not keep its space in icon mode.
     */
    public void showIcon() {
        icon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void setIconResource(@DrawableRes int resId) {
        icon.setImageResource(resId);
        // Any animation running on the icon is cleared once the new image is set.
        icon.clearAnimation();
    }

    public void setTitleRes(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void showProgress() {
        icon.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
