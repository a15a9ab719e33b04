/*
 * Creates the fragment for a tab, given its position and its TabInfo.
 */
package app.gamecenter.pager;

import androidx.fragment.app.Fragment;

public interface FragmentFactory {
    Fragment createFragment(int i, TabInfo tabInfo);
}
