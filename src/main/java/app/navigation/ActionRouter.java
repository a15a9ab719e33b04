/*
 * Process-wide single instance holding at most one interceptor, which LinkOpener asks before
 * opening web-page or web-dialog links. A true return from intercept stops the default handling.
 */
package app.navigation;

import android.content.Context;

public class ActionRouter {


    public interface Interceptor2 {
        boolean intercept(Context context, int mode, app.navigation.RequestBuilder params);
    }

    /**
     * Null until setInterceptor runs. Each later call replaces the previous value, so only the
     * last interceptor set is consulted.
     */
    public Interceptor2 interceptor;

    public static app.navigation.ActionRouter getInstance() {
        return app.navigation.ActionRouter.InstanceHolder.INSTANCE;
    }

    public Interceptor2 getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(Interceptor2 interceptor) {
        this.interceptor = interceptor;
    }

    public static class InstanceHolder {
        public static app.navigation.ActionRouter INSTANCE = new app.navigation.ActionRouter();
        private InstanceHolder() { }
    }

    private ActionRouter() {
    }

}
