/*
 * Puts together a cookie-style string that describes the app. create sets the product name and
 * version as the name and adds a fixed series of name/value entries, and callers may add more.
 * build hands everything to Cookie2.CookieBuilder and returns its printed result, with the value
 * given to create always first inside the parentheses.
 */
package app.web.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.web.AppConfig;
import app.http.cookie.Cookie2;

public class AppCookieBuilder {
   private List<Cookie2.CookieEntry> entries = new ArrayList();
   private String userAgent;
   private String value;

   private AppCookieBuilder(String value) {
      this.setValue(value);
   }

   public static AppCookieBuilder create(String value) {
      AppCookieBuilder builder = new AppCookieBuilder(value);
      // The leading space stays, so the built string starts with a space, then product/version.
      builder.setUserAgent(" " + AppConfig.productName + "/" + AppConfig.getAppVersion());
      builder.add("appFlavor", AppConfig.appFlavor);
      builder.add("channel", AppConfig.getChannelId());
      builder.add("productId", AppConfig.PRODUCT_ID);
      builder.addMaskedId(AppConfig.getAppPackageInfo().getDeviceId());
      builder.add("region", AppConfig.getAppPackageInfo().getRegion());
      // An entry without a separator is joined to the next one by a space only, giving a result
      // shaped like "(v; appFlavor/f; channel/c; productId/p; K1/x K2/y; region/r; language/l
      // VersionName/n)".
      builder.addEntry("language", AppConfig.getLanguage(), false);
      builder.add("VersionName", AppConfig.getAppPackageInfo().getVersionName());
      return builder;
   }

   public AppCookieBuilder add(@NonNull String name, String value) {
      this.addEntry(name, value, true);
      return this;
   }

   public AppCookieBuilder addEntry(@NonNull String name, String value, boolean addSeparator) {
      String separator = addSeparator ? ";" : null;
      // The text always holds the slash, so these entries are never empty and build never skips
      // them, even when value is empty.
      Cookie2.CookieEntry entry = new Cookie2.CookieEntry(name + "/" + value, separator);
      this.entries.add(entry);
      return this;
   }

   // Adds the id shortened to its last four characters, and to its first and last five.
   public AppCookieBuilder addMaskedId(String id) {
      String key = "ZGV2aWNlX2l";
      // Example: "ABCDEFGHIJKL" gives "IJKL" for the first entry and "ABCDEHIJKL" for the second.
      // An id of four characters or fewer is used whole for the first entry, and one of ten or
      // fewer is used whole for the second.
      String value = !TextUtils.isEmpty(id) && id.length() > 4 ? id.substring(id.length() - 4) : id;
      this.addEntry(key, value, false);
      key = "ZGV2aWNlX22";
      value = !TextUtils.isEmpty(id) && id.length() > 10 ? id.substring(0, 5) + id.substring(id.length() - 5) : id;
      this.add(key, value);
      return this;
   }

   /**
    * The second argument becomes the entry's separator, not part of its text, and name is printed
    * as given, without a slash.
    */
   public AppCookieBuilder addRaw(@NonNull String name, String value) {
      Cookie2.CookieEntry entry = new Cookie2.CookieEntry(name, value);
      this.entries.add(entry);
      return this;
   }

   public AppCookieBuilder setUserAgent(String userAgent) {
      this.userAgent = userAgent;
      return this;
   }

   public AppCookieBuilder setValue(String value) {
      this.value = value;
      return this;
   }

   public String build() {
      return (new Cookie2.CookieBuilder()).setName(this.userAgent).addPair(this.value, ";").addEntries(this.entries).build().toString();
   }
}
