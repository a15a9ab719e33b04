/*
 * Describes one downloadable archive update: its name, download URL, version and MD5, plus a
 * freshness window of expireSeconds counted from lastUpdateTs in milliseconds. Instances come from
 * Parser.parse, are stored back as JSON through toJson using the same keys, and are passed between
 * components as Parcelables. The file field is held in memory only; neither the parcel nor the
 * JSON carries it.
 */
package app.game.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveUpgradeInfo implements Parcelable {
    private File file;
    private String mArchiveName;
    private String mUrl;
    private int mVersion;
    private String mMd5;
    private long expireSeconds;
    private long lastUpdateTs;

    private ArchiveUpgradeInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other scrambles the values.
     */
    public ArchiveUpgradeInfo(Parcel in) {
        mArchiveName = in.readString();
        mUrl = in.readString();
        mVersion = in.readInt();
        mMd5 = in.readString();
        expireSeconds = in.readLong();
        lastUpdateTs = in.readLong();
    }

    public static final Creator<ArchiveUpgradeInfo> CREATOR = new Creator<ArchiveUpgradeInfo>() {
        @Override
        public ArchiveUpgradeInfo createFromParcel(Parcel in) {
            return new ArchiveUpgradeInfo(in);
        }

        @Override
        public ArchiveUpgradeInfo[] newArray(int size) {
            return new ArchiveUpgradeInfo[size];
        }
    };

    public String getArchiveName() {
        return mArchiveName;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Example: lastUpdateTs 1,000,000 ms and expire 60 s give 1,060,000 ms.
     */
    public long getExpireTime() {
        return getLastUpdateTs() + expireSeconds * 1000L;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > getExpireTime();
    }

    /**
     * With zero seconds the expiry time equals lastUpdateTs, so the entry counts as expired as
     * soon as the clock passes the last update time.
     */
    public void resetExpire() {
        expireSeconds = 0L;
    }

    public long getLastUpdateTs() {
        return lastUpdateTs;
    }

    public void setLastUpdateTs(long lastUpdateTs) {
        this.lastUpdateTs = lastUpdateTs;
    }

    public String getMd5() {
        return mMd5;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * The keys match those Parser.parse reads, so the output parses back to the same values, apart
     * from the file.
     */
    public JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("archive", this.mArchiveName);
            jSONObject.put("version", this.mVersion);
            jSONObject.put("md5", this.mMd5);
            jSONObject.put("url", this.mUrl);
            jSONObject.put("expire", this.expireSeconds);
            jSONObject.put("last_update_ts", getLastUpdateTs());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    @Override
    public String toString() {
        return "ArchiveUpgradeInfo{mArchiveName='" + mArchiveName + "', mVersion=" + mVersion + ", mUrl='" + mUrl + "', mMd5='" + mMd5 + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mArchiveName);
        dest.writeString(mUrl);
        dest.writeInt(mVersion);
        dest.writeString(mMd5);
        dest.writeLong(expireSeconds);
        dest.writeLong(lastUpdateTs);
    }

    public static class Parser {
        @Nullable
        public static ArchiveUpgradeInfo parse(JSONObject jSONObject) {
            if (jSONObject == null) {
                return null;
            }
            String optString = jSONObject.optString("url");
            if (TextUtils.isEmpty(optString)) {
                return null;
            }
            ArchiveUpgradeInfo upgradeInfo = new ArchiveUpgradeInfo();
            upgradeInfo.mUrl = optString;
            upgradeInfo.mArchiveName = jSONObject.optString("archive");
            upgradeInfo.mVersion = jSONObject.optInt("version");
            upgradeInfo.mMd5 = jSONObject.optString("md5");
            upgradeInfo.expireSeconds = jSONObject.optLong("expire", 0);
            upgradeInfo.setLastUpdateTs(jSONObject.optLong("last_update_ts"));
            return upgradeInfo;
        }
    }
}
