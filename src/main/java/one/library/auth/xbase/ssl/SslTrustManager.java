/*
 * Configures an OkHttp builder so that TLS connections accept any server certificate chain and any
 * host name. An SSLContext is initialized with a trust manager whose checks do nothing. The
 * context's socket factory and a second no-op trust manager are then handed to the builder, and
 * the host name verifier is replaced by one that returns true. If obtaining or initializing the
 * context fails, the exception is printed and the builder is left unchanged.
 */
package one.library.auth.xbase.ssl;

import android.annotation.SuppressLint;
import android.os.Build;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SslTrustManager {


    public static void trustAll(OkHttpClient.Builder builder){
        // Create a trust manager that does not validate certificate chains
        final TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    @SuppressLint("TrustAllX509TrustManager")
                    @Override
                    public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                    }

                    @SuppressLint("TrustAllX509TrustManager")
                    @Override
                    public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return null;
                    }
                }
        };

        // Install the all-trusting trust manager
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // Below SDK 21 an SSLSocketFactoryCompat built with null is used instead of the
            // context's factory. OkHttp takes an X509TrustManager alongside the factory; this one
            // reports an empty issuer array rather than null.
            builder.sslSocketFactory(Build.VERSION.SDK_INT < 21 ? new SSLSocketFactoryCompat(null) : sslSocketFactory, new X509TrustManager() {
                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                }

                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                }

                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[0];
                }
            });

            // Every host name passes, so a certificate issued for a different name is accepted as
            // well.
            builder.hostnameVerifier((hostName, session) -> true);

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();

        }
    }
}
