/*
 * Gson target for the push send answer; getId gives the id, or null when the answer had none.
 */
package one.library.auth.xbase.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of POST /v1/push/send/user/me.
 */
public class SendMessageResponse {
    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
