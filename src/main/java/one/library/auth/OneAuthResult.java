/*
 * Holds a sign-in outcome: provider id, tokens and a map of profile fields, with toJson giving a
 * JSON object and toString a readable form. OneAuth fills provider_id, one token and
 * provider_params, and leaves client_id, provider_redirect_uri and provider_code unset.
 */
package one.library.auth;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class OneAuthResult {
    private String client_id;
    private String provider_id;
    private String provider_redirect_uri;
    private String provider_code;
    private String provider_access_token;
    private String provider_id_token;
    private Map<String, String> provider_params;

    public String getClient_id() {
        return client_id;
    }

    public String getProvider_access_token() {
        return provider_access_token;
    }

    public String getProvider_code() {
        return provider_code;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public String getProvider_id_token() {
        return provider_id_token;
    }

    public Map<String, String> getProvider_params() {
        return provider_params;
    }

    public String getProvider_redirect_uri() {
        return provider_redirect_uri;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setProvider_access_token(String provider_access_token) {
        this.provider_access_token = provider_access_token;
    }

    public void setProvider_code(String provider_code) {
        this.provider_code = provider_code;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }

    public void setProvider_id_token(String provider_id_token) {
        this.provider_id_token = provider_id_token;
    }

    public void setProvider_params(Map<String, String> provider_params) {
        this.provider_params = provider_params;
    }

    public void setProvider_redirect_uri(String provider_redirect_uri) {
        this.provider_redirect_uri = provider_redirect_uri;
    }

    /**
     * Builds the JSON with JSONStringer; unset fields are written as JSON null, and profile fields
     * sit under "provider_params", e.g.
     * {"client_id":null,"provider_id":"google.com",...,"provider_params":{"Id":"...","Email":"..."}}.
     */
    public String toJson() {
        String ret = "{}";
        try {

            JSONStringer group = new JSONStringer().object();
            // provider_params may be null, in which case no params are added.
            if (provider_params != null) {
                for (String it : provider_params.keySet()) {
                    group.key(it).value(provider_params.get(it));
                }
            }
            group.endObject();

            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("client_id").value(client_id)
                    .key("provider_id").value(provider_id)
                    .key("provider_redirect_uri").value(provider_redirect_uri)
                    .key("provider_code").value(provider_code)
                    .key("provider_access_token").value(provider_access_token)
                    .key("provider_id_token").value(provider_id_token);
            stringer.key("provider_params");

            // The nested object is written while the outer one is still open; key order follows
            // the map's iteration order, which a HashMap does not fix.
            stringer.object();
            if (provider_params != null) {
                for (String it : provider_params.keySet()) {
                    stringer.key(it).value(provider_params.get(it));
                }
            }
            stringer.endObject();

            // Closes the outer object that was opened before the fixed keys.
            ret = stringer.endObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays "{}" when any JSONException was thrown above.
        return ret;
    }

    @Override
    public String toString() {
        // Field values are printed as they are, with null shown as null and the map through its
        // own toString.
        return "OneAuthResult{" +
                "client_id='" + client_id + '\'' +
                ", provider_id='" + provider_id + '\'' +
                ", provider_redirect_uri='" + provider_redirect_uri + '\'' +
                ", provider_code='" + provider_code + '\'' +
                ", provider_access_token='" + provider_access_token + '\'' +
                ", provider_id_token='" + provider_id_token + '\'' +
                ", provider_params=" + provider_params +
                '}';
    }
}
