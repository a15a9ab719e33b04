package com.rx2androidnetworking;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for Fast Android Networking's RxJava 2 request (the library is not served): a multipart POST sent with
 * OkHttp when the Single is subscribed; the body is parsed with the parser set on AndroidNetworking. Failures come
 * as ANError: no answer "connectionError", an HTTP error "responseFromServerError", a bad body "parseError".
 */
public class Rx2ANRequest {
    private final String url;
    private final OkHttpClient client;
    private final RequestBody body;

    private Rx2ANRequest(MultiPartBuilder builder) {
        url = builder.url;
        // Without a client set, each request builds a new OkHttpClient of its own, whereas the
        // library falls back to the shared client given to AndroidNetworking.initialize.
        client = builder.client != null ? builder.client : new OkHttpClient();
        body = builder.form.build();
    }

    public <T> Single<T> getObjectSingle(Class<T> type) {
        return Single.fromCallable(() -> {
            String text;
            int code;
            try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                code = response.code();
                text = response.body() != null ? response.body().string() : "";
            } catch (IOException e) {
                throw new ANError(0, "connectionError", null, e);
            }
            if (code >= 400) {
                throw new ANError(code, "responseFromServerError", text, null);
            }
            try {
                T result = type.cast(AndroidNetworking.getParserFactory().getObject(text, type));
                if (result == null) {
                    throw new IllegalStateException("empty body");
                }
                return result;
            } catch (RuntimeException e) {
                throw new ANError(code, "parseError", text, e);
            }
        });
    }

    public static class MultiPartBuilder {
        private final String url;
        private final MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        private OkHttpClient client;

        MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /** Each field of the object (as the parser writes it) becomes a form field. */
        public MultiPartBuilder addMultipartParameter(Object object) {
            for (Map.Entry<String, String> e : AndroidNetworking.getParserFactory().getStringMap(object).entrySet()) {
                addMultipartParameter(e.getKey(), e.getValue());
            }
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            form.addFormDataPart(key, value);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            form.addFormDataPart(key, file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            return this;
        }

        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }
}
