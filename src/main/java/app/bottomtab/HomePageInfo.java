/*
 * Parses bottom-tab entries from a JSON array into HomePageInfo objects. Each object holds a type,
 * a key, a jump URL, icon URLs and a LocalizedName for titles. parseList calls fromJson on each
 * element and gives consecutive page positions only to entries whose type makes isPageTab true, so
 * a position counts tabs, not all entries. getTitle asks the LocalizedName for the name under a
 * locale tag.
 */
package app.bottomtab;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageInfo {
    /**
     * Types 1 and 2 count as tabs (see isPageTab); 3 does not.
     */
    public static final int TYPE_LINK = 3;
    public static final int TYPE_TAB = 1;
    public static final int TYPE_TAB_ALT = 2;
    private String iconSelected;
    private String iconUnselected;
    private String key;
    private String jumpUrl;
    private LocalizedName nameMap;
    private int position;
    private int type;

    /**
     * Null or non-object elements are skipped and use up no position. Non-tab entries are kept but
     * keep the default position 0. Example: types [1, 3, 2] give positions 0, 0 and 1, and a null
     * array gives an empty list.
     */
    public static List<HomePageInfo> parseList(JSONArray jsonArray) {
        List<HomePageInfo> list = new ArrayList<>();
        if (jsonArray != null) {
            int tabPosition = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                HomePageInfo info = fromJson(jsonArray.optJSONObject(i));
                if (info != null) {
                    if (info.isPageTab()) {
                        info.setPosition(tabPosition);
                        tabPosition++;
                    }
                    list.add(info);
                }
            }
        }
        return list;
    }

    public static HomePageInfo fromJson(JSONObject json) {
        if (json != null) {
            HomePageInfo info = new HomePageInfo();
            // A missing field reads as 0 for type and as an empty string for text, so an entry
            // without "type" is not a tab.
            info.type = json.optInt("type");
            info.key = json.optString("k");
            info.jumpUrl = json.optString("jump_url");
            info.nameMap = LocalizedName.fromJson(json.optJSONObject("name_map"));
            info.iconUnselected = json.optString("icon_unselected");
            info.iconSelected = json.optString("icon_selected");
            return info;
        } else {
            return null;
        }
    }

    public String getTitle(String localeTag) {
        LocalizedName localizedName = this.nameMap;
        // Returns an empty string when the JSON had no "name_map" object.
        return localizedName == null ? "" : localizedName.getLocalizedName(localeTag);
    }

    public int getPageIndex() {
        return this.position;
    }

    public void setPosition(int position2) {
        this.position = position2;
    }

    public LocalizedName getNameMap() {
        return this.nameMap;
    }

    public void setNameMap(LocalizedName nameMap2) {
        this.nameMap = nameMap2;
    }

    public String getNormalIconUrl() {
        return this.iconUnselected;
    }

    public String getSelectedIconUrl() {
        return this.iconSelected;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type2) {
        this.type = type2;
    }

    public String getUrl() {
        return this.jumpUrl;
    }

    public void setJumpUrl(String jumpUrl2) {
        this.jumpUrl = jumpUrl2;
    }

    public String getNavId() {
        return this.key;
    }

    public void setKey(String key2) {
        this.key = key2;
    }

    public boolean isPageTab() {
        int i = this.type;
        return i == TYPE_TAB || i == TYPE_TAB_ALT;
    }
}
