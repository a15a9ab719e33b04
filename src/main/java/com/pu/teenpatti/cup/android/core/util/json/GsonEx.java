package com.pu.teenpatti.cup.android.core.util.json;

import androidx.annotation.NonNull;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import codec.StringDecoder;

public class GsonEx
{

    @NonNull
    public static GsonBuilder configure(@NonNull final GsonBuilder builder)
    {
        builder.enableComplexMapKeySerialization()
               .disableHtmlEscaping()
               .addSerializationExclusionStrategy(new SerializeExposeStrategy())
               .addDeserializationExclusionStrategy(new DeserializeExposeStrategy());

        registerTypeAdapters(builder);

        return builder;
    }

    @NonNull
    public static GsonBuilder registerTypeAdapters(@NonNull final GsonBuilder builder)
    {
        builder.registerTypeAdapter(JSONObject.class, JSONObjectAdapter.INSTANCE)
               .registerTypeAdapter(JSONArray.class, JSONArrayAdapter.INSTANCE)
               .registerTypeAdapter(double.class, NumberAdapter.INSTANCE)
               .registerTypeAdapter(Double.class, NumberAdapter.INSTANCE)
               .registerTypeAdapter(float.class, FloatAdapter.INSTANCE)
               .registerTypeAdapter(Float.class, FloatAdapter.INSTANCE)
               .registerTypeAdapter(int.class, IntegerAdapter.INSTANCE)
               .registerTypeAdapter(Integer.class, IntegerAdapter.INSTANCE)
               .registerTypeAdapter(short.class, ShortAdapter.INSTANCE)
               .registerTypeAdapter(Short.class, ShortAdapter.INSTANCE)
               .registerTypeAdapter(long.class, LongAdapter.INSTANCE)
               .registerTypeAdapter(Long.class, LongAdapter.INSTANCE)
               .registerTypeAdapter(boolean.class, BooleanAdapter.INSTANCE)
               .registerTypeAdapter(Boolean.class, BooleanAdapter.INSTANCE)
               .registerTypeAdapter(String.class, StringAdapter.INSTANCE);

        return builder;
    }

    @NonNull
    public static GsonBuilder createBuilder()
    {
        return GsonEx.configure(new GsonBuilder());
    }

    public static class SerializeExposeStrategy implements ExclusionStrategy
    {
        @Override
        public boolean shouldSkipField(final FieldAttributes f)
        {
            final Expose annotation = f.getAnnotation(Expose.class);
            if (annotation != null)
            {
                return !annotation.serialize();
            }

            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz)
        {
            return false;
        }
    }

    public static class DeserializeExposeStrategy implements ExclusionStrategy
    {
        @Override
        public boolean shouldSkipField(final FieldAttributes f)
        {
            final Expose annotation = f.getAnnotation(Expose.class);
            if (annotation != null)
            {
                return !annotation.deserialize();
            }

            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz)
        {
            return false;
        }
    }

    public static class JSONObjectAdapter implements JsonSerializer<JSONObject>, JsonDeserializer<JSONObject>
    {
        public static JSONObjectAdapter INSTANCE = new JSONObjectAdapter();

        @Override
        public JSONObject deserialize(final JsonElement json, final Type typeOfT,
                                      final JsonDeserializationContext context)
                throws JsonParseException
        {
            if (json == null)
            {
                return null;
            }

            try
            {
                return new JSONObject(json.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                throw new JsonParseException(e);
            }
        }

        @Override
        public JsonElement serialize(final JSONObject src, final Type typeOfSrc,
                                     final JsonSerializationContext context)
        {
            if (src == null || context == null)
            {
                return null;
            }

            JsonObject jsonObject = new JsonObject();
            for (Iterator<String> iterator = src.keys(); iterator.hasNext(); )
            {
                String key = iterator.next();
                Object value = src.opt(key);
                if (value != null && JSONObject.NULL != value)
                {
                    jsonObject.add(key, context.serialize(value, value.getClass()));
                }
                else
                {
                    jsonObject.add(key, null);
                }
            }
            return jsonObject;
        }
    }

    public static class JSONArrayAdapter implements JsonSerializer<JSONArray>, JsonDeserializer<JSONArray>
    {
        public static final JSONArrayAdapter INSTANCE = new JSONArrayAdapter();

        @Override
        public JSONArray deserialize(final JsonElement json, final Type typeOfT,
                                     final JsonDeserializationContext context)
                throws JsonParseException
        {
            if (json == null)
            {
                return null;
            }

            try
            {
                return new JSONArray(json.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                throw new JsonParseException(e);
            }
        }

        @Override
        public JsonElement serialize(final JSONArray src, final Type typeOfSrc,
                                     final JsonSerializationContext context)
        {
            if (src == null)
            {
                return null;
            }

            final JsonArray jsonArray = new JsonArray();
            for (int ix = 0; ix < src.length(); ++ix)
            {
                final Object item = src.opt(ix);
                if (item == null || JSONObject.NULL == item)
                {
                    jsonArray.add(JsonNull.INSTANCE);
                }
                else
                {
                    jsonArray.add(context.serialize(item, item.getClass()));
                }
            }

            return jsonArray;
        }
    }

