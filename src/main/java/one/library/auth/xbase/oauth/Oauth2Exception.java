/*
 * Carries an OAuth 2 error as a checked exception. The fields live in a nested Error object whose
 * JSON names match the OAuth error response: error, error_description, error_uri and details.
 * Every constructor fills that object, and the getters, toString and the detail lookups read from
 * it. toString serializes the object through GsonUtils, which writes only @Expose fields.
 * getMessage always returns the description, not the text handed to the superclass.
 */
package one.library.auth.xbase.oauth;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import one.library.auth.xbase.utils.GsonUtils;

public class Oauth2Exception extends Exception {

    private static String getURLPath(String errorUri) {
        String path = null;
        try {
            URL url = new URL(errorUri);
            path = url.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static class Error {
        @Expose
        @SerializedName("error")
        public String error;
        @Expose
        @SerializedName("error_description")
        public String errorDescription;
        @Expose
        @SerializedName("error_uri")
        public String errorUri;
        @Expose
        @SerializedName("details")
        public List<JsonObject> details;
    }

    /**
     * Set by every constructor, so the getters below read it without a null check.
     */
    private Error error;

    public Oauth2Exception errorUri(String errorUri) {
        // A value already starting with "/" is kept as is; anything else is reduced to its URL
        // path. Returns this for chaining.
        this.error.errorUri = errorUri.startsWith("/") ? errorUri : getURLPath(errorUri);
        return this;
    }

    public Oauth2Exception(Error error) {
        super(error.error);
        this.error = error;
    }

    public Oauth2Exception(String error, String errorDescription) {
        super(errorDescription);
        this.error = new Error();
        this.error.error = error;
        this.error.errorDescription = errorDescription;
    }


    public Oauth2Exception(String error) {
        super(error);
        this.error = new Error();
        this.error.error = error;
    }

    public Oauth2Exception(String error, String errorDescription, String errorUri) {
        this(error, errorDescription);
        this.error.errorUri = errorUri.startsWith("/") ? errorUri : getURLPath(errorUri);
    }

    public Oauth2Exception() {
        super();
        this.error = new Error();
    }

    @Override
    public String getMessage() {
        return this.error.errorDescription;
    }

    public <T> T getDetail(Class<T> t) {
        return getDetailAs(0, t);
    }

    public <T> T getDetailAs(int index, Class<T> t) {
        if (this.error == null || this.error.details == null) return null;
        if (this.error.details.size() <= index) return null;
        return GsonUtils.fromJson(this.error.details.get(index).toString(), t);
    }

    public String getError() {
        return error.error;
    }

    public String getErrorDescription() {
        return error.errorDescription;
    }

    public List<JsonObject> getErrorDetails() {
        return error.details;
    }

    public String getErrorURI() {
        return error.errorUri;
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(error);
    }
}
