/*
 * Keeps channel data as one JSON object stored in an APK's signing data through the
 * com.leon.channel reader and writer utilities. load parses the stored string once into json,
 * falling back to an empty object. getValue and put act on that object in memory, and commit
 * serialises it and rewrites the file. A v2 signature is checked first and v1 only when no v2
 * signature is found; files with neither are not read or written. Library exceptions are caught,
 * so failures show up as missing values rather than thrown errors.
 */
package app.channel;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.leon.channel.common.V1SchemeUtil;
import com.leon.channel.common.V2SchemeUtil;
import com.leon.channel.reader.ChannelReader;
import com.leon.channel.writer.ChannelWriter;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DollyChannelStore extends ChannelStore {
    private static final String TAG = "ImplVasDolly";
    /**
     * May be null when getApkFile() failed; reads then return null and commit does nothing.
     */
    private File file;
    /**
     * Null until load() runs. Before that, put drops the pair silently and getValue returns the
     * default.
     */
    private JSONObject json;

    public DollyChannelStore(File file) {
        this.file = file;
    }

    public DollyChannelStore() {
        this(ChannelHelper.getApkFile());
    }

    private static String readChannelData(File file) {
        if (file == null) {
            return null;
        }
        Log.d(TAG, "begin to read channel data");
        if (V2SchemeUtil.containV2Signature(file)) {
            Log.d(TAG, "begin to read v2 channel data");
            return readV2ChannelData(file);
        } else if (V1SchemeUtil.containV1Signature(file)) {
            Log.d(TAG, "begin to write v1 channel data");
            return readV1ChannelData(file);
        }
        return null;
    }

    private static String readV1ChannelData(File zipFile) {
        try {
            return V1SchemeUtil.readChannel(zipFile);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readV2ChannelData(File zipFile) {
        try {
            return ChannelReader.getChannelByV2(zipFile);
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeChannelData(File file, String content) {
        if (file == null) {
            return;
        }
        Log.d(TAG, "begin to write channel data");
        if (V2SchemeUtil.containV2Signature(file)) {
            Log.d(TAG, "begin to write v2 channel data");
            writeV2ChannelData(file, content);
        } else if (V1SchemeUtil.containV1Signature(file)) {
            Log.d(TAG, "begin to write v1 channel data");
            writeV1ChannelData(file, content);
        }
    }

    /**
     * The old channel is removed first, so a commit replaces the data instead of adding to it.
     * Empty content leaves the file with no channel at all. A failed removal is printed and the
     * write is still attempted.
     */
    private static void writeV1ChannelData(@NonNull File file, String content) {
        try {
            V1SchemeUtil.removeChannelByV1(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            V1SchemeUtil.writeChannel(file, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same remove-then-write order as the v1 path, applied to the v2 signing block.
     */
    private static void writeV2ChannelData(@NonNull File file, String content) {
        try {
            ChannelWriter.removeChannelByV2(file, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            ChannelWriter.addChannelByV2(file, content, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getValue(String key, String defValue) {
        // Values that are not strings come back in their string form. The default is returned only
        // when the key is absent or nothing was loaded.
        return json == null ? defValue : json.optString(key, defValue);
    }

    @Override
    public ChannelStore commit() {
        // After load() json is never null, so the content is at least "{}" and a channel block is
        // written. Only a commit without a prior load writes "", which just removes the existing
        // channel.
        String content = json == null ? "" : json.toString();
        writeChannelData(file, content);
        return this;
    }

    @Override
    public ChannelStore put(String key, String value) {
        // A key rejected by JSONObject is dropped without notice.
        if (json != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
            }
        }
        return this;
    }

    @Override
    public DollyChannelStore load() {
        // The parsed result is cached, and later calls never re-read the file. Content that is not
        // valid JSON yields an empty object, and a following commit would overwrite that content
        // with the new JSON.
        if (json != null) {
            return this;
        }
        String content = readChannelData(file);
        if (!TextUtils.isEmpty(content)) {
            try {
                json = new JSONObject(content);
            } catch (JSONException e) {
            }
        }
        if (json == null) {
            json = new JSONObject();
        }
        return this;
    }
}
