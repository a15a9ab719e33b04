/*
 * CustomAlertDialog variant that keeps all the title, message, button and listener behaviour but
 * builds its content from the alternate alert layout.
 */
package app.dradetro.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AlternateAlertDialog extends CustomAlertDialog {


    public AlternateAlertDialog(@NonNull Context context) {
        super(context);
    }

    public AlternateAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public AlternateAlertDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Called from the CustomAlertDialog constructor before this subclass finishes constructing, so
     * it may rely only on its argument.
     */
    @Override
    public View createContentView(@NonNull Context context) {
        return DialogViewHolder.inflateAltView(context, null);
    }

}