    public static class NumberAdapter extends TypeAdapter<Number>
    {
        public static final NumberAdapter INSTANCE = new NumberAdapter();

        // Falls back to long and then decimal parsing, truncating the result to int.
        public static int parseIntSafe(String str) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException ignored) {
            }
            try {
                long longValue = Long.parseLong(str);
                return (int) longValue;
            } catch (NumberFormatException ignored) {
            }
            BigDecimal decimal = new BigDecimal(str);
            return decimal.intValue();
        }

        @Override
        public Number read(final JsonReader in) throws IOException
        {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return 0d;
            } else {
                if(in.peek() == JsonToken.STRING) {
                    String bool = in.nextString();
                    if(StringDecoder.decode("", "").equalsIgnoreCase(bool)){
                        return 1d;
                    } else if(StringDecoder.decode("", "").equalsIgnoreCase(bool)) {
                        return 0d;
                    } else {
                        return Double.parseDouble(bool);
                    }
                } else {
                    if(in.peek() == JsonToken.BOOLEAN) {
                        return in.nextBoolean() ? 1d : 0d;
                    } else {
                        try {
                             return in.nextDouble();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    }
                }
            }
        }

        @Override
        public void write(final JsonWriter out, final Number value) throws IOException
        {
            out.value(value == null ? 0 : value);
        }
    }

    public static class IntegerAdapter extends NumberAdapter
    {
        public static final IntegerAdapter INSTANCE = new IntegerAdapter();

        @Override
        public Number read(final JsonReader in) throws IOException
        {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return 0;
            } else {
                if(in.peek() == JsonToken.STRING) {
                    String bool = in.nextString();
                    if(StringDecoder.decode("", "").equalsIgnoreCase(bool)){
                        return 1;
                    } else if(StringDecoder.decode("", "").equalsIgnoreCase(bool)) {
                        return 0;
                    } else {
                        return parseIntSafe(bool);
                    }
                } else {
                    if(in.peek() == JsonToken.BOOLEAN) {
                        return in.nextBoolean() ? 1 : 0;
                    } else {
                        try {
                            return in.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    }
                }
            }
        }
    }

    public static class LongAdapter extends NumberAdapter
    {
        public static final LongAdapter INSTANCE = new LongAdapter();

        @Override
        public Number read(final JsonReader in) throws IOException
        {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return 0L;
            } else {
                if(in.peek() == JsonToken.STRING) {
                    String bool = in.nextString();
                    if(StringDecoder.decode("", "").equalsIgnoreCase(bool)){
                        return 1L;
                    } else if(StringDecoder.decode("", "").equalsIgnoreCase(bool)) {
                        return 0L;
                    } else {
                        return Long.parseLong(bool);
                    }
                } else {
                    if(in.peek() == JsonToken.BOOLEAN) {
                        return in.nextBoolean() ? 1L : 0L;
                    } else {
                        try {
                            return in.nextLong();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    }
                }
            }
        }
    }

    public static class FloatAdapter extends NumberAdapter
    {
        public static final FloatAdapter INSTANCE = new FloatAdapter();

        @Override
        public Number read(final JsonReader in) throws IOException
        {
            return super.read(in).floatValue();
        }
    }

    public static class ShortAdapter extends IntegerAdapter
    {
        public static final ShortAdapter INSTANCE = new ShortAdapter();

        @Override
        public Number read(final JsonReader in) throws IOException
        {
            return super.read(in).shortValue();
        }
    }

    public static class BooleanAdapter extends TypeAdapter<Boolean>
    {
        public static final BooleanAdapter INSTANCE = new BooleanAdapter();

        @Override
        public Boolean read(final JsonReader in) throws IOException
        {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return Boolean.FALSE;
            } else {
                if(in.peek() == JsonToken.STRING) {
                    String bool = in.nextString();
                    if(StringDecoder.decode("", "").equalsIgnoreCase(bool)){
                        return Boolean.TRUE;
                    } else if(StringDecoder.decode("", "").equalsIgnoreCase(bool)) {
                        return Boolean.FALSE;
                    } else {
                        return Boolean.parseBoolean(bool);
                    }
                } else {
                    if(in.peek() == JsonToken.NUMBER) {
                        return NumberAdapter.parseIntSafe(in.nextString()) == 1;
                    } else {
                        return in.nextBoolean();
                    }
                }
            }
        }

        @Override
        public void write(final JsonWriter out, final Boolean value) throws IOException
        {
            out.value(value == null ? Boolean.FALSE : value);
        }
    }

    public static class StringAdapter extends TypeAdapter<String>
    {
        public static final StringAdapter INSTANCE = new StringAdapter();

        @Override
        public String read(JsonReader in) throws IOException
        {
            JsonToken token = in.peek();
            if(token == JsonToken.NULL) {
                in.nextNull();
                return "";
            } else if(token == JsonToken.BOOLEAN){
                return Boolean.toString(in.nextBoolean());
            } else if(token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
                return JsonParser.parseReader(in).toString();
            } else {
                return in.nextString();
            }
        }

        @Override
        public void write(JsonWriter out, String value) throws IOException
        {
            out.value(value == null ? "" : value);
        }
    }
}
