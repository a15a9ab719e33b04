/*
 * A do-nothing OneNetworkHandler that getNetworkHandler installs when no handler is supplied.
 * Every method returns null or false or has an empty body. Signing, host mapping, result
 * callbacks, log forwarding and field strings are therefore all left empty.
 */
package one.library.network;

import androidx.annotation.Nullable;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import one.library.network.util.OneNetworkField;

public class OneNetworkDefaultHandler implements OneNetworkHandler {
    @Override
    public String apiSignHash(String source) {
        return null;
    }

    @Override
    public Map<String, String> configHosts() {
        return null;
    }

    @Override
    public boolean isDev() {
        // Returning false makes new HttpClientConfig builders default to certificate verification
        // staying on.
        return false;
    }

    @Override
    public void onAfterInterceptor(OkHttpClient.Builder builder, int apiType, @Nullable String apiTag, @Nullable Object request) {
        //no op
    }

    @Override
    public void onApiResult(int apiType, @Nullable String apiTag, long costTime, @Nullable String content,@Nullable Request request,Response response) {
        //no op
    }

    @Override
    public void onPreInterceptor(OkHttpClient.Builder builder, int apiType, @Nullable String apiTag, @Nullable Object request) {
        //no op
    }

    @Override
    public boolean printLog(String tag, int level, String msg, Exception e) {
        return false;
    }

    @Nullable
    @Override
    public String getAnErrorTips(String message) {
        return null;
    }

    @Nullable
    @Override
    public String getFieldString(OneNetworkField field) {
        return null;
    }
}
