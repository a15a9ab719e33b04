/*
 * Runs a request description on OkHttp: execute builds the request, copies the headers, derives a
 * client from HttpClientHolder's with connect and read timeouts set to timeout, and enqueues it
 * through Firebase's performance wrapper. The response callback writes the body to filePath when a
 * download callback is set, then reads it as text for handleResponse, while transport failures go
 * to deliverResult.
 */
package app.webview.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.storage2.FileUtils;
import app.volley.HttpClientHolder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpRequest extends JsHttpClient.RequestBuilder {
    private static final String TAG = "JsHttpRequestImpl";

    private OkHttpRequest(String url) {
        this.url = url;
    }

    public static JsHttpClient.RequestBuilder createGet(String url) {
        return new OkHttpRequest(url).setMethod("GET");
    }

    @Override
    public void execute() {
        Request.Builder builder = null;
        try {
            RequestBody body = null;
            // An empty body means no request body at all; a non-empty one is sent with no content
            // type.
            if (!TextUtils.isEmpty(this.body)) {
                body = RequestBody.create(null, this.body);
            }
            // Any exception here, such as a malformed URL or a GET carrying a body (setBody("x")
            // after createGet), leaves builder null and is reported as ret -2 with
            // "ParameterError".
            builder = new Request.Builder().url(url).method(method.toUpperCase(), body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(builder == null) {
            deliverResult(-2, 0, null, "ParameterError");
            return;
        }

        for (String key : headers.keySet()) {
            try{
                // A header OkHttp rejects is skipped and the others are still sent.
                builder.addHeader(key, headers.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        OkHttpClient.Builder clientBuilder = HttpClientHolder.getClient().newBuilder();
        OkHttpClient client = clientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS)
                                           .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                                           .build();
        Call call = client.newCall(builder.build());
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                deliverResult(-1, 0, null, "IOException: " + e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                int code = response.code();
                // Only exactly 200 counts as success, so 201 or 204 give ret -1 with the real
                // code.
                int ret = 200 == code ? 0 : -1;
                ResponseBody body = response.body();
                if (downloadCallback != null) {
                    // The download callback fires even when nothing was written, because of a null
                    // body or an empty filePath, always with an empty description, and then cache
                    // cleanup is requested.
                    if (body != null && !TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        FileUtils.copyStreamToFile(body.byteStream(), filePath);
                    }
                    downloadCallback.onFileResult(ret, code, filePath, "");
                    JsHttpClient.HttpCache.cleanupIfDue();
                }
                String body2 = body != null ? body.string() : "";
                handleResponse(ret, code, body2);
            }
        });
    }
}
