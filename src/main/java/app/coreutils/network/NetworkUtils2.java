/*
 * Reads connectivity from ConnectivityManager's active NetworkInfo and the local address from
 * java.net interfaces. Every connectivity query goes through activeNetwork, which turns a null
 * context, a missing service or a missing permission into null, so the public methods answer false
 * or "none" instead of throwing.
 */
package app.coreutils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's network state: connected or not, the kind of network, the local IP address.
 */
public final class NetworkUtils2 {
    /**
     * Returned when offline and when a connected network reports no type name.
     */
    public static final String ALIAS_NONE = "none";

    private NetworkUtils2() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** True when a network is up (it may still be connecting). */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /** True when a network is connected and can carry data. */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", "ethernet", another type's lower-case name, or "none" when offline. */
    public static String getNetworkAlias(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return ALIAS_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return info.getTypeName() == null ? ALIAS_NONE : info.getTypeName().toLowerCase();
        }
    }

    /**
     * Gives the same result as getNetworkAlias.
     */
    public static String getAlias(Context context) {
        return getNetworkAlias(context);
    }

    /** The first IPv4 address of an interface that is up and not loopback; "" when there is none. */
    public static String getIpAddress(Context context) {
        try {
            // Returns the first match in the order the system lists interfaces, so with Wi-Fi and
            // mobile both up the answer depends on that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are passed over; only IPv4 counts.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces to read
        }
        // Reached when no address fits, when reading the interfaces fails, or when
        // getNetworkInterfaces gives null and Collections.list throws a NullPointerException on
        // it.
        return "";
    }
}
