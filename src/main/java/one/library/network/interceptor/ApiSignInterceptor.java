/*
 * Adds a signature parameter to GET and POST requests. Parameters are gathered as key=value
 * strings from the URL query for GET, or for POST from form fields or the top-level keys of a JSON
 * body. getSign sorts them, joins them with &, appends the handler's SIGN_ID field and hashes the
 * result with the handler's apiSignHash. The result goes under the field named by SIGN_FIELD, or
 * "sign" by default. Other methods, and POST bodies that are neither form nor parsable JSON,
 * proceed unchanged.
 */
package one.library.network.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;

import one.library.network.OneNetwork;
import one.library.network.util.OneNetworkField;

import org.json.JSONObject;

/**
 * 参数签名
 */
public class ApiSignInterceptor implements Interceptor {

    /**
     * 预处理参数，将参数转化为 key=value 格式
     */
    private void addToParamsList(List<String> paramsList, String key, Object value) {
        // A null value becomes "key=".
        if (value == null) {
            paramsList.add(key + "=");
        } else if (value instanceof Double) {
            // A whole-valued Double is written as an integer, so 3.0 gives "key=3" while 2.5 gives
            // "key=2.5". A value outside int range, such as 1e10, fails the comparison and keeps
            // its Double text "key=1.0E10". Other number types use their own toString.
            double d = ((Double) value).doubleValue();
            int i = (int) d;
            if (i == d) {
                paramsList.add(key + "=" + i);
            } else {
                paramsList.add(key + "=" + value);
            }
        } else {
            paramsList.add(key + "=" + value);
        }
    }

    /**
     * Joins the original form and the sign form as old&new. For example, "a=1" plus "sign=x"
     * writes "a=1&sign=x" with length 3+1+8=12. When the old body's length is 0 or unknown (-1),
     * only the new body is written; the content type always comes from the old body.
     */
    private static RequestBody copyBody(final RequestBody oldBody, final RequestBody newBody) {
        if (oldBody != null) {
            return new RequestBody() {
                @Override
                public long contentLength() throws IOException {
                    if (oldBody.contentLength() > 0) {
                        return oldBody.contentLength() + 1 + newBody.contentLength();
                    }
                    return newBody.contentLength();
                }

                @Nullable
                @Override
                public MediaType contentType() {
                    return oldBody.contentType();
                }

                @Override
                public void writeTo(@NonNull BufferedSink sink) throws IOException {
                    if (oldBody.contentLength() > 0) {
                        oldBody.writeTo(sink);
                        sink.writeByte('&');
                    }
                    newBody.writeTo(sink);
                }
            };
        }
        return newBody;
    }

    /**
     * 获取sign
     */
    @NonNull
    private static String getSign(List<String> paramsList) {
        if (paramsList == null) {
            return "";
        }
        String sign = "";
        // Sorts the caller's list in place by the whole "key=value" string, so entries are ordered
        // by key and then by value. For example, ["b=2","a=1"] becomes "a=1&b=2&" followed by the
        // sign id.
        Collections.sort(paramsList);//排序

        StringBuilder paramsBuilder = new StringBuilder();
        for (int i = 0; i < paramsList.size(); i++) {
            paramsBuilder.append(paramsList.get(i));
            if (i != paramsList.size() - 1) {
                paramsBuilder.append("&");
            }
        }
        // With no parameters the hashed string is the sign id alone, with no leading &.
        if (paramsBuilder.length() > 0) {
            paramsBuilder.append("&");
        }
        paramsBuilder.append(OneNetwork.getInstance().getNetworkHandler().getFieldString(OneNetworkField.SIGN_ID));
        String nativeSign = OneNetwork.getInstance().getNetworkHandler().apiSignHash(paramsBuilder.toString());
        // A null hash leaves the signature as "", and that empty value is still added to the
        // request.
        if (nativeSign != null) {
            sign = nativeSign;
        }
        return sign;
    }

