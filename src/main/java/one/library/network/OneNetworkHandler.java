/*
 * Callbacks that OneNetwork and HttpClientConfig consult to customise networking. getClient calls
 * onPreInterceptor before adding built-in interceptors and onAfterInterceptor just before
 * building. isDev supplies each new HttpClientConfig.Builder's default for certificate trust.
 */
package one.library.network;

import androidx.annotation.Nullable;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import one.library.network.util.OneNetworkField;

public interface OneNetworkHandler {

    /**
     * 请求签名算法
     */
    String apiSignHash(String content);

    /**
     * 主机映射配置
     */
    Map<String, String> configHosts();

    /**
     * Read once each time an HttpClientConfig.Builder is created, as that builder's default for
     * trustSsl.
     */
    boolean isDev();

    /**
     * 在拦截器添加完成之后、客户端构建之前调用，可以在这里修改一些参数
     *
     * @param apiTag 当手动设置{@link HttpClientConfig}时，传递tag有效
     * @param request 当手动设置{@link HttpClientConfig}时，传递的对象有效
     */
    void onAfterInterceptor(OkHttpClient.Builder builder, int apiType, @Nullable String apiTag, @Nullable Object request);

    /**
     * @param apiType 当前接口的类型
     * @param apiTag  接口tag，用于标识当前接口
     * @param costTime 当前接口请求消耗的总时间
     * @param respStr  当前接口返回的数据
     * @param request 当前接口的请求
     * @param response 当前接口的返回
     */
    void onApiResult(int apiType, @Nullable String apiTag, long costTime, @Nullable String respStr, @Nullable Request request, Response response);

    /**
     * 在添加拦截器之前被调用，可以在这里声明拦截器。
     *
     * @param builder http客户端的构造器
     * @param apiType 接口的类型
     * @param apiTag 接口的标签
     * @param request 接口的请求对象
     */
    void onPreInterceptor(OkHttpClient.Builder builder, int apiType, @Nullable String apiTag, @Nullable Object request);

    /**
     * 日志输出回调
     */
    boolean printLog(String tag, int level, String msg, Exception e);

    /**
     * May return null. The default handler always does.
     */
    @Nullable
    String getAnErrorTips(String message);
    /**
     * 获取一些常用的字符串
     */
    @Nullable
    String getFieldString(OneNetworkField field);
}
