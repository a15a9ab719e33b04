/*
 * Builds JavaScript source text in a StringBuilder, mostly by serialising maps, collections and
 * org.json values into JSON literals. JsonWriter tracks nesting with a stack of Scope values and
 * writes through a Sink. PlainSink appends raw text, while EscapingSink also backslash-escapes
 * single quotes and backslashes so the JSON can sit inside a single-quoted JavaScript string.
 * Before writing, the estimate methods walk the data to size the buffer. appendCallFunction wraps
 * the serialised arguments in an immediately invoked function that calls a named function.
 */
package app.res;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger2;

/**
 * String builder for js expression.
 */
public class ScriptBuilder {

    /**
     * Holds the last computed capacity estimate. It only feeds the debug log in toString.
     */
    private int estimatedSize = 0;
    /**
     * Shared target of every append method and of the sinks created over it.
     */
    private StringBuilder buffer = new StringBuilder(96);

    /**
     * @param isVar 为true时返回函数调用的结果
     */
    public static void appendCallFunction(@NonNull ScriptBuilder builder, @NonNull String name,
            Collection<Object> dataList, boolean isVar) {
        // When arguments are present there are two output shapes. A single Map becomes the lone
        // argument: for name cb and map {a:1} this writes (function(){var data={"a":1};
        // cb(data);})(); . Anything else is written as a JSON array and spread into positional
        // arguments.
        if (dataList != null && !dataList.isEmpty()) {
            int count = dataList.size();
            Object firstData = dataList.iterator().next();
            if ((count == 1) && (firstData instanceof Map)) {
                builder.appendString("(function(){var data=");
                // isVar swaps "; " for "; return " so the wrapper function yields the called
                // function's result, as in (function(){var data={"a":1}; return cb(data);})();
                builder.appendMap((Map)firstData).appendString(!isVar ? "; " : "; return ")
                        .appendString(name).appendString("(data);})();");
            }
            else {
                builder.appendString("(function(){var data=").appendArray(dataList)
                        .appendString(!isVar ? "; " : "; return ").appendString(name).appendString("(");

                // Spreads the array back into arguments: for two items [1,"x"], the call becomes
                // cb(data[0], data[1]). Locale.ENGLISH keeps the index digits ASCII.
                for (int index = 0; index < count; index++) {
                    if (index > 0) {
                        builder.appendString(String.format(Locale.ENGLISH, ", data[%d]", index));
                    }
                    else {
                        builder.appendString("data[0]");
                    }
                }

                builder.appendString(");})();");
            }
        }
        else {
            // Null or empty data produces a bare call with no wrapper and no trailing semicolon,
            // for example cb().
            builder.appendString(name).appendString("()");
        }
    }

    /**
     * Appends text unchanged. length counts only characters added since construction, so text
     * already in the buffer (such as the wrapper prefix) does not count as a JSON root for
     * JsonWriter.
     */
    public static class PlainSink implements Sink {
        private StringBuilder buffer;
        private int startLength;
        public PlainSink(StringBuilder buffer) {
            this.buffer = buffer;
            startLength = buffer.length();
        }

        @Override
        public Sink appendString(String text) {
            buffer.append(text);
            return this;
        }

        @Override
        public Sink append(char ch) {
            buffer.append(ch);
            return this;
        }

        @Override
        public Sink appendBoolean(boolean b) {
            buffer.append(b);
            return this;
        }

        @Override
        public Sink appendObject(Object obj) {
            // String.valueOf turns a null object into the text null, which matches JSON null.
            appendString(String.valueOf(obj));
            return this;
        }

        @Override
        public int length() {
            return buffer.length() - startLength;
        }
    }

    /**
     * Prefixes a backslash to each backslash and single quote, so JSON written through it can be
     * embedded between single quotes in JavaScript. JsonWriter escapes first, so its own
     * backslashes are escaped again. For example, a double quote in a value is stored as two
     * backslashes and the quote, and the JavaScript literal decodes that back to the JSON escape
     * \".
     */
    public static class EscapingSink implements Sink {
        private StringBuilder buffer;
        private int startLength;

