package com.androidnetworking.gsonparserfactory;

import com.androidnetworking.interfaces.Parser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Fast Android Networking's Gson parser (the library is not served): fields and bodies go through
 * the given Gson.
 */
public class GsonParserFactory extends Parser.Factory {
    private final Gson gson;

    public GsonParserFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Map<String, String> getStringMap(Object object) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : gson.toJsonTree(object).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            // Nested values become their JSON text and key order is kept, unlike the library's
            // HashMap-based parse.
            map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }

    @Override
    public Object getObject(String body, Type type) {
        return gson.fromJson(body, type);
    }
}
