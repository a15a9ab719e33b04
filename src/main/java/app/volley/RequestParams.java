package app.volley;

import androidx.core.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * Ways to set a request body or its parameters.
 */
public interface RequestParams {

    /**
     * 提供自定义的请求的body数据。
     *
     * @param stringBody 自定义的请求的body为字符串
     */
    void setBody(String stringBody);

    /**
     * 添加请求参数
     *
     * @param key   参数名
     * @param value 参数值
     */
    void put(String key, String value);

    /**
     * 添加请求参数
     *
     * @param params 请求参数列表
     */
    void putAll(Map<String, String> params);

    /**
     * 添加请求参数
     *
     * @param pairs 请求参数列表
     */
    void putPairs(List<Pair<String, String>> pairs);
}
