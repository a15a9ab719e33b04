/*
 * Describes a share of one or more local files; paths accumulate through addFilePath, and only the
 * title reaches the request body through toJson.
 */
package share.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.share.helper.ShareStats;

import org.json.JSONObject;

public class ShareFileInfo extends ShareBaseInfo {

    private String title;
    private List<String> filePaths = new ArrayList<>();
    private ShareStats.ShareTarget sourceType;

    public ShareFileInfo() {

    }

    public void addFilePath(String filePath) {
        filePaths.add(filePath);
    }

    public List<String> getFilePaths() {
        // Returns the live list, so a caller that adds to it changes this object.
        return filePaths;
    }
    public String getTitle() {
        return title;
    }

    public void setSourceType(ShareStats.ShareTarget sourceType) {
        this.sourceType = sourceType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public ShareStats.ShareTarget getSourceType() {
        return sourceType;
    }

    @Override
    public JSONObject toJson() {
        // File paths stay out of the JSON; resource_content carries just the title.
        Map<String, Object> param = new HashMap<>();
        param.put("title", title);
        return new JSONObject(param);
    }

    @Override
    public String toString() {
        return "ShareFileInfo{" +
                "mTitle='" + title + '\'' +
                '}';
    }
}
