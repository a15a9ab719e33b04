/*
 * Static helpers that convert between HTTP method names and Volley's Request.Method codes, and log
 * how long response delivery took. parseMethodOrDefault builds its name table on first use.
 * methodName maps codes back to the names that HttpRequest puts into signatures.
 */
package app.net.request;

import android.os.SystemClock;

import com.android.volley.Request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.log.Logger2;
import app.sysutil.ActivityUtils;

public class RequestMethods {
    /**
     * Null until the first parse, then read-only.
     */
    private static Map<String, Integer> methodCodes;

    private static Map<String, Integer> createMethodCodes() {
        Map<String, Integer> methods = new HashMap<>();
        methods.put("GET", Request.Method.GET);
        methods.put("POST", Request.Method.POST);
        methods.put("PUT", Request.Method.PUT);
        methods.put("DELETE", Request.Method.DELETE);
        methods.put("HEAD", Request.Method.HEAD);
        methods.put("OPTIONS", Request.Method.OPTIONS);
        methods.put("TRACE", Request.Method.TRACE);
        methods.put("PATCH", Request.Method.PATCH);
        return methods;
    }

    public static void logDeliveryCost(String url, long t) {
        // Difference in elapsed realtime in ms: a start of 1000 and a current value of 1012 logs
        // "costTime:12ms", with the main-thread prefix when delivery ran there.
        long costTime = SystemClock.elapsedRealtime() - t;
        boolean isMainThread = ActivityUtils.isMainThread();
        if (costTime >= 0) {
            Logger2.warn("BaseRequest", (isMainThread ? "In main thread " : "")
                    + "deliverResponse costTime:" + costTime + "ms" + ", url = " + url);
        }
    }

    public static int parseMethod(String method) {
        return parseMethodOrDefault(method, Request.Method.GET);
    }

    public static int parseMethodOrDefault(String method, int def) {
        // Matching ignores case, so "post" gives Method.POST; a null name throws
        // NullPointerException here.
        method = method.toUpperCase();
        if (methodCodes == null) {
            methodCodes = Collections.unmodifiableMap(createMethodCodes());
        }
        Integer code = methodCodes.get(method);
        // Unknown names such as "CONNECT" give def, which is GET when called through parseMethod.
        return code == null ? def : code;
    }

    public static String methodName(int method) {
        switch (method) {
            case Request.Method.GET:
                return "GET";
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            case Request.Method.HEAD:
                return "HEAD";
        }
        // Codes without a case here, such as Method.PATCH, give an empty string.
        return "";
    }
}