        public EscapingSink(StringBuilder buffer) {
            this.buffer = buffer;
            startLength = buffer.length();
        }

        @Override
        public Sink appendString(String text) {
            // A null text is appended by StringBuilder as the characters null, and empty text adds
            // nothing.
            if (text == null || text.length() == 0) {
                buffer.append(text);
            }
            else {
                // Reserves room for the unescaped length only. Each escape adds one character
                // beyond it.
                buffer.ensureCapacity(buffer.length() + text.length());
                for (int index = 0; index < text.length(); index++) {
                    char ch = text.charAt(index);
                    if (needsEscape(ch)) {
                        buffer.append('\\').append(ch);
                    }
                    else {
                        buffer.append(ch);
                    }
                }
            }

            return this;
        }

        @Override
        public Sink append(char ch) {
            if (needsEscape(ch)) {
                buffer.append('\\');
            }

            buffer.append(ch);
            return this;
        }

        @Override
        public Sink appendBoolean(boolean b) {
            appendString(String.valueOf(b));
            return this;
        }

        @Override
        public Sink appendObject(Object obj) {
            appendString(String.valueOf(obj));
            return this;
        }

        @Override
        public int length() {
            return buffer.length() - startLength;
        }

        /**
         * Only these two characters end or alter a single-quoted JavaScript string. Double quotes
         * and control characters are already escaped by JsonWriter.writeString.
         */
        public static boolean needsEscape(char ch) {
            return ch == '\\' || ch == '\'';
        }
    }

    /**
     * Streaming JSON encoder built on a scope stack. Each open array or object pushes a Scope, and
     * beforeName and beforeValue read the top scope to decide whether a comma or colon is needed
     * and to reject misplaced calls with JSONException. Only one top-level value is allowed per
     * sink. Because indent is always null, newline writes nothing and the output is compact, for
     * example {"a":[1,2]}.
     */
    public static class JsonWriter {

        public final Sink sink;
        private final List<Scope> scopes = new ArrayList<>();
        private final String indent = null;

        public JsonWriter(Sink sink) {
            this.sink = sink;
        }

        public static void writeCollection(JsonWriter writer, Collection<?> collection) throws JSONException {
            writer.beginArray();
            // Each element goes through value, so nested maps, collections and org.json values
            // recurse into their own scopes.
            for (Object item : collection) {
                writer.value(item);
            }
            writer.endArray();
        }

        public static void writeJsonArray(JsonWriter writer, JSONArray jsonArray) throws JSONException {
            writer.beginArray();
            int count = jsonArray.length();
            for (int index = 0; index < count; index++) {
                Object value = jsonArray.get(index);
                writer.value(value);
            }
            writer.endArray();
        }

        public static void writeJsonObject(JsonWriter writer, JSONObject jsonObject) throws JSONException {
            writer.beginObject();
            // Keys are written in the JSONObject's own iteration order.
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                writer.name(key).value(value);
            }
            writer.endObject();
        }

        /**
         * Keys are turned into text with String.valueOf, so a null key becomes the name null and
         * numeric keys become strings. Entries that are not Map.Entry instances are skipped.
         */
        public static void writeMap(JsonWriter writer, Map map) throws JSONException {
            writer.beginObject();
            Set<Map.Entry> entrySet = map.entrySet();
            for (Object item: entrySet) {
                if (item instanceof Map.Entry) {
                    Map.Entry e = (Map.Entry)item;
                    writer.name(String.valueOf(e.getKey())).value(e.getValue());
                }
            }

            writer.endObject();
        }

