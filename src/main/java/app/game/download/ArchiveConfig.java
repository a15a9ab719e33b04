/*
 * Loads two JSON files from the app assets, a per-game version table and an archive manifest, when
 * the shared instance is built, and answers lookups from them with defaults supplied by the
 * caller. A missing, empty or malformed file leaves its object null, so every getter then falls
 * back to the default. buildGameUri separately turns a launch URI into a file URI under the
 * bundled games asset folder.
 */
package app.game.download;

import android.net.Uri;
import android.text.TextUtils;

import app.storage2.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 主要职责：加载本地版本/清单 JSON，构建游戏大厅 URI，提供版本读取
public class ArchiveConfig {
    public static final String PLATFORM_DIR = "games/platform";
    public static final String HALL_PACKAGE = "tpboss.platform.gamehall";
    public static final String HALL_URL = "file:///android_asset/games/platform/web-mobile/index.html?rt=GameHallScene";
    public static final String ANDROID_ASSET_PATH = "/android_asset/games/platform";
    public static final String VERSION_FILE = PLATFORM_DIR + "/ArchiveVersion.json";
    public static final String MANIFEST_FILE = PLATFORM_DIR + "/ArchiveManifest.json";
    public static final String PLATFORM_URL_PREFIX = "file://" + ANDROID_ASSET_PATH + "/";

    private JSONObject versionJson;
    private JSONObject manifestJson;
    /**
     * The holder defers building the shared instance, and so its asset reads, until the first
     * getInstance call.
     */
    public static class ConfigHolder {
        public static final ArchiveConfig INSTANCE = new ArchiveConfig();
    }

    public static ArchiveConfig getInstance() {
        return ConfigHolder.INSTANCE;
    }


    public ArchiveConfig() {
        load();
    }

    public static Uri buildGameUri(Uri uri) {
        String path = uri.getQueryParameter("g_path");
        if (TextUtils.isEmpty(path)) {
            path = "platform/web-mobile/index.html";
        }
        return Uri.parse("file:///android_asset/games/" + path).buildUpon().encodedQuery(uri.getEncodedQuery()).build();
    }

    /**
     * Each file is parsed on its own, and a failed parse keeps whatever object was loaded before,
     * so calling load again never clears a good value.
     */
    public void load() {
        String t1 = FileUtils.readAssetText(VERSION_FILE);
        if (!TextUtils.isEmpty(t1)) {
            try {
                this.versionJson = new JSONObject(t1);
            } catch (JSONException ignored) {
            }
        }
        String t2 = FileUtils.readAssetText(MANIFEST_FILE);
        if (!TextUtils.isEmpty(t2)) {
            try {
                this.manifestJson = new JSONObject(t2);
            } catch (JSONException ignored) {
            }
        }
    }

    public long getArchiveTimestamp(long defaultVal) {
        JSONObject manifest = this.manifestJson;
        if (manifest == null) {
            return defaultVal;
        }
        return manifest.optLong("archiveTimestamp", defaultVal);
    }

    /**
     * Expects the version file to be an object keyed by game name, each entry holding a "version"
     * number.
     */
    public int getVersion(String game, int defaultVal) {
        JSONObject version = this.versionJson;
        if (version == null) {
            return defaultVal;
        }
        JSONObject item = version.optJSONObject(game);
        if (item == null) {
            return defaultVal;
        }
        return item.optInt("version", defaultVal);
    }

}
