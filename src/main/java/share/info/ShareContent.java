/*
 * Carries the content of one share: a style code, a URL, title, thumbnail, file path and related
 * text. Several fields also store page media through the named setters below.
 * ShareLinkTransformTask reads them by style to pick a download URL, then stores the downloaded
 * file in filePath.
 */
package share.info;

public class ShareContent {

    /**
     * Style codes held in shareStyle; isValidStyle accepts only image, video and link.
     */
    public interface ShareStyle {
        int STYLE_NONE = 0;
        int STYLE_FILE = 1;
        int STYLE_IMAGE = 2;
        int STYLE_VIDEO = 3;
        int STYLE_LINK = 4;
        int STYLE_TEXT = 6;
    }


    private String inviteCode;
    private String description;
    private int shareStyle = ShareStyle.STYLE_NONE;

    private String fileType;
    private String title;
    private String url;
    private String thumbnail;
    private String filePath;
    private boolean local;

    public ShareContent() {
    }

    /**
     * Copies all nine fields from other; a null source leaves a fresh object with STYLE_NONE and
     * every other field unset.
     */
    public ShareContent(ShareContent other) {
        if (other != null) {
            this.shareStyle = other.shareStyle;
            this.url = other.url;
            this.inviteCode = other.inviteCode;
            this.title = other.title;
            this.fileType = other.fileType;
            this.filePath = other.filePath;
            this.local = other.local;
            this.thumbnail = other.thumbnail;
            this.description = other.description;
        }
    }

    public String getDescription() {
        return this.description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTitle() {
        return title;
    }

    public int getShareStyle() {
        return shareStyle;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getUrl() {
        return url;
    }

    public String getFileType() {
        return fileType;
    }

    public boolean isLocal() {
        return local;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setShareStyle(int shareStyle) {
        this.shareStyle = shareStyle;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * The page's media fields go where ShareReporter and the tasks keep them: the image URL in title, the video URL
     * in fileType, the APK name in thumbnail, its channel in description and "with APK" in local.
     */
    public void setImageUrl(String imageUrl) {
        // A STYLE_IMAGE share downloads from title first and falls back to the info's resource
        // URL; a STYLE_VIDEO share uses title only as a fallback.
        this.title = imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        // The video URL lands in fileType, which is where ShareLinkTransformTask looks for the
        // download URL of a STYLE_LINK share.
        this.fileType = videoUrl;
    }

    public void setApkName(String apkName) {
        this.thumbnail = apkName;
    }

    public void setApkChannel(String apkChannel) {
        this.description = apkChannel;
    }

    public void setWithApk(boolean withApk) {
        this.local = withApk;
    }

    /**
     * ShareLinkTransformTask downloads an intermediate file only for these three styles; every
     * other value, including STYLE_NONE, STYLE_FILE and STYLE_TEXT, makes it answer straight away.
     */
    public static boolean isValidStyle(int shareStyle) {
        return shareStyle == ShareStyle.STYLE_IMAGE
                || shareStyle == ShareStyle.STYLE_VIDEO
                || shareStyle == ShareStyle.STYLE_LINK;
    }
}