        /**
         * Approximates the serialised length: 2 for the brackets, then for each item its text
         * length plus separators. For example, ["abc", 7] gives 2 + (5 + 3) + (1 + 2) = 13. Any
         * JSONArray or JSONObject counts as a flat 2048.
         */
        public static int estimateCollection(Collection collection, int level, int maxLevel) {
            int sum = 2;
            // nextLevel is the depth of this collection's children. With the callers' start of 0
            // and maxLevel 2, containers up to two levels below the root are walked, and any
            // deeper container counts as a flat 8.
            int nextLevel = ++level;
            for (Object item: collection) {
                if (item instanceof Collection) {
                    if (nextLevel > maxLevel) {
                        sum += 8;
                    }
                    else {
                        sum += estimateCollection((Collection)item, nextLevel, maxLevel);
                    }
                }
                else if (item instanceof Map) {
                    if (nextLevel > maxLevel) {
                        sum += 8;
                    }
                    else {
                        sum += estimateMap((Map)item, nextLevel, maxLevel);
                    }
                }
                else if (item instanceof String) {
                    sum += estimateString((String)item) + 1 + 2;
                }
                else if (item instanceof JSONArray || item instanceof JSONObject) {
                    sum += 2048;
                }
                else {
                    sum += String.valueOf(item).length() + 2;
                }
            }

            return sum;
        }

        /**
         * Uses the same scheme for objects: 2 for the braces, and for each entry the key length
         * plus 4 before the value's estimate. For example, {"k": "v"} gives 2 + (1 + 4) + (3 + 3)
         * = 13.
         */
        public static int estimateMap(Map map, int level, int maxLevel) {
            int sum = 2;
            Set<Map.Entry> entrySet = map.entrySet();
            int nextLevel = ++level;
            for (Object item: entrySet) {
                if (item instanceof Map.Entry) {
                    Map.Entry e = (Map.Entry)item;
                    //     "key": value,
                    String key = String.valueOf(e.getKey());
                    Object value = e.getValue();

                    sum += key.length() + 2 + 1 + 1;
                    if (value instanceof Collection) {
                        if (nextLevel > maxLevel) {
                            sum += 8;
                        }
                        else {
                            sum += estimateCollection((Collection)value, nextLevel, maxLevel);
                        }
                    }
                    else if (value instanceof Map) {
                        if (nextLevel > maxLevel) {
                            sum += 8;
                        }
                        else {
                            sum += estimateMap((Map)value, nextLevel, maxLevel);
                        }
                    }
                    else if (value instanceof String) {
                        sum += estimateString((String)value) + 1 + 2;
                    }
                    else if (value instanceof JSONArray || value instanceof JSONObject) {
                        sum += 2048;
                    }
                    else {
                        sum += String.valueOf(value).length() + 2;
                    }
                }
            }

            return sum;
        }

        /**
         * Returns the length plus 2 for the quotes. Per-character escape costs (2 for double
         * quote, slash, CR, LF and tab, 1 for single quote and backslash) are added only for
         * strings longer than 4096 characters, so shorter strings are never scanned. For example,
         * "abc" gives 5.
         */
        public static int estimateString(String text) {
            int length = text.length();

            int sum = length + 2;
            for (int index = 0; length > 4096 && index < text.length(); index++) {
                char ch = text.charAt(index);
                if (ch == '"' || ch == '/' || ch == '\r' || ch == '\n' || ch == '\t') {
                    sum += 2;
                }
                else if (ch == '\'' || ch == '\\') {
                    sum += 1;
                }
            }
            return sum;
        }
        /**
         * Enumerates the permitted structures on a stack.
         */
        public enum Scope {

            /**
             * An array with no elements requires no separators or newlines before it is closed.
             */
            EMPTY_ARRAY,

            /**
             * An array with at least one value requires a comma and newline before the next element.
             */
            NONEMPTY_ARRAY,

            /**
             * An object with no name/value pairs requires no separators or newlines before it is closed.
             */
            EMPTY_OBJECT,

            /**
             * An object whose most recent element is a key. The next element must be a value.
             */
            DANGLING_KEY,

            /**
             * An object with at least one name/value pair requires a comma and newline before the next element.
             */
            NONEMPTY_OBJECT,

            /**
             * A nesting problem has been observed. The document is invalid.
             */
            NULL,
        }

