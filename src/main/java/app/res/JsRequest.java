/*
 * Holds one call from JavaScript: a method name, its raw params string and the callback name a
 * reply should target. It can be passed between components as a Parcelable. The parsed JSON form
 * of params exists only after parseParams has run.
 */
package app.res;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsRequest implements Parcelable {

    public String name;

    public String params;

    public String callback;

    public JSONObject getParamsJson() {
        return paramsJson;
    }

    private JSONObject paramsJson;

    public JsRequest(String name, String params, String callback) {
        this.name = name;
        this.params = params;
        this.callback = callback;
    }

    public void parseParams() throws JSONException {
        // Params that are empty, null, or the text null or undefined reset paramsJson to null.
        // Anything else must be a JSON object; otherwise JSONException is thrown and paramsJson
        // keeps its earlier value.
        if (UrlEncoder.isEmptyOrNullish(params)) {
            paramsJson = null;
        }
        else {
            paramsJson =  new JSONObject(params);
        }
    }

    @Override
    public String toString() {
        return "JsMessage{" +
               "name='" + name + '\'' +
               ", params='" + params + '\'' +
               ", callback='" + callback + '\'' +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order name, callback, params must match the Parcel constructor. paramsJson is
        // not written, so a copy read back needs parseParams again.
        dest.writeString(name);
        dest.writeString(callback);
        dest.writeString(params);
    }

    public JsRequest(Parcel in) {
        name = in.readString();
        callback = in.readString();
        params = in.readString();
    }

    public static final Creator<JsRequest> CREATOR = new Creator<JsRequest>() {
        @Override
        public JsRequest createFromParcel(Parcel in) {
            return new JsRequest(in);
        }

        @Override
        public JsRequest[] newArray(int size) {
            return new JsRequest[size];
        }
    };
}
