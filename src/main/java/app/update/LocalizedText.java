/*
 * Holds one piece of text per language, read from a JSON object keyed by language tag. It returns
 * the requested language, or English when that entry is missing or empty. The map is the only
 * state; it is written to a Parcel, and rebuilt from one, as a count followed by key/value pairs.
 */
package app.update;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.locale.LocaleUtils;

/**
 * Texts keyed by language tag, with English as fallback.
 */
public class LocalizedText implements Parcelable, Serializable {

    private HashMap<String, String> texts = new HashMap<>();

    public LocalizedText() {
    }

    public static LocalizedText fromJson(JSONObject json) {
        if (json != null) {
            LocalizedText text = new LocalizedText();
            // optString yields an empty string for an absent key, so each language key is stored
            // even when the JSON lacks it. The untranslated value is empty, and getText treats it
            // as missing.
            text.texts.put(LocaleUtils.CODE_EN, json.optString("en"));
            text.texts.put(LocaleUtils.CODE_HI, json.optString("hi-IN"));
            text.texts.put(LocaleUtils.CODE_ID, json.optString("id-ID"));
            text.texts.put(LocaleUtils.CODE_VI, json.optString("vi-VN"));
            return text;
        }
        return null;
    }

    public String getText(String lang) {
        String text = texts.get(lang);
        if(TextUtils.isEmpty(text)) {
            text = texts.get(LocaleUtils.CODE_EN);
        }
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(texts.size());
        for (Map.Entry<String, String> parcelableEntry : texts.entrySet()) {
            dest.writeString(parcelableEntry.getKey());
            dest.writeString(parcelableEntry.getValue());
        }
    }

    public LocalizedText(Parcel in) {
        // Reads back in the order writeToParcel wrote: the size first, then the key before the
        // value for each entry.
        int size = in.readInt();
        texts = new HashMap<>();
        for (int i = 0; i < size; i++) {
            texts.put(in.readString(), in.readString());
        }
    }

    public static final Creator<LocalizedText> CREATOR = new Creator<LocalizedText>() {
        @Override
        public LocalizedText createFromParcel(Parcel in) {
            return new LocalizedText(in);
        }

        @Override
        public LocalizedText[] newArray(int size) {
            return new LocalizedText[size];
        }
    };

}
