/*
 * Builds the bottom navigation from the tab config shipped in the assets and checks how the views
 * turn out. The invite entry is given an icon URL, and a PNG is written where BottomTabFileManager
 * maps that URL, so the icon counts as downloaded without any network. HomePageInfo.parseList
 * turns the entries into tabs, and BottomNavLayout.setTabs makes one item view per tab. The test
 * then checks titles, bundled drawables against the downloaded icon, the reported tap and the
 * selection alphas.
 */
package app.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallerel.android.R;
import com.dallerel.android.center.bottomnav.BottomNavLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.bottomtab.BottomNavItemView;
import app.bottomtab.BottomTabFileManager;
import app.bottomtab.HomePageInfo;

/**
 * The bottom navigation built from the tab config the app ships (the asset the home falls back to): one item per
 * tab with its title, the downloaded icon when its file is there else the bundled drawable of its navId, a tap
 * reported with the tab, and one item selected at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomNavTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the whole asset as UTF-8 and returns its "navs" array; try-with-resources closes the
     * stream even when parsing fails.
     */
    private JSONArray assetNavs() throws Exception {
        try (InputStream in = app.getAssets().open("default_game_tab_nav_config.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("navs");
        }
    }

    @Test
    public void tabsFromTheShippedConfigShowTitlesIconsAndSelection() throws Exception {
        JSONArray navs = assetNavs();
        // The invite tab names an icon that is downloaded; the others name none.
        String inviteIcon = "http://127.0.0.1:18080/files/nav/invite.png";
        // Index 2 is the invite entry, which names no icon in the asset; only the test's in-memory
        // copy is changed.
        navs.getJSONObject(2).put("icon_unselected", inviteIcon);
        // The file name comes from the same getImageFileName the layout uses, so the layout finds
        // this file for the URL. Any valid image works; 8x8 keeps it small.
        File icon = new File(BottomTabFileManager.INSTANCE.getImageDir(),
                BottomTabFileManager.INSTANCE.getImageFileName(inviteIcon));
        try (FileOutputStream out = new FileOutputStream(icon)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        List<HomePageInfo> tabs = HomePageInfo.parseList(navs);
        // Page indexes count the page tabs only (types 1 and 2); the link tab (type 3) is no page.
        assertEquals(3, tabs.size());
        assertTrue(tabs.get(0).isPageTab());
        // The second tab has page index 1 because the first tab holds index 0.
        assertEquals(1, tabs.get(1).getPageIndex());
        assertFalse(tabs.get(2).isPageTab());

        BottomNavLayout layout = new BottomNavLayout(app);
        layout.setTabs(tabs);
        assertEquals(3, layout.getChildCount());
        BottomNavItemView home = (BottomNavItemView) layout.getChildAt(0);
        BottomNavItemView invite = (BottomNavItemView) layout.getChildAt(2);
        assertEquals("Home", ((TextView) home.findViewById(R.id.tv_nav_title)).getText().toString());
        assertEquals("Teen Patti",
                ((TextView) layout.getChildAt(1).findViewById(R.id.tv_nav_title)).getText().toString());
        ImageView homeIcon = home.findViewById(R.id.iv_normal_nav);
        // getCreatedFromResId identifies which bundled drawable an ImageView shows; an image
        // decoded from a file matches no navId drawable.
        assertEquals(R.drawable.game_center_tab_home, shadowOf(homeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.game_center_tab_home_selected,
                shadowOf(((ImageView) home.findViewById(R.id.iv_selected_nav)).getDrawable()).getCreatedFromResId());
        // The invite icon is not the bundled invite drawable, so the written file was used.
        assertNotEquals(R.drawable.game_center_tab_invite,
                shadowOf(((ImageView) invite.findViewById(R.id.iv_normal_nav)).getDrawable()).getCreatedFromResId());

        List<String> clicked = new ArrayList<>();
        // Each tap is recorded as "position:navId", which puts both the index and the tab in one
        // comparable string.
        layout.setOnTabSelectedListener((pos, view, tab) -> clicked.add(pos + ":" + tab.getNavId()));
        invite.performClick();
        assertEquals("2:invite", clicked.get(0));

        layout.selectTab(0, false);
        assertEquals(1f, home.findViewById(R.id.iv_selected_nav).getAlpha(), 0f);
        layout.selectTab(1, false);
        // The main looper runs 1 s forward so any timed change of the alphas finishes before they
        // are read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Once deselected, the home item hides its selected icon (alpha 0) and shows its normal
        // layout (alpha 1), while item 1 shows its selected icon.
        assertEquals(0f, home.findViewById(R.id.iv_selected_nav).getAlpha(), 0f);
        assertEquals(1f, home.findViewById(R.id.layout_normal_nav).getAlpha(), 0f);
        assertEquals(1f, layout.getChildAt(1).findViewById(R.id.iv_selected_nav).getAlpha(), 0f);
    }
}
