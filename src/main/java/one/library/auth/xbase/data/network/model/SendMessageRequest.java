/*
 * Gson body for sending a push message, with subject, type and data filled through setters; it has
 * no getters.
 */
package one.library.auth.xbase.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /v1/push/send/user/me.
 */
public class SendMessageRequest {
    @Expose
    @SerializedName("subject")
    private String subject;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * data is a String, so structured content must already be text before setData. A field left
     * unset stays null, which Gson leaves out by default.
     */
    @Expose
    @SerializedName("data")
    private String data;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(String data) {
        this.data = data;
    }
}
