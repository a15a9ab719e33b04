/*
 * Turns OkHttp bodies into text for error reports. When reading fails, it answers the exception's
 * own text instead of throwing.
 */
package one.library.auth.xbase.utils;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Reads request and response bodies as text for error reports.
 */
public class ErrorReporterUtils {

    public static String getRequestBodyString(RequestBody body) {
        try {
            Buffer buffer = new Buffer();
            // Writes the body into an in-memory buffer and decodes it as UTF-8, whatever its
            // content type.
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return e.toString();
        }
    }

    public static String getResponseBodyString(ResponseBody body) {
        try {
            // string() reads the whole body and closes it, so the body cannot be read again
            // afterward.
            return body.string();
        } catch (IOException e) {
            return e.toString();
        }
    }
}
