/*
 * Fetches update info from the server and writes it to, or reads it from, a local cache file.
 * requestUpgrade sends a JSON request to the URL held by UpdateStatus and passes the callback
 * either an UpdateInfo or an ApiError2. The cache methods catch every exception, so a failed write
 * goes unnoticed and a failed read gives null.
 */
package app.update;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xl.basic.update.teenpatti.UpdateInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger2;
import app.network2.RequestHelper;
import app.config3.NetworkApi;
import app.storage2.FileUtils;
import app.net.request.Request2;
import app.net.request.JsonRequest;

public class UpgradeRepository {
    private static final String TAG = "UpdateManager";
    /**
     * Server code meaning no update is available. It is reported as success with a no-update
     * UpdateInfo, not as an error.
     */
    private final static int NO_UPDATE_CODE = 6111;

    @WorkerThread
    @Nullable
    public void saveUpgradeInfoCache(UpdateInfo data, File cacheFile) {
        Logger2.debug(TAG, "writeUpgradeInfoCache");
        try {
            FileUtils.writeObject(cacheFile, data, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @WorkerThread
    @Nullable
    public UpdateInfo loadCachedUpgradeInfo(File cacheFile) {
        Logger2.debug(TAG, "readUpgradeInfoCache");
        if (!cacheFile.exists()) {
            return null;
        }

        try {
            UpdateInfo cachedInfo = FileUtils.readObject(cacheFile, UpdateInfo.class);
            if (cachedInfo != null) {
                // Marks the info as coming from the cache rather than the server, so callers can
                // tell the two apart.
                cachedInfo.setFromServer(false);
            }
            return cachedInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void requestUpgrade(final RequestHelper.ErrorAwareCallback<UpdateInfo> callback) {
        String url = UpdateStatus.getInstance().getUpgradeUrl();
        Logger2.debug(TAG, "requestUpgrade: " + url);

        Request2<JSONObject> request = new JsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger2.debug(TAG, "requestUpgrade - onResponse: " + response);
                try {
                    // getInt throws when "code" is missing or not numeric, and the catch below
                    // reports that as error -1.
                    int code = response.getInt("code");
                    String msg = response.optString("msg");

                    // Code 0 parses the "data" object, 6111 gives no-update info, and any other
                    // code becomes an error that carries the server's code and msg.
                    if (code == 0) {
                        JSONObject data = response.optJSONObject("data");
                        UpdateInfo updateInfo = UpdateInfo.parse(true, data);
                        callback.onSuccess(updateInfo);
                    } else if (code == NO_UPDATE_CODE) {
                        UpdateInfo updateInfo = UpdateInfo.createNoUpdateInfo();
                        callback.onSuccess(updateInfo);
                    } else {
                        callback.onError(new RequestHelper.ApiError2(code, msg));
                    }
                } catch (JSONException e) {
                    callback.onError(new RequestHelper.ApiError2(-1, "JSONException"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.debug(TAG, "requestUpgrade - onErrorResponse: " + error);
                callback.onError(RequestHelper.ApiError2.fromVolleyError(error));
            }
        });
        // Response caching is turned off, so each call goes to the server.
        request.setShouldCache(false);
        NetworkApi.addRequest(request);
    }
}
