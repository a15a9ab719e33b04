/*
 * Holds the shared HTTP clients: one lazily built OkHttpClient and one Volley RequestQueue. Both
 * use the TLS socket factory from AppHurlStack.createSocketFactory and a hostname verifier that
 * defers to the platform default. The queue is created on the first getQueue or getDefaultQueue
 * call through VolleyQueueFactory. init(context) must run before that, because the factory places
 * its disk cache under the context's cache directory. Delivery goes through the ThreadPools fixed
 * pool instead of the main thread. Requests implementing RequestPreparable get prepare() just
 * before they are sent.
 */
package app.volley;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import app.threadpool.ThreadPools;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

public abstract class HttpClientHolder {
    public static class SystemHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The platform default is read at each check, so a later change to
            // HttpsURLConnection's default verifier takes effect here too.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    private static OkHttpClient client;

    /**
     * synchronized so concurrent first callers share one client. If the socket factory could not
     * be created, OkHttp keeps its own default.
     */
    public synchronized static OkHttpClient getClient() {
        if (client == null) {
            SSLSocketFactory sslSocketFactory = AppHurlStack.createSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory);
            }
            builder.hostnameVerifier(new SystemHostnameVerifier());
            client = builder.build();
        }

        return client;
    }

    public static class AppHurlStack extends HurlStack {
        public AppHurlStack() {
            // A null UrlRewriter means Volley uses request URLs unchanged.
            super(null, createSocketFactory());
        }

        /**
         * Returns null when TLS is unavailable or init fails. HurlStack then leaves HTTPS
         * connections on their default factory.
         */
        public static SSLSocketFactory createSocketFactory() {
            SSLSocketFactory sslSocketFactory = null;

            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // null trust managers: the platform's default certificate checks apply
                sslContext.init(null, null, new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            return sslSocketFactory;
        }

        @Override
        public HttpURLConnection createConnection(URL url) throws IOException {
            // Each HTTPS connection gets a new SystemHostnameVerifier, replacing whatever verifier
            // HurlStack left on it.
            HttpURLConnection urlConnection = super.createConnection(url);

            if (urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(new SystemHostnameVerifier());
            }

            return urlConnection;
        }

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
            // prepare() runs on the network thread immediately before the HTTP call, so anything
            // it changes is in place when the stack reads the request.
            if (request instanceof RequestPreparable) {
                ((RequestPreparable) request).prepare();
            }
            return super.executeRequest(request, additionalHeaders);
        }
    }

    public static class RequestQueueHolder {
        /**
         * Created once by getOrCreateQueue, which is synchronized on this holder.
         */
        private RequestQueue queue = null;
        private Context context = null;

        private RequestQueueHolder() {
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * Passed to the queue as its delivery executor. Null commands are dropped, and each
         * command fetches the pool from ThreadPools.getFixedPool() when it runs.
         */
        private Executor executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                if (command != null)
                    executorServiceOf(RequestQueueHolder.this).execute(command);
            }
        };

        public static ExecutorService executorServiceOf(RequestQueueHolder holder) {
            return holder.createExecutorService();
        }

        private ExecutorService createExecutorService() {
            return ThreadPools.getFixedPool();
        }

        public static RequestQueue queueFor(RequestQueueHolder holder) {
            return holder.getOrCreateQueue();
        }

        private synchronized RequestQueue getOrCreateQueue() {
            // The context is read only at creation, so a later setContext does not affect an
            // existing queue.
            if (queue == null)
                queue = VolleyQueueFactory.newQueue(getContext(), new AppHurlStack(), executor);

            return queue;
        }
    }

    /**
     * Holds only the context passed through init(), which stores the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static RequestQueueHolder queueHolder = new RequestQueueHolder();


    private HttpClientHolder() {

    }

    public static RequestQueue getDefaultQueue() {
        // getDefaultQueue and getQueue both return the same lazily created queue.
        return RequestQueueHolder.queueFor(queueHolder);
    }

    public static RequestQueue getQueue() {
        return RequestQueueHolder.queueFor(queueHolder);
    }

    public static void init(Context context) {
        // The application context is stored, so the holder does not keep the passed component
        // alive.
        queueHolder.setContext(context.getApplicationContext());
    }
}
