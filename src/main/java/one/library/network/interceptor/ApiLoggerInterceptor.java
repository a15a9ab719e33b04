/*
 * Writes each request and its response to the log as one message whose detail depends on
 * mPrintLevel. The constructor picks BODY when the handler reports a dev build and PROTECTION
 * otherwise; PROTECTION masks cookie headers. intercept formats the request, proceeds and times
 * the call, then appends the formatted response before printing. When the response body is logged
 * it is read fully into memory, and the caller gets a new response built over those bytes because
 * the original stream has been consumed. printLog offers each message to the handler first and
 * falls back to Logcat only in dev builds.
 */
package one.library.network.interceptor;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;

import one.library.network.OneNetwork;
import one.library.network.util.OneNetworkField;

/**
 * 日志
 */
public final class ApiLoggerInterceptor implements Interceptor {

    private static final String DEFAULT_TAG = "OkHttp";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Set only through setPrintLevel, which the constructor calls; with NONE, intercept proceeds
     * without building any text.
     */
    private volatile Level mPrintLevel = Level.NONE;
    /**
     * Handler field LOG_TAG, or "OkHttp" when that is empty.
     */
    private String mLogTag;

    /**
     * Levels are tested by equality, not by order: HEADERS, BODY and PROTECTION all log headers,
     * and only BODY and PROTECTION log bodies.
     */
    public enum Level {
        /**
         * 无日志信息
         */
        NONE,
        /**
         * 请求：url
         * 响应：url、code、time
         */
        BASIC,
        /**
         * 请求：url、header
         * 响应：url、code、time、header
         */
        HEADERS,
        /**
         * 请求：url、header、body(过滤非文本请求)
         * 响应：url、code、time、header、body(仅文本或长度<4KB)
         */
        BODY,
        /**
         * 请求：url、header(cookie保护)、body(过滤非文本请求)
         * 响应：url、code、time、header(cookie保护)、body(仅文本或长度<4KB)
         */
        PROTECTION
    }

