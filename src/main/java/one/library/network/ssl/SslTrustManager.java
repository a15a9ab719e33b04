/*
 * Configures an OkHttp builder so TLS connections accept any certificate chain and any host name.
 * Both trust managers leave their check methods empty, and the host name verifier always returns
 * true. The first trust manager initialises an SSLContext whose socket factory is installed
 * together with the second one; below API 21, an SSLSocketFactoryCompat built with null is
 * installed instead. If the SSL context cannot be created or initialised, the exception is only
 * printed and the builder keeps its previous settings.
 */
package one.library.network.ssl;

import android.annotation.SuppressLint;
import android.os.Build;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import one.library.auth.xbase.ssl.SSLSocketFactoryCompat;

public class SslTrustManager {

    public static void trustAll(OkHttpClient.Builder builder) {

        final X509TrustManager trustManager = new X509TrustManager() {

            @SuppressLint("TrustAllX509TrustManager")
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @SuppressLint("TrustAllX509TrustManager")
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        };

        try {

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            final SSLSocketFactory ssf = sslContext.getSocketFactory();
            // OkHttp takes the factory and trust manager as a pair. The second manager differs
            // from the first only in returning an empty issuer array rather than null.
            builder.sslSocketFactory(Build.VERSION.SDK_INT < 21 ? new SSLSocketFactoryCompat(null) : ssf,
                    new X509TrustManager() {

                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {

                }

                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {

                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            });

            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }
}
