/*
 * Base web handler that answers synchronous page calls and holds a listener, a network client and
 * a URL provider, each set from outside.
 */
package app.web.bridge;

import android.content.Context;

import app.api.resolve.AuthNetworkBase;
import app.custom.api.CustomProvider;
import app.res.BaseWebHandler;
import app.res.BridgeOptions;
import app.res.JsResult;

public abstract class BaseBridge extends BaseWebHandler {
   private CustomProvider listener;
   private AuthNetworkBase client;
   private UrlProvider urlProvider = new UrlProvider();

   public BaseBridge(Context context) {
      super(context);
   }

   public AuthNetworkBase getClient() {
      return this.client;
   }

   public void setListener(CustomProvider listener) {
      this.listener = listener;
   }

   public void setUrlProvider(UrlProvider urlProvider) {
      this.urlProvider = urlProvider;
   }

   public void setClient(AuthNetworkBase client) {
      this.client = client;
   }

   @Override
   public String callSync(String key, String arg) {
      if (UrlProvider.CLIENT_URL_KEY.equals(key)) {
         UrlProvider provider = this.urlProvider;
         if (provider != null) {
            return provider.resolve(arg);
         }
      }
      if (JsResult.isSyncCall(key)) {
         JsResult rslt = new JsResult(key, arg);
         if (handleRequest(rslt)) {
            return rslt.getResult() == null ? "" : String.valueOf(rslt.getResult());
         }
      }
      return BrowserJsHandler.readDownloadResult(key, arg);
   }

   public CustomProvider getListener() {
      return this.listener;
   }

   public BaseBridge(Context context, BridgeOptions bridgeOptions) {
      super(context, bridgeOptions);
   }
}
