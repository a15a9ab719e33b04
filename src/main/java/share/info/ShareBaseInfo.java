/*
 * Holds the fields shared by every share payload (user identity, login type, invite code, origin,
 * flags and an optional ShareContent) and turns them into a request body. Subclasses supply their
 * own resource JSON through toJson and their source target, and buildParams merges both into one
 * nested object. Setters can be called in any order before buildParams, which reads the fields at
 * call time.
 */
package share.info;

import java.util.HashMap;
import java.util.Map;

import app.share.helper.ShareConstants;

import org.json.JSONObject;

public abstract class ShareBaseInfo implements ShareInfo {
    private ShareContent content;
    private String inviteCode;
    private String from;
    private boolean silent;
    /**
     * Shares start enabled; when this is false, NetworkClient delivers a response built from the
     * content.
     */
    private boolean enabled = true;
    private boolean directShare;

    private String shareContentType;
    private String loginType;
    private String userId;
    private String userNickname;
    private String userAvatar;

    private String resourceUrl;

    private String rupee;

    /**
     * Builds the top-level object from the user fields, the share content type and the subclass's
     * toJson as resource_content, plus an extra_data object. It calls getters rather than reading
     * fields for the invite code and content type, so subclass overrides such as ApkShareInfo's
     * invite code take effect.
     */
    public final JSONObject buildParams(String sharePlatform) {
        Map<String, Object> root = new HashMap<>();
        // The platform is sent here as ShareConstants' label, while extra_data keeps the raw value
        // under share_platform.
        root.put("platform_type", ShareConstants.getTargetLabel(sharePlatform));
        root.put("user_id", userId);
        root.put("user_nickname", userNickname);
        root.put("user_avatar", userAvatar);
        root.put("login_type", loginType);
        root.put("share_content_type", getShareContentType());
        JSONObject resourceContent = toJson();
        root.put("resource_content", resourceContent);
        Map<String, String> shareData = new HashMap<>();
        shareData.put("from", from);
        // The same invite code goes out under both invite_code and codes, and nickname and avatar
        // are repeated under shorter keys.
        shareData.put("invite_code", getInviteCode());
        shareData.put("share_platform", sharePlatform);
        shareData.put("codes", getInviteCode());
        shareData.put("name", userNickname);
        shareData.put("avatar", userAvatar);
        shareData.put("rupee",rupee);
        root.put("extra_data", new JSONObject(shareData));
        return new JSONObject(root);
    }

    public void setRupee(String rupee) {
        this.rupee = rupee;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * Returns an empty string, not null, when no content is set.
     */
    public String getContentDescription() {
        return content == null ? "" : content.getDescription();
    }

    public void setSilent(boolean value) {
        silent = value;
    }

    public void setDirectShare(boolean direct) {
        directShare = direct;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public ShareContent getContent() {
        return content;
    }

    public void setContent(ShareContent content) {
        this.content = content;
    }

    public void setShareContentType(String type) {
        shareContentType = type;
    }

    public String getShareContentType() {
        return shareContentType;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isDirectShare() {
        return directShare;
    }

    @Override
    public String toString() {
        return ", mUserId='" + userId + '\''
                + ", mUserNickName='" + userNickname + '\''
                + ", mUserAvatar='" + userAvatar + '\''
                + ", mResourceShareType='" + shareContentType + '\'';
    }

    /**
     * Supplies the resource_content part of buildParams; each subclass decides which of its fields
     * appear.
     */
    public abstract JSONObject toJson();

    @Override
    public String getFrom() {
        return from;
    }
}
