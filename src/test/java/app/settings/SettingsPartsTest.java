/*
 * Checks two parts of the game settings screen, hosted in a plain AppCompatActivity that uses the
 * settings layout. The first is the WebView debug fragment in the fragment container, whose switch
 * row toggles only when the row itself is clicked. The second is the nickname ClearEditText, whose
 * clear icon follows the text and which undoes inserted text containing characters outside its
 * accepted set.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallerel.android.R;
import com.dallerel.android.center.settings.view.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.settings.fragment.WebDebugFragment;

/** The WebView debug page of the game settings, and the nickname input's paste rule. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPartsTest {

    private AppCompatActivity host() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The fragment and its title bar need this layout's fragment_container and nav_title.
        activity.setContentView(R.layout.activity_game_settings);
        return activity;
    }

    @Test
    public void webDebugPageSwitchesDebuggingOn() {
        AppCompatActivity activity = host();
        // commitNow attaches the fragment at once, so its views exist for the lookups below.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new WebDebugFragment()).commitNow();

        assertEquals("Settings", ((TextView) activity.findViewById(R.id.nav_title)).getText().toString());
        View row = activity.findViewById(R.id.web_debug_switch);
        CheckBox box = row.findViewById(R.id.switch_btn);
        // item_type 1 in the layout makes the row a switch row
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.arrow).getVisibility());
        assertFalse(box.isChecked());
        // The box does not take clicks itself; the row's click is what toggles it.
        assertFalse(box.isClickable());

        row.performClick();
        assertTrue(box.isChecked());
    }

    @Test
    public void nicknameInputRollsBackPastesWithInvalidCharacters() {
        AppCompatActivity activity = host();
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_nickname, null);
        ClearEditText input = page.findViewById(R.id.nickname_input);

        // Index 2 is the end drawable, the clear icon, which empty text leaves unset.
        assertNull(input.getCompoundDrawables()[2]);
        input.setText("Tom");
        assertNotNull(input.getCompoundDrawables()[2]);

        input.setSelection(3);
        // Valid letters inserted at the cursor are kept.
        input.getText().insert(3, "my");
        assertEquals("Tommy", input.getText().toString());

        // a paste holding a character outside the valid ranges (a surrogate pair) is undone
        input.setSelection(5);
        input.getText().insert(5, "x\uD83D\uDE00");
        assertEquals("Tommy", input.getText().toString());
        // The cursor is put back where it stood before the paste.
        assertEquals(5, input.getSelectionEnd());

        input.setText("   ");
        // Text made only of spaces counts as empty for the clear icon.
        assertNull(input.getCompoundDrawables()[2]);
    }
}
