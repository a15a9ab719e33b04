package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dallerel.android.R;
import com.dallerel.android.center.settings.view.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import app.bralanex.ToastUtil2;
import app.dradetro.dialog.CustomAlertDialog;
import app.settings.fragment.WebDebugFragment;

/** The settings pages' shared pieces: the WebView debug page, the confirm dialog, the nickname input and the toast. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPartsTest {

    private AppCompatActivity host() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_game_settings);
        return activity;
    }

    @Test
    public void webDebugPageSwitchesDebuggingOn() {
        AppCompatActivity activity = host();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new WebDebugFragment()).commitNow();

        assertEquals("Settings", ((TextView) activity.findViewById(R.id.nav_title)).getText().toString());
        View row = activity.findViewById(R.id.web_debug_switch);
        CheckBox box = row.findViewById(R.id.switch_btn);
        // item_type 1 in the layout makes the row a switch row
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.arrow).getVisibility());
        assertFalse(box.isChecked());
        assertFalse(box.isClickable());

        row.performClick();
        assertTrue(box.isChecked());
    }

    @Test
    public void confirmDialogRunsItsActionOnlyOnPositive() {
        AppCompatActivity activity = host();
        AtomicInteger confirmed = new AtomicInteger();

        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setTitle(R.string.side_menu_logout_dialog_title);
        dialog.setPositiveClickListener((d, which) -> confirmed.incrementAndGet());
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Log out of this account?", dialog.views.titleView.getText().toString());
        assertEquals(View.GONE, dialog.views.neutralButton.getVisibility());

        dialog.views.negativeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, confirmed.get());

        dialog.show();
        dialog.views.positiveButton.performClick();
        assertEquals(1, confirmed.get());
        // a title id of 0 falls back to the default title
        dialog.setTitle(0);
        assertEquals("Tips", dialog.views.titleView.getText().toString());
    }

    @Test
    public void nicknameInputRollsBackPastesWithInvalidCharacters() {
        AppCompatActivity activity = host();
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_nickname, null);
        ClearEditText input = page.findViewById(R.id.nickname_input);

        assertNull(input.getCompoundDrawables()[2]);
        input.setText("Tom");
        assertNotNull(input.getCompoundDrawables()[2]);

        input.setSelection(3);
        input.getText().insert(3, "my");
        assertEquals("Tommy", input.getText().toString());

        // a paste holding a character outside the valid ranges (a surrogate pair) is undone
        input.setSelection(5);
        input.getText().insert(5, "x\uD83D\uDE00");
        assertEquals("Tommy", input.getText().toString());
        assertEquals(5, input.getSelectionEnd());

        input.setText("   ");
        assertNull(input.getCompoundDrawables()[2]);
    }

    @Test
    public void defaultToastTellsOfTheMissingNetworkUnlessSuppressed() {
        AppCompatActivity activity = host();
        ToastUtil2.setSuppressed(false);
        ToastUtil2.showDefault(activity);
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertEquals("No network connection",
                ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString());

        int shown = ShadowToast.shownToastCount();
        ToastUtil2.setSuppressed(true);
        ToastUtil2.showDefault(activity);
        assertEquals(shown, ShadowToast.shownToastCount());
        ToastUtil2.setSuppressed(false);
    }
}
