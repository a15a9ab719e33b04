/*
 * Frameless dialog fragment that inflates the progress layout and exposes its bar, capped at 100,
 * and its text view for callers to update.
 */
package app.dradetro.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dradetro.res.Id;
import app.dradetro.res.Layout;
import app.dradetro.res.StyleIds;

public class ProgressFragment extends SafeDialogFragment {


    public ProgressBar progressBar;
    public TextView progressText;

    public ProgressFragment() {
        // The style is set in the constructor so it is already in place when the fragment creates
        // its dialog.
        setStyle(STYLE_NO_FRAME, StyleIds.ProgressDialogStyle);
    }


    public void bindViews(View baseView) {

        progressBar = baseView.findViewById(Id.progress_bar);
        // With a maximum of 100, progress values act as percentages; setProgress(40), for example,
        // fills 40%.
        progressBar.setMax(100);
        progressText = baseView.findViewById(Id.progress_text);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(Layout.progress_dialog, container);
        bindViews(v);
        return v;
    }
}
