package com.rx2androidnetworking;

/**
 * Stand-in for Fast Android Networking's RxJava 2 entry (the library is not served): starts the request builders
 * the app uses.
 */
public final class Rx2AndroidNetworking {
    private Rx2AndroidNetworking() {
    }

    public static Rx2ANRequest.MultiPartBuilder upload(String url) {
        return new Rx2ANRequest.MultiPartBuilder(url);
    }
}