    @NonNull
    private String getSignField() {
        String signField = OneNetwork.getInstance().getNetworkHandler().getFieldString(OneNetworkField.SIGN_FIELD);
        if (!TextUtils.isEmpty(signField)) {
            return signField;
        }
        return "sign";
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        List<String> paramsList = new ArrayList<>();
        // Method names are compared ignoring case.
        if ("GET".equalsIgnoreCase(request.method())) {
            HttpUrl oldHttpUrl = request.url();
            Set<String> paramsSet = oldHttpUrl.queryParameterNames();
            for (String s : paramsSet) {
                // Each value of a repeated name becomes its own entry, using the decoded value. A
                // name given without any value yields null and so becomes "key=".
                if (oldHttpUrl.queryParameterValues(s) != null) {
                    for (Object v : oldHttpUrl.queryParameterValues(s)) {
                        addToParamsList(paramsList, s, v);
                    }
                }
            }
            String sign = getSign(paramsList);
            // addQueryParameter appends, so a parameter already present under the sign field name
            // stays and is itself part of the signed string.
            HttpUrl newHttpUrl = oldHttpUrl.newBuilder()
                    .addQueryParameter(getSignField(), sign)
                    .build();
            Request.Builder newBuilder = request.newBuilder();
            newBuilder.url(newHttpUrl);
            return chain.proceed(newBuilder.build());
        }

        if ("POST".equalsIgnoreCase(request.method())) {
            RequestBody requestBody = request.body();
            RequestBody newFormBody = null;
            // A POST without a body is signed over an empty list, i.e. the hash of the sign id
            // alone, and is sent as a form containing only the sign field.
            if (requestBody == null) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add(getSignField(), getSign(paramsList));
                newFormBody = formBuilder.build();
            } else if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                for (int i = 0; i < formBody.size(); i++) {
                    String key = formBody.name(i);
                    String value = formBody.value(i);
                    addToParamsList(paramsList, key, value);
                }
                //生成签名表单
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add(getSignField(), getSign(paramsList));
                newFormBody = formBuilder.build();
            } else {
                final MediaType mediaType = requestBody.contentType();
                // Only a subtype of exactly "json" is handled ("application/json; charset=utf-8"
                // qualifies). Other subtypes fall through, and the request is sent unchanged.
                if (mediaType != null && "json".equals(mediaType.subtype())) {
                    RequestBody newJsonBody = null;
                    try {
                        Buffer buffer = new Buffer();
                        requestBody.writeTo(buffer);
                        // The body is decoded, and later re-encoded, with the platform default
                        // charset.
                        String json = buffer.readString(Charset.defaultCharset());
                        JSONObject jsonObject = new JSONObject(json);
                        // Only top-level keys are signed; a nested object or array contributes its
                        // JSON text as the value.
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Object value = jsonObject.get(key);
                            addToParamsList(paramsList, key, value);
                        }
                        // put replaces any existing key with the sign field's name, although that
                        // key's old value was already added to the signed list.
                        jsonObject.put(getSignField(), getSign(paramsList));
                        final String newBodyJson = jsonObject.toString();
                        newJsonBody = new RequestBody() {
                            @Override
                            public MediaType contentType() {
                                return mediaType;
                            }

                            @Override
                            public long contentLength() throws IOException {
                                return newBodyJson.getBytes(Charset.defaultCharset()).length;
                            }

                            @Override
                            public void writeTo(@NonNull BufferedSink sink) throws IOException {
                                sink.writeString(newBodyJson, Charset.defaultCharset());
                            }
                        };
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (newJsonBody != null) {
                        Request.Builder newBuilder = request.newBuilder();
                        newBuilder.post(newJsonBody);
                        return chain.proceed(newBuilder.build());
                    }
                }
            }

            if (newFormBody != null) {
                Request.Builder newBuilder = request.newBuilder();
                // copyBody keeps the original form fields and appends the sign field after them.
                newBuilder.post(copyBody(requestBody, newFormBody));
                return chain.proceed(newBuilder.build());
            }
        }
        // Reached for methods other than GET and POST, for POST bodies that are neither form nor
        // handled JSON, and when JSON signing failed.
        return chain.proceed(request);
    }
}
