/*
 * Gson request body that pairs a push type with a device token and an optional topic. The
 * two-argument constructor delegates to the three-argument one with a null topic.
 */
package one.library.auth.xbase.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectPushRequest {

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("topic")
    private String topic;

    @Expose
    @SerializedName("type")
    private PushType type;

    public ConnectPushRequest(PushType pushType, String token) {
        this(pushType, token, null);
    }

    public String getToken() {
        return this.token;
    }

    public String getTopic() {
        return this.topic;
    }

    public PushType getType() {
        return this.type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(PushType pushType) {
        this.type = pushType;
    }

    /**
     * Stores the values as given without checks, so a null topic stays null in the object.
     */
    public ConnectPushRequest(PushType pushType, String token, String topic) {
        this.type = pushType;
        this.token = token;
        this.topic = topic;
    }
}