    public ApiLoggerInterceptor() {
        if (OneNetwork.getInstance().getNetworkHandler().isDev()) {
            setPrintLevel(Level.BODY);
        } else {
            setPrintLevel(Level.PROTECTION);
        }
        String tag = OneNetwork.getInstance().getNetworkHandler().getFieldString(OneNetworkField.LOG_TAG);
        mLogTag = (TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (mPrintLevel == Level.NONE) {
            return chain.proceed(request);
        }

        final StringBuilder logBuffer = new StringBuilder();
        // chain.connection() is null in an application interceptor, so the request line then shows
        // HTTP_1_1.
        logBuffer.append(logForRequest(request, chain.connection()))
                .append("\n");

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // A failed call is logged with the request part and the exception, then rethrown
            // unchanged.
            logBuffer.append("<-- HTTP FAILED: ").append(e);
            printLog(Log.INFO, logBuffer.toString(), null);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        ResponseWithLog logMsg = logForResponse(response, tookMs);
        logBuffer.append(logMsg.mLogMessage);
        printLog(Log.INFO, logBuffer.toString(), null);
        // An IOException raised while reading the response body is rethrown only after the log has
        // been printed, and the response is closed first so its connection is released.
        if (logMsg.mError != null) {
            response.close();
            throw logMsg.mError;
        }
        return logMsg.mResponse;
    }

    private String logForRequest(Request request, Connection connection) {
        final boolean hideCookie = mPrintLevel == Level.PROTECTION;
        final boolean logBody = (mPrintLevel == Level.BODY || mPrintLevel == Level.PROTECTION);
        final boolean logHeaders = (mPrintLevel == Level.BODY || mPrintLevel == Level.PROTECTION || mPrintLevel == Level.HEADERS);

        RequestBody requestBody = request.body();
        boolean hasRequestBody = (requestBody != null);

        Protocol protocol = (connection != null) ? connection.protocol() : Protocol.HTTP_1_1;
        StringBuilder logBuffer = new StringBuilder();

        try {
            logBuffer.append("--> ")
                    .append(request.method())
                    .append(" ")
                    .append(request.url())
                    .append(" ")
                    .append(protocol)
                    .append("\n");

            // Body headers are taken from the RequestBody here, because at this point they may not
            // be in request.headers(). A contentLength of -1 means the length is unknown and is
            // not shown.
            if (logHeaders) {
                if (hasRequestBody) {
                    if (requestBody.contentType() != null) {
                        logBuffer.append("\tContent-Type: ")
                                .append(requestBody.contentType())
                                .append("\n");
                    }
                    if (requestBody.contentLength() != -1) {
                        logBuffer.append("\tContent-Length: ")
                                .append(requestBody.contentLength())
                                .append("\n");
                    }
                }

                Headers headers = request.headers();
                final int headerCount = headers.size();
                boolean logged = false;
                for (int i = 0; i < headerCount; i++) {
                    final String name = headers.name(i);
                    // Under PROTECTION the Cookie value is printed as ****** and the header name
                    // is kept.
                    if (hideCookie && "Cookie".equalsIgnoreCase(name)) {
                        logBuffer.append("\t")
                                .append(name)
                                .append(": ")
                                .append("******")
                                .append("\n");
                        logged = true;
                        continue;
                    }
                    // Skip headers from the request body as they are explicitly logged above.
                    if (("Content-Type".equalsIgnoreCase(name) || "Content-Length".equalsIgnoreCase(name))) {
                        continue;
                    }
                    logBuffer.append("\t")
                            .append(name)
                            .append(": ")
                            .append(headers.value(i))
                            .append("\n");
                    logged = true;
                }
                // The \t*** separator appears only when at least one header line was written.
                if (logged) {
                    logBuffer.append("\t***\n");
                }

                // Only bodies whose type passes isPlaintext are printed; a missing content type
                // counts as binary.
                if (logBody && hasRequestBody) {
                    if (isPlaintext(requestBody.contentType())) {
                        String bodyString = bodyToString(request);
                        if (!TextUtils.isEmpty(bodyString)) {
                            logBuffer.append(bodyString)
                                    .append("\n");
                        }
                    } else {
                        logBuffer.append("\tbody: maybe [binary body], omitted!")
                                .append("\n");
                    }
                }
            }
        } catch (Exception e) {
            // An exception from contentLength or body writing is logged separately, and the text
            // built so far is kept. The finally block still closes the block with an END line.
            printLog(Log.ERROR, "NET ERROR", e);
        } finally {
            logBuffer.append("--> END ")
                    .append(request.method());
        }
        return logBuffer.toString();
    }

    private String bodyToString(final Request request) {
        try {
            // The rebuilt request carries the same body, and writeTo copies its bytes into an
            // in-memory buffer without sending anything.
            final Request copy = request.newBuilder().build();
            RequestBody body = copy.body();
            if (body == null) {
                return null;
            }
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // Decoded with the content type's charset, or UTF-8 when there is none.
            return "\tbody:" + buffer.readString(getCharset(body.contentType()));
        } catch (Exception e) {
            printLog(Log.ERROR, "NET ERROR", e);
        }
        return null;
    }

    private ResponseWithLog logForResponse(Response response, long tookMs) {
        ResponseWithLog logResponse = new ResponseWithLog();
        logResponse.mResponse = response;
        // The copy shares the original's ResponseBody, so reading it consumes the real response.
        // That is why mResponse is replaced below whenever the body is read.
        Response copyResponse = response.newBuilder().build();
        ResponseBody responseBody = copyResponse.body();
        final boolean hideCookie = mPrintLevel == Level.PROTECTION;
        final boolean logBody = mPrintLevel == Level.BODY || mPrintLevel == Level.PROTECTION;
        final boolean logHeaders = mPrintLevel == Level.BODY || mPrintLevel == Level.PROTECTION || mPrintLevel == Level.HEADERS;
        StringBuilder logBuffer = new StringBuilder();
        try {
            // Produces a first line such as "<-- 200 OK <url> (123ms）".
            logBuffer.append("<-- ")
                    .append(copyResponse.code())
                    .append(" ")
                    .append(copyResponse.message())
                    .append(" ")
                    .append(copyResponse.request().url())
                    .append(" (")
                    .append(tookMs)
                    .append("ms）")
                    .append("\n");

            if (logHeaders) {
                Headers headers = copyResponse.headers();
                final int headersCount = headers.size();
                boolean logged = false;
                for (int i = 0; i < headersCount; i++) {
                    String name = headers.name(i);
                    // For responses both Cookie and Set-Cookie are masked under PROTECTION.
                    if (hideCookie && ("Cookie".equalsIgnoreCase(name) || "Set-Cookie".equalsIgnoreCase(name))) {
                        logBuffer.append("\t")
                                .append(headers.name(i))
                                .append(": ")
                                .append("******")
                                .append("\n");
                        logged = true;
                        continue;
                    }
                    logBuffer.append("\t")
                            .append(headers.name(i))
                            .append(": ")
                            .append(headers.value(i))
                            .append("\n");
                    logged = true;
                }
                if (logged) {
                    logBuffer.append("\t***\n");
                }

                // hasBody is false for replies that by HTTP rules carry no body, such as replies
                // to HEAD or a 204, so those are not read.
                if (logBody && HttpHeaders.hasBody(copyResponse)) {
                    // Buffer the entire body.
                    if (responseBody != null) {
                        // A body is read when it is text-like, or when its declared length is 1 to
                        // 4095 bytes. For example, image/png with length 2000 is read, but with
                        // length -1 it is omitted.
                        if (isPlaintext(responseBody.contentType()) || isShortContent(responseBody.contentLength())) {
                            byte[] bytes = toByteArray(responseBody.byteStream());
                            MediaType contentType = responseBody.contentType();
                            String body = new String(bytes, getCharset(contentType));
                            logBuffer.append("\tbody:")
                                    .append(body)
                                    .append("\n");
                            // The new body holds the buffered bytes with the same content type, so
                            // the caller can still read the full body.
                            responseBody = ResponseBody.create(responseBody.contentType(), bytes);

                            logResponse.mResponse = response.newBuilder()
                                    .body(responseBody)
                                    .build();
                        } else {
                            logBuffer.append("\tbody: maybe [binary body], omitted!")
                                    .append("\n");
                        }
                    }
                }
            }
        } catch (Exception e) {
            printLog(Log.ERROR, "NET ERROR", e);
            // Only an IOException is handed back to intercept for rethrowing; any other exception
            // is only logged, and the response is returned.
            if (e instanceof IOException) {
                logResponse.mError = (IOException) e;
            }
        } finally {
            // Always closes the block, even when formatting failed partway.
            logBuffer.append("<-- END HTTP");
        }
        logResponse.mLogMessage = logBuffer.toString();
        return logResponse;
    }

    private void printLog(final int priority, final String message, final Exception e) {
        // The handler returns true when it has taken the message; nothing then reaches Logcat.
        if (OneNetwork.getInstance().getNetworkHandler().printLog(mLogTag, priority, message, e)) {
            return;
        }
        // Outside dev builds, messages the handler declines are dropped.
        if (!OneNetwork.getInstance().getNetworkHandler().isDev()) {
            return;
        }
        switch (priority) {
            case Log.VERBOSE:
                Log.v(mLogTag, message);
                break;
            case Log.DEBUG:
                Log.d(mLogTag, message);
                break;
            case Log.INFO:
                Log.i(mLogTag, message);
                break;
            case Log.WARN:
                Log.w(mLogTag, message);
                break;
            case Log.ERROR:
                Log.e(mLogTag, message);
                break;
            default:
                Log.i(mLogTag, message);
                break;
        }
        // The stack trace goes to standard error, not to the log tag.
        if (e != null) {
            e.printStackTrace();
        }
    }

    private void setPrintLevel(final Level level) {
        // A null level throws NullPointerException and leaves the current level unchanged.
        Objects.requireNonNull(level);
        mPrintLevel = level;
    }

    public static Charset getCharset(MediaType contentType) {
        // "application/json; charset=GBK" gives GBK, while "application/json" or a null type gives
        // UTF-8.
        Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
        if (charset == null) {
            charset = UTF8;
        }
        return charset;
    }

    /**
     * True for type "text" with any subtype, or a subtype containing form-urlencoded, json, xml or
     * html in any case. For example, "application/vnd.api+json" is true, "image/png" is false, and
     * null is false.
     */
    public static boolean isPlaintext(final MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        String subtype = mediaType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            if (subtype.contains("x-www-form-urlencoded") ||
                    subtype.contains("json") ||
                    subtype.contains("xml") ||
                    subtype.contains("html")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isShortContent(final long length) {
        // Unknown length (-1) and 0 both count as not short.
        return length > 0 && length < 4096;
    }

    private byte[] toByteArray(final InputStream in) throws IOException {
        // Reads until the end of the stream, holding every byte in memory.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        write(in, os);
        os.close();
        return os.toByteArray();
    }

    private void write(final InputStream in, final OutputStream out) throws IOException {
        byte[] buffer = new byte[1024 * 4];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * Carries three things back to intercept: the response to return (replaced when the body was
     * buffered), the formatted text, and any IOException to rethrow.
     */
    public static final class ResponseWithLog {
        private Response mResponse;
        private String mLogMessage;
        private IOException mError;

        private ResponseWithLog() {
        }
    }
}
