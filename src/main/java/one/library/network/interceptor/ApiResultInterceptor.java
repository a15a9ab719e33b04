/*
 * Times each call and, when the response body is text-like or short, reads it into memory and
 * decodes it. The body text, timing, request and response go to the handler's onApiResult together
 * with the type and tag fixed at construction. The caller then receives a response rebuilt over
 * the buffered bytes, because the original body stream has been consumed.
 */
package one.library.network.interceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import one.library.network.OneNetwork;

public final class ApiResultInterceptor implements Interceptor {

    private int mApiType;
    private String mApiTag;

    public ApiResultInterceptor(final int apiType, final String apiTag) {
        mApiType = apiType;
        mApiTag = apiTag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String body = null;
        long startNs = System.nanoTime();
        Request request = chain.request();
        // The timing covers the rest of the chain and the network round trip only.
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        // The clone shares the original ResponseBody, so reading it consumes the real body.
        Response cloneResponse = response.newBuilder().build();
        ResponseBody responseBody = cloneResponse.body();
        Response resultResponse = response;
        if (responseBody != null) {
            if (ApiLoggerInterceptor.isPlaintext(responseBody.contentType())
                    || ApiLoggerInterceptor.isShortContent(responseBody.contentLength())) {
                // The same rule as the logger applies: a text-like type, or a declared length of 1
                // to 4095 bytes. Otherwise body stays null and the original response is returned
                // untouched.
                byte[] bytes = toByteArray(responseBody.byteStream());
                MediaType contentType = responseBody.contentType();
                body = new String(bytes, ApiLoggerInterceptor.getCharset(contentType));
                responseBody = ResponseBody.create(responseBody.contentType(), bytes);
                resultResponse = response.newBuilder()
                        .body(responseBody)
                        .build();
            }
        }
        // The handler receives the original response. When the body was buffered, that response's
        // stream is already consumed, and the text is available only through body.
        OneNetwork.getInstance().getNetworkHandler().onApiResult(mApiType, mApiTag, tookMs, body, request, response);
        return resultResponse;
    }

    private byte[] toByteArray(final InputStream in) throws IOException {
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
}