        /**
         * A name is legal only directly inside an object. A comma separates it from a previous
         * pair, and the scope becomes DANGLING_KEY so the next call must supply its value.
         */
        private void beforeName() throws JSONException {
            Scope context = peekScope();
            if (context == Scope.NONEMPTY_OBJECT) { // another in object
                sink.append(',');
            }
            else if (context != Scope.EMPTY_OBJECT) { // not in an object!
                throw new JSONException("Nesting problem");
            }
            newline();
            replaceScope(Scope.DANGLING_KEY);
        }

        /**
         * An empty stack is reached only through openScope for the root, where no separator is
         * needed. The first array element turns EMPTY_ARRAY into NONEMPTY_ARRAY without a comma,
         * and later elements get a comma. A value after a name gets a colon and marks the object
         * NONEMPTY_OBJECT. A value placed directly in an object without a name throws.
         */
        private void beforeValue() throws JSONException {
            if (scopes.isEmpty()) {
                return;
            }
            Scope context = peekScope();
            if (context == Scope.EMPTY_ARRAY) { // first in array
                replaceScope(Scope.NONEMPTY_ARRAY);
                newline();
            }
            else if (context == Scope.NONEMPTY_ARRAY) { // another in array
                sink.append(',');
                newline();
            }
            else if (context == Scope.DANGLING_KEY) { // value for key
                sink.appendString(indent == null ? ":" : ": ");
                replaceScope(Scope.NONEMPTY_OBJECT);
            }
            else if (context != Scope.NULL) {
                throw new JSONException("Nesting problem");
            }
        }

        private void newline() {
            if (indent == null) {
                return;
            }

            sink.appendString("\n");
            for (int i = 0; i < scopes.size(); i++) {
                sink.appendString(indent);
            }
        }

        /**
         * An empty stack means there is no enclosing array or object, and this method reports that
         * as a nesting error.
         */
        private Scope peekScope() throws JSONException {
            if (scopes.isEmpty()) {
                throw new JSONException("Nesting problem");
            }
            return scopes.get(scopes.size() - 1);
        }

        private void replaceScope(Scope sope) {
            scopes.set(scopes.size() - 1, sope);
        }

        private void writeString(String value) {
            sink.appendString("\"");
            for (int i = 0, length = value.length(); i < length; i++) {
                char c = value.charAt(i);

                /*
                 * From RFC 4627, "All Unicode characters may be placed within the
                 * quotation marks except for the characters that must be escaped:
                 * quotation mark, reverse solidus, and the control characters
                 * (U+0000 through U+001F)."
                 */
                switch (c) {
                    case '"':
                    case '\\':
                    case '/':
                        sink.append('\\').append(c);
                        break;

                    case '\t':
                        sink.appendString("\\t");
                        break;

                    case '\b':
                        sink.appendString("\\b");
                        break;

                    case '\n':
                        sink.appendString("\\n");
                        break;

                    case '\r':
                        sink.appendString("\\r");
                        break;

                    case '\f':
                        sink.appendString("\\f");
                        break;

                    default:
                        if (c <= 0x1F) {
                            sink.appendString(String.format("\\u%04x", (int) c));
                        }
                        else {
                            sink.append(c);
                        }
                        break;
                }

            }
            sink.appendString("\"");
        }

        /**
         * Begins encoding a new array. Each call to this method must be paired with a call to {@link #endArray}.
         *
         * @return this writer.
         */
        public JsonWriter beginArray() throws JSONException {
            return openScope(Scope.EMPTY_ARRAY, "[");
        }

        /**
         * Pops the top scope only if it is the matching empty or nonempty kind, so endArray inside
         * an object, or endObject right after a name, throws. The newline comes after the pop, so
         * the closing bracket would line up with the parent's depth.
         */
        public JsonWriter closeScope(Scope empty, Scope nonempty, String closeBracket) throws JSONException {
            Scope context = peekScope();
            if (context != nonempty && context != empty) {
                throw new JSONException("Nesting problem");
            }

            scopes.remove(scopes.size() - 1);
            if (context == nonempty) {
                newline();
            }
            sink.appendString(closeBracket);
            return this;
        }

        public JsonWriter endArray() throws JSONException {
            return closeScope(Scope.EMPTY_ARRAY, Scope.NONEMPTY_ARRAY, "]");
        }

