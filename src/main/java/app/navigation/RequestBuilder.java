package app.navigation;

import androidx.annotation.NonNull;

/**
 * A mutable holder for request parts. Every setter except setUrl returns this, so calls can be
 * chained. It performs no validation or combining of the fields.
 */
public class RequestBuilder {

    private String path;

    /**
     * The query starts as an empty string, so getQuery returns "" rather than null until it is
     * set. path, ref and host stay null until they are set, and url is whatever the constructor
     * received.
     */
    private String query = "";

    private String ref;

    private String host;

    private String url;

    public RequestBuilder(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public String getRef() {
        return ref;
    }

    public String getHost() {
        return host;
    }

    public String getUrl() {
        return url;
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder setQuery(String query) {
        this.query = query;
        return this;
    }

    public RequestBuilder setRef(String ref) {
        this.ref = ref;
        return this;
    }

    public RequestBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    /**
     * Unlike the other setters, this one returns void, so it cannot be used in the middle of a
     * call chain.
     */
    public void setUrl(@NonNull String url) {
        this.url = url;
    }
}
