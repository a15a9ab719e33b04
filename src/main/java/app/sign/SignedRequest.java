/*
 * Holds a request's URL, method and body together with a URL that is signed once, at construction.
 */
package app.sign;

import java.util.Objects;

public class SignedRequest {

    private final String url;
    private final String method;
    private String body;
    private final String signedUrl;

    public SignedRequest(String url, String body, String method, CryptoUtils signer) {
        this.url = url;
        // Signing happens only here, and each call draws a fresh nonce and timestamp, so two
        // requests built from the same input get different signed URLs; a null signer leaves the
        // URL as given.
        this.signedUrl = signer != null ? signer.signRequest(url, method, body) : url;
        this.body = body;
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SignedRequest that = (SignedRequest) o;
        // Equality and hashCode use the signed URL, method and body, but not the plain URL.
        return Objects.equals(signedUrl, that.signedUrl)
                && Objects.equals(method, that.method)
                && Objects.equals(body, that.body);
    }

    @Override
    public int hashCode() {

        return Objects.hash(signedUrl, method, body);
    }

    @Override
    public String toString() {
        // Gives the signed form, which is the plain URL when there was no signer.
        return signedUrl;
    }
}
