/*
 * Holds one display name per locale code, read from a JSON object with four fixed keys and carried
 * between components as a Parcelable. getLocalizedName looks a code up and falls back to the
 * CODE_EN entry when the name is absent or empty.
 */
package app.bottomtab;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.locale.LocaleUtils;

public class LocalizedName implements Parcelable {
    public static final Parcelable.Creator<LocalizedName> CREATOR = new Parcelable.Creator<LocalizedName>() {
        @Override // android.os.Parcelable.Creator
        public LocalizedName createFromParcel(Parcel in) {
            return new LocalizedName(in);
        }

        @Override // android.os.Parcelable.Creator
        public LocalizedName[] newArray(int size) {
            return new LocalizedName[size];
        }
    };
    /**
     * The parcel constructor replaces this map; fromJson fills it directly.
     */
    private HashMap<String, String> namesByLocale = new HashMap<>();

    public LocalizedName() {
    }

    public static LocalizedName fromJson(JSONObject json) {
        if (json != null) {
            LocalizedName localizedName = new LocalizedName();
            // optString stores an empty string for a key absent from the JSON, so all four keys
            // are present after fromJson.
            localizedName.namesByLocale.put(LocaleUtils.CODE_EN, json.optString(LocaleUtils.CODE_EN));
            localizedName.namesByLocale.put(LocaleUtils.CODE_HI, json.optString(LocaleUtils.CODE_HI));
            localizedName.namesByLocale.put(LocaleUtils.CODE_ID, json.optString(LocaleUtils.CODE_ID));
            localizedName.namesByLocale.put(LocaleUtils.CODE_VI, json.optString(LocaleUtils.CODE_VI));
            return localizedName;
        }
        return null;
    }

    public String getLocalizedName(String localeTag) {
        String name = this.namesByLocale.get(localeTag);
        if (TextUtils.isEmpty(name)) {
            // May be null when there is no CODE_EN entry, as with an object made by the
            // no-argument constructor.
            return this.namesByLocale.get(LocaleUtils.CODE_EN);
        }
        return name;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the count first, then key and value pairs. The parcel constructor reads them back
        // in the same order, so both must change together.
        dest.writeInt(this.namesByLocale.size());
        for (Map.Entry<String, String> entry : this.namesByLocale.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public LocalizedName(Parcel in) {
        int size = in.readInt();
        this.namesByLocale = new HashMap<>();
        for (int i = 0; i < size; i++) {
            this.namesByLocale.put(in.readString(), in.readString());
        }
    }
}