        public JsonWriter endObject() throws JSONException {
            return closeScope(Scope.EMPTY_OBJECT, Scope.NONEMPTY_OBJECT, "}");
        }

        /**
         * Encodes the property name.
         *
         * @param name the name of the forthcoming value. May not be null.
         * @return this writer.
         */
        public JsonWriter name(String name) throws JSONException {
            if (name == null) {
                throw new JSONException("Names must be non-null");
            }
            beforeName();
            writeString(name);
            return this;
        }

        /**
         * Begins encoding a new object. Each call to this method must be paired with a call to {@link #endObject}
         *
         * @return this writer.
         */
        public JsonWriter beginObject() throws JSONException {
            return openScope(Scope.EMPTY_OBJECT, "{");
        }

        public JsonWriter openScope(Scope empty, String openBracket) throws JSONException {
            // sink.length counts only what this writer's sink has written. A second root after a
            // finished one therefore throws, while text written to the buffer before the sink was
            // created does not.
            if (scopes.isEmpty() && (sink.length() > 0)) {
                throw new JSONException("Nesting problem: multiple top-level roots");
            }
            // Writes any comma or colon the enclosing scope needs before the bracket, then pushes
            // the empty scope for the new container.
            beforeValue();
            scopes.add(empty);
            sink.appendString(openBracket);
            return this;
        }

        /**
         * Encodes {@code value} to the current array or object.
         *
         * @return this writer.
         */
        public JsonWriter valueDouble(double value) throws JSONException {
            // This method and the other typed value methods throw at top level, because a bare
            // scalar root is not allowed. JSONObject.numberToString rejects NaN and infinities
            // with JSONException and writes whole doubles without a fraction, so 2.0 becomes 2.
            if (scopes.isEmpty()) {
                throw new JSONException("Nesting problem");
            }
            beforeValue();
            sink.appendString(JSONObject.numberToString(value));
            return this;
        }

        /**
         * Encodes {@code value} to the current array or object.
         *
         * @return this writer.
         */
        public JsonWriter valueLong(long value) throws JSONException {
            if (scopes.isEmpty()) {
                throw new JSONException("Nesting problem");
            }
            beforeValue();
            sink.appendObject(value);
            return this;
        }

        /**
         * Encodes {@code value} to the current array or object.
         *
         * @return this writer.
         */
        public JsonWriter value(Object value) throws JSONException {
            if (scopes.isEmpty()) {
                throw new JSONException("Nesting problem");
            }
            // Containers are dispatched first and return early, because openScope runs beforeValue
            // itself. Calling beforeValue here as well would emit a second separator.
            if (value instanceof JSONArray) {
                writeJsonArray(this, (JSONArray)value);
                return this;
            }
            if (value instanceof JSONObject) {
                writeJsonObject(this, (JSONObject)value);
                return this;
            }
            if (value instanceof Collection) {
                writeCollection(this, (Collection)value);
                return this;
            }

            if (value instanceof Map) {
                writeMap(this, (Map)value);
                return this;
            }

            beforeValue();
            // Booleans, Java null and JSONObject.NULL are written bare through String.valueOf,
            // giving true, false or null.
            if (value instanceof Boolean || value == null || value == JSONObject.NULL) {
                sink.appendObject(value);
            }
            else if (value instanceof Number) {
                // Numbers go through the same formatting as valueDouble, so NaN or an infinite
                // value throws JSONException.
                sink.appendString(JSONObject.numberToString((Number)value));
            }
            else {
                // add quote
                writeString(value.toString());
            }
            return this;
        }

