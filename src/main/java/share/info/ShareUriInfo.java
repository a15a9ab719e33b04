/*
 * Describes a share of a URI with a title and a source target; neither reaches buildParams,
 * because toJson sends an empty object.
 */
package share.info;

import app.share.helper.ShareStats;

import org.json.JSONObject;

public class ShareUriInfo extends  ShareBaseInfo{

    private String title;
    private String uri;
    private ShareStats.ShareTarget sourceType;

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public void setSourceType(ShareStats.ShareTarget sourceType) {
        this.sourceType = sourceType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public ShareStats.ShareTarget getSourceType() {
        return sourceType;
    }

    @Override
    public JSONObject toJson() {
        // resource_content is therefore always an empty object for URI shares.
        return new JSONObject();
    }

    @Override
    public String toString() {
        // Appends title and URI to the base class's user and content-type text.
        return super.toString() +
                "mTitle='" + title + '\'' +
                ", mUri='" + uri + '\'';
    }
}
