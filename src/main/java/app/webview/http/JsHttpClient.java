/*
 * Describes HTTP requests for a web view bridge and sends them through one of two engines, with
 * newGetRequest giving an OkHttp-backed builder and newVolleyGetRequest a Volley-backed one, both
 * starting as GET. Callers fill the shared fields through the chained setters and pass the builder
 * to dispatch, which fills in this client's queue when the builder has none and then calls the
 * subclass's execute. Subclasses report back through handleResponse, which decrypts
 * custom-encrypted bodies, or through deliverResult, which also notifies a download callback.
 * HttpCache chooses the folder that createCacheFile names files in, and deletes files there that
 * are older than five minutes at most once per thirty seconds.
 */
package app.webview.http;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.CallSuper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.api.resolve.AuthNetworkBase;
import app.context.GlobalContext;
import app.core.crypto.AesUtil;
import app.hash.HashUtils;
import app.log.Logger2;
import one.library.framework.utils.Checker;
import app.threadpool.ThreadPools;

import org.json.JSONObject;

public class JsHttpClient {
    /**
     * 用于调试
     */
    public static final String TAG = "JsHttpClient";
    public static final String USER_AGENT = "User-Agent";
    public static final String REFERER = "Referer";
    public static final String COOKIE = "Cookie";
    /**
     * 用于网络请求
     */
    private AuthNetworkBase requestQueue;

    /**
     * Receives text results from handleResponse or deliverResult; when custom decryption throws it
     * gets ret -1, code 999 and a null body whatever the real status was.
     */
    public interface ResponseListener2 {
        /**
         * Called when a response is received.
         * @param ret 0代表成功，其余失败。
         * @param code 真实的http的code值
         */
        void onResult(int ret, int code, String body);
    }

    public interface DownloadCallback {
        /**
         * Called when a response is received.
         * @param ret 0代表成功，其余失败。
         * @param code 真实的http的code值
         * @param filePath 下载文件的存储路径
         * @param desc 错误描述信息。为""时表示无错误描述信息。
         */
        void onFileResult(int ret, int code, String filePath, String desc);
    }

    public static File createCacheFile(String url){
        // The name joins the MD5 hex of the URL with the wall-clock millis, as in
        // "http_<md5>_<millis>"; neither the file nor its folder is created here.
        String cacheName = "http_" + HashUtils.md5HexString(url) + "_" + System.currentTimeMillis();
        return new File(getCacheDir2(), cacheName);
    }

    /**
     * lastCleanupTime is static and shared by every caller, and it holds elapsedRealtime, so
     * changes to the wall clock do not shift the thirty-second interval.
     */
    public static class HttpCache{
        /** 清理间隔时长(毫秒) */
        private static final long CLEAN_INTERVAL = 30 * 1000;
        /** 缓存文件超时时长(毫秒), 5分钟 */
        private static final long CACHE_TIMEOUT = 5 * 60 * 1000;
        /** 上次清理时间, 毫秒 */
        private static long  lastCleanupTime = 0;

        public static long getLastCleanupTime() {
            return lastCleanupTime;
        }

        public static void cleanup() {
            deleteExpiredFiles();
        }

        public static File getCacheDirectory() {
            File cacheRoot = null;
            // External cache is tried when storage is mounted or built in; getExternalCacheDir can
            // still return null, which the next check covers.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                cacheRoot = GlobalContext.getApplicationContext().getExternalCacheDir();
            }
            if (cacheRoot == null) {
                cacheRoot = GlobalContext.getApplicationContext().getCacheDir();
            }
            return new File(cacheRoot, "JsHttp");
        }

        /** 定时清除过期的文件 */
        public static void cleanupIfDue() {
            // The interval check runs inside the submitted task, so each call submits a task even
            // when it then skips.
            ThreadPools.execute2(new Runnable() {
                @Override
                public void run() {
                    // 在清理间隔期内, 则跳过
                    if (lastCleanupTime > 0 && SystemClock.elapsedRealtime() - lastCleanupTime < CLEAN_INTERVAL) {
                        return;
                    }
                    // Stamped before cleaning, so tasks that start during a long cleanup see a
                    // recent time and skip.
                    lastCleanupTime = SystemClock.elapsedRealtime();
                    cleanup();
                }
            });
        }

