/*
 * Holds a user's profile fields and turns them into JSON through Gson, with each field's
 * @SerializedName as its key. UserManager stores the pretty-printed text from toJson2 and later
 * reads it back into this class.
 */
package app.auth

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

class UserInfo {
    @SerializedName("nickname")
    @Expose
    var nickname: String? = null

    @SerializedName("avatar")
    @Expose
    var avatar: String? = null

    @SerializedName("gender")
    @Expose
    var gender: Int? = null

    @SerializedName("location")
    @Expose
    var location: String? = null

    @SerializedName("birthday")
    @Expose
    var birthday: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("phoneNumber")
    @Expose
    var phoneNumber: String? = null

    /**
     * Starts at -1, which a Gson read keeps when the JSON has no user_id key.
     */
    @SerializedName("user_id")
    @Expose
    var userId: Long = -1

    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        // Parses the Gson text back into an org.json object, so a malformed string raises
        // JSONException.
        return JSONObject(toJson2())
    }

    fun toJson2(): String {
        val gsonBuilder = GsonBuilder()
        val gson = gsonBuilder
                .enableComplexMapKeySerialization()
                .setPrettyPrinting()
                .create()
        return gson.toJson(this)
    }
}