        /**
         * Encodes {@code value} to the current array or object.
         *
         * @return this writer.
         */
        public JsonWriter valueBoolean(boolean value) throws JSONException {
            if (scopes.isEmpty()) {
                throw new JSONException("Nesting problem");
            }
            beforeValue();
            sink.appendBoolean(value);
            return this;
        }
    }

    /**
     * Output target for JsonWriter. Every append returns the sink for chaining, and length reports
     * only the characters appended through this sink, which openScope uses to detect a second
     * root.
     */
    public interface Sink {

        Sink appendString(String text);
        Sink append(char ch);
        Sink appendBoolean(boolean b);
        Sink appendObject(Object obj);

        int length();
    }

    /**
     * Raw append with no escaping. A null text appends the characters null.
     */
    public ScriptBuilder appendString(String text) {
        buffer.append(text);
        return this;
    }

    /**
     * Sizes the buffer from the estimate, then writes the collection as a JSON array. On
     * JSONException the stack trace is printed and the method still returns this, with the text
     * written before the failure left in the buffer.
     */
    public ScriptBuilder appendArray(Collection<Object> dataList) {
        JsonWriter writer = new JsonWriter(new PlainSink(buffer));

        try {
            estimatedSize = estimateArraySize(dataList);
            buffer.ensureCapacity(estimatedSize);
            JsonWriter.writeCollection(writer, dataList);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ScriptBuilder appendMap(Map dataMap) {
        JsonWriter writer = new JsonWriter(new PlainSink(buffer));

        try {
            estimatedSize = estimateMapSize(dataMap);
            buffer.ensureCapacity(estimatedSize);
            JsonWriter.writeMap(writer, dataMap);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Turns the raw estimate plus the current buffer length into a capacity. Up to 4096 it is used
     * as is. Below 500 KiB it gets 20% headroom rounded up to a multiple of 4096, so 10000 gives
     * (10000 + 2000 + 4095) / 4096 = 3, then 12288. Above 500 KiB, a fixed 100 KiB is added and
     * the result is rounded down to a multiple of 4096, so 614400 gives 716800. Exactly 500 KiB
     * falls through to the as-is branch.
     */
    private int estimateMapSize(Map dataMap) {
        int totalSize = buffer.length() + JsonWriter.estimateMap(dataMap, 0, 2);

        int size;

        if ((totalSize < 500 * 1024) && (totalSize > 4096)) {
            size = (totalSize + totalSize / 5 + 4096 - 1) / 4096;
        }
        else if (totalSize > 500 * 1024) {
            size = (totalSize + 1024 * 100) / 4096;
        }
        else {
            return totalSize;
        }

        return size * 4096;
    }

    /**
     * Applies the same sizing rules as estimateMapSize to the collection estimate.
     */
    private int estimateArraySize(Collection<Object> dataList) {
        int totalSize = buffer.length() + JsonWriter.estimateCollection(dataList, 0, 2);

        int size;

        if ((totalSize < 500 * 1024) && (totalSize > 4096)) {
            size = (totalSize + totalSize / 5 + 4096 - 1) / 4096;
        }
        else if (totalSize > 500 * 1024) {
            size = (totalSize + 1024 * 100) / 4096;
        }
        else {
            return totalSize;
        }

        return size * 4096;
    }

    /**
     * Same output as appendMap, restricted to String keys.
     */
    public ScriptBuilder appendObject(Map<String, Object> map) {
        return appendMap(map);
    }

    /**
     * Writes the map as JSON inside single quotes through an EscapingSink, producing a JavaScript
     * string literal such as '{"k":"it\'s"}'. The surrounding quotes go through the plain
     * appendString so they are not escaped themselves.
     */
    public ScriptBuilder appendQuotedMap(Map<String, Object> map) {
        appendString("'");

        JsonWriter writer = new JsonWriter(new EscapingSink(buffer));

        try {
            // The estimate ignores the extra escape characters, so the buffer may still grow while
            // writing.
            estimatedSize = estimateMapSize(map);
            buffer.ensureCapacity(estimatedSize);
            JsonWriter.writeMap(writer, map);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        appendString("'");

        return this;
    }

    @Override
    @NonNull
    public String toString() {
        // Logs the final length, capacity and last estimate on every call, then returns the built
        // text.
        Logger2.debug("JsStringer", "JsStringer length: " + buffer.length() + " capacity:" + buffer.capacity() + " evaluate:" + estimatedSize);
        return buffer.toString();
    }
}