        /**
         * Age is the wall-clock now minus lastModified, so a file written six minutes ago (360000
         * > 300000 ms) is deleted; subfolders are left alone, and synchronized keeps two sweeps
         * from overlapping.
         */
        private static synchronized void deleteExpiredFiles() {
            File cacheDir = getCacheDirectory();
            if (!cacheDir.exists()) {
                return;
            }
            File[] files = cacheDir.listFiles();
            if (files == null || files.length <= 0) {
                return;
            }
            long now = System.currentTimeMillis();
            for (File file : files) {
                if (file.isFile() && (now - file.lastModified() > CACHE_TIMEOUT)) {
                    file.delete();
                }
            }
        }
    }

    public static File getCacheDir2() {
        return HttpCache.getCacheDirectory();
    }

    public static RequestBuilder newGetRequest(String url) {
        return OkHttpRequest.createGet(url);
    }

    public static RequestBuilder newVolleyGetRequest(String url) {
        return VolleyRequest.createGet(url);
    }

    /**
     * 记录请求参数
     */
    public static abstract class RequestBuilder {
        /** 加密数据类型 */
        public static final int ENCRYPT_NONE = 0;
        /** 自定义加密 */
        public static final int ENCRYPT_CUSTOM = 1;
        /** 请求url */
        public String url;
        /** 请求方法 */
        public String method;
        /** 数据加密类型 */
        public int encryptType = ENCRYPT_NONE;
        /** 请求header的参数列表 */
        public HashMap<String, String> headers = new HashMap<>();
        /** 文件下载保存路径 */
        public String filePath;
        /** 请求超时时长,毫秒 */
        public int timeout = 30 * 1000;
        /** 请求提交的参数内容 */
        public String body;
        /** 网络请求队列 */
        public AuthNetworkBase queue;
        /** 请求结果监听 */
        public ResponseListener2 listener;
        /** 文件下载结果监听 */
        public JsHttpClient.DownloadCallback downloadCallback;

        @Override
        public String toString() {
            return "RequestBuilder{" +
                    "mUrl='" + url + '\'' +
                    ", mMethod='" + method + '\'' +
                    ", mDataEncryptType='" + encryptType + '\'' +
                    ", mHeaders=" + headers +
                    ", mTimeout=" + timeout +
                    ", mBodyContent='" + body + '\'' +
                    '}';
        }

        /**
         * A pair with a null or empty key or value is dropped silently; an existing key is
         * overwritten.
         */
        public RequestBuilder addHeader(String key, String value) {
            if(!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)){
                headers.put(key, value);
            }
            return this;
        }

        /**
         * Copies every entry without addHeader's empty check and replaces existing keys.
         */
        public RequestBuilder addHeaders(Map<String, String> heads) {
            headers.putAll(heads);
            return this;
        }

        public boolean hasHeader(String key) {
            return headers.containsKey(key);
        }

        /**
         * Called from the task that dispatch submits; results reach listeners only through
         * handleResponse or deliverResult.
         */
        public abstract void execute();

        /**
         * Does nothing without a listener and never calls the download callback. With
         * ENCRYPT_CUSTOM the body is parsed as JSON, and only when its ret field is 0 is it
         * replaced by the AES-decrypted data field, so {"ret":0,"data":X} yields decrypt(X), while
         * {"ret":2} or an empty body passes on unchanged.
         */
        @CallSuper
        public void handleResponse(int ret, int code, String body) {
            if (listener == null) {
                return;
            }

            if (JsHttpClient.RequestBuilder.ENCRYPT_CUSTOM == encryptType) {
                try {
                    if(!Checker.isEmpty(body)) {
                        JSONObject jsonObject = new JSONObject(body);
                        // A missing or non-numeric ret reads as -1, which leaves the body as
                        // received.
                        int ret2 = jsonObject.optInt("ret", -1);
                        if (0 == ret2) {
                            body = AesUtil.decrypt(jsonObject.optString("data"));
                        }
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "Decrypt Exception" + e.getLocalizedMessage());
                    // Invalid JSON or a failed decryption replaces the caller's ret and code with
                    // -1 and 999.
                    listener.onResult(-1, 999, null);
                    return;
                }

                listener.onResult(ret, code, body);
            } else {
                listener.onResult(ret, code, body);
            }
        }

        @CallSuper
        public void deliverResult(int ret, int code, String body, String descrip) {
            if (listener != null) {
                listener.onResult(ret, code, body);
            }
            if (downloadCallback != null) {
                downloadCallback.onFileResult(ret, code, filePath, descrip);
            }
        }

        /** 设置请求的参数内容 */
        public RequestBuilder setBody(String params) {
            // The mode is read at call time, so setEncryptType must come first; if encryption
            // throws, body keeps its previous value, which is null on a new builder.
            if (JsHttpClient.RequestBuilder.ENCRYPT_CUSTOM == encryptType) {
                try {
                    body = AesUtil.encrypt(params);
                } catch (Exception e) {
                    Logger2.debug(TAG, "Encrypt Exception:" + e.getLocalizedMessage());
                }
            } else if (JsHttpClient.RequestBuilder.ENCRYPT_NONE == encryptType){
                body = params;
            } else {
                body = params;
            }
            return this;
        }

        /**
         * Changing this after setBody does not re-encrypt the stored body, but handleResponse will
         * still try to decrypt responses.
         */
        public void setEncryptType(int encryptType) {
            this.encryptType = encryptType;
        }

        /** 设置请求方法 */
        public RequestBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public AuthNetworkBase getQueue() {
            return queue;
        }

        public RequestBuilder setQueue(AuthNetworkBase queue) {
            this.queue = queue;
            return this;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public RequestBuilder setDownloadCallback(JsHttpClient.DownloadCallback downloadCallback) {
            this.downloadCallback = downloadCallback;
            return this;
        }

        public RequestBuilder setListener(ResponseListener2 listener) {
            this.listener = listener;
            return this;
        }

        /** 设置超时时长,毫秒 */
        public RequestBuilder setTimeout(int timeout) {
            // OkHttpRequest uses this for connect and read timeouts as given, while VolleyRequest
            // replaces zero or negative with Volley's default.
            this.timeout = timeout;
            return this;
        }

        /** 设置请求url */
        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** 取得url */
        public String getUrl(){
            return this.url;
        }
    }

    public void dispatch(final RequestBuilder request) {
        // Returns at once, and the queue fallback and execute both happen inside the task handed
        // to ThreadPools.execute2.
        ThreadPools.execute2(new Runnable() {
            @Override
            public void run() {
                if (request.getQueue() == null) {
                    request.setQueue(JsHttpClient.this.getRequestQueue());
                }
                request.execute();
            }
        });
    }

    public AuthNetworkBase getRequestQueue() {
        return requestQueue;
    }

    public void setRequestQueue(AuthNetworkBase requestQueue) {
        this.requestQueue = requestQueue;
    }
}
