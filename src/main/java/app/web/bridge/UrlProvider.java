/*
 * Answers named URL lookups for the page: only "api_base_url" maps to ApiPath.getBaseUrl(), and
 * any other, null or empty name returns "".
 */
package app.web.bridge;

import android.text.TextUtils;

import app.api.ApiPath;

public class UrlProvider {
   public static final String CLIENT_URL_KEY = "client_url";
   private static final String API_BASE_URL_KEY = "api_base_url";

   public String resolve(String name) {
      if (TextUtils.isEmpty(name)) {
         return "";
      }
      if (API_BASE_URL_KEY.equals(name)) {
         return ApiPath.getBaseUrl();
      }

      return "";
   }
}
