/*
 * Keeps a lazily created singleton, which registers itself in the global context when first built,
 * and a static service that init fills from the given store factory or a default one; getService
 * returns null until init runs.
 */
package network.auth;

import app.context.GlobalContext;
import app.api.resolve.AuthNetworkBase;
import app.network3.StoreFactory;

import okhttp3.OkHttpClient;

public class AuthSdk {

    private static AuthNetworkBase service;

    private AuthSdk() {
        GlobalContext.getInstance().put(AuthSdk.class, this);
    }

    public static AuthSdk getInstance() {
        return Holder.INSTANCE;
    }

    public static void init(StoreFactory factory) {
        OkHttpClient client = new OkHttpClient();

        StoreFactory f = factory;
        if (f == null) {
            f = new StoreFactory();
        }
        service = f.newRequest();
    }

    public static AuthNetworkBase getService() {
        return service;
    }

    public static class Holder {

        public static final AuthSdk INSTANCE = new AuthSdk();

    }

}
