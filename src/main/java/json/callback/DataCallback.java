/*
 * Receives payloads as a string, a map or JSON, either as data or as extras, plus a no-argument
 * invoke.
 */
package json.callback;

import java.util.Map;

import org.json.JSONObject;

public interface DataCallback {
    void onStringData(String data);
    void onMapData(Map<String, Object> data);

    void onMapExtra(Map<String, Object> extra);
    void onJsonData(JSONObject data);
    void onJsonExtra(JSONObject extra);
    void onStringExtra(String extra);
    void invoke();
}
