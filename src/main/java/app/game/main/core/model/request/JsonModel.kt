/*
 * Turns a subclass's fields into JSON through Gson reflection, either as text or as an org.json
 * JSONObject.
 */
package app.game.main.core.model.request

import com.google.gson.GsonBuilder
import org.json.JSONObject

open class JsonModel {
    /**
     * Parses the pretty-printed Gson text back with org.json, which ignores the indentation, so
     * the result matches the compact form.
     */
    fun toJsonObject(): JSONObject {
        val jsonString = toJsonString()
        return JSONObject(jsonString)
    }

    fun toJsonString(): String {
        val gsonBuilder = GsonBuilder()
            .enableComplexMapKeySerialization()
            .setPrettyPrinting()
            .create()
        return gsonBuilder.toJson(this)
    }

    /**
     * Compact single-line form, unlike toJsonString, and a new Gson is built on every call.
     */
    override fun toString(): String {
        val gsonBuilder = GsonBuilder()
            .enableComplexMapKeySerialization()
            .create()
        return gsonBuilder.toJson(this)
    }
}
