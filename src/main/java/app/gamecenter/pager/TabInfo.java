/*
 * Describes one pager tab. It holds the key and title kept by PageItem, an optional fragment tag
 * and icon resource, the FragmentFactory that adapters use to build its page, and the HomePageInfo
 * it was configured from.
 */
package app.gamecenter.pager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bottomtab.HomePageInfo;
import app.pager.PageItem;

public class TabInfo extends PageItem {
    @Nullable
    public String fragmentTag;
    @DrawableRes
    public int iconResId = 0;
    private FragmentFactory pageFactory;
    private HomePageInfo tabConfig;

    public TabInfo(@NonNull String key, CharSequence title) {
        super(key, title);
    }

    public HomePageInfo getTabConfig() {
        return this.tabConfig;
    }

    public void setTabConfig(HomePageInfo tabConfig) {
        this.tabConfig = tabConfig;
    }

    public FragmentFactory getPageFactory() {
        return this.pageFactory;
    }

    /**
     * Returns this, so a factory can be attached in the same expression that creates the tab.
     */
    public TabInfo withPageFactory(FragmentFactory pageFactory2) {
        this.pageFactory = pageFactory2;
        return this;
    }


    @Override
    public String toString() {
        return "TabInfo{mKey='" + getKey() + "', mTitle=" + getTitle() + '}';
    }
}
