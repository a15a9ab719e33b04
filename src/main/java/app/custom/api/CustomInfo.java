/*
 * Adds app, device and version getters to CustomBase, plus a named JSON lookup; its two default
 * methods just return getStatus and getSource.
 */
package app.custom.api;

import org.json.JSONObject;

public interface CustomInfo extends CustomBase {

    String getAppId();
    String getChannel();
    String getRegion();
    String getUserId();
    String getImei();
    String getDeviceId();
    String getVersionName();
    int getVersionCode();
    JSONObject getJson(String name);

    /** The country the app serves (getStatus). */
    default String getCountryCode() {
        return getStatus();
    }

    default String getAppCoreId() {
        return getSource();
    }
}
