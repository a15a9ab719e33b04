/*
 * Adapts string, map and JSON payloads into JSONObjects for two abstract hooks. Data payloads end
 * in execute, and extra payloads end in process. A null string or map becomes an empty JSONObject,
 * so those paths never pass null. invoke is the one path that calls process with null.
 */
package json.callback;

import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts string and map payloads to JSON; data goes to {@link #execute}, extras go to {@link #process}.
 */
public abstract class BaseDataCallback implements DataCallback, ResultProcessor {

    @Override
    public void onStringData(String data) {
        // A string that is not valid JSON only prints the JSONException, so execute is never
        // called for it.
        if (data != null) {
            try {
                onJsonData((new JSONObject(data)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            onJsonData(new JSONObject());
        }
    }

    @Override
    public void onMapData(Map<String, Object> data) {
        if (data != null) {
            onJsonData(new JSONObject(data));
        } else {
            onJsonData(new JSONObject());
        }
    }

    @Override
    public void onMapExtra(Map<String, Object> extra) {
        if (extra != null) {
            onJsonExtra(new JSONObject(extra));
        } else {
            onJsonExtra(new JSONObject());
        }
    }

    @Override
    public void onJsonData(JSONObject data) {
        execute(data);
    }

    @Override
    public void onJsonExtra(JSONObject extra) {
        process(extra);
    }

    @Override
    public void onStringExtra(String extra) {
        // As with data, malformed extra JSON is printed and process is skipped.
        if (extra != null) {
            try {
                onJsonExtra((new JSONObject(extra)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            onJsonExtra(new JSONObject());
        }
    }

    @Override
    public void invoke() {
        // Subclasses must accept a null extra here, because every other path passes a non-null
        // object.
        process(null);
    }

    @Override
    public abstract void process(@Nullable JSONObject extra);
    @Override
    public abstract void execute(@Nullable JSONObject data);
}
