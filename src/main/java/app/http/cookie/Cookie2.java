/*
 * Parses and builds text made of tokens, where each token may carry a parenthesised part, such as
 * "app/1.0 (a; b)". parse splits such text into Cookie2 objects with one shared regular
 * expression. toString joins a name and its value back together with one space. CookieBuilder puts
 * a value together from CookieEntry items, and each item's separator is written only when a later
 * non-empty item follows.
 */
package app.http.cookie;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Cookie2 {
   private String name;
   private String value;
   private static Pattern pattern;

   public Cookie2(@NonNull String name, String value) {
      this.name = name;
      this.value = value;
   }

   // Splits the text into tokens, each optionally followed by a space and a parenthesised part.
   public static List<Cookie2> parse(String content) {
      if (TextUtils.isEmpty(content)) {
         return Collections.emptyList();
      } else {
         if (pattern == null) {
            // Group 1 is a run of non-space characters, and group 2 is a parenthesised part after
            // exactly one space, or null. Example: "app/1.0 (a; b) web/2" gives ("app/1.0", "(a;
            // b)") and ("web/2", null). With two spaces before "(", the bracket text instead
            // becomes separate tokens "(a;" and "b)".
            pattern = Pattern.compile("([^\\s]+)(?:\\s(\\([^)]*\\)))?");
         }
         Matcher matcher = pattern.matcher(content);
         List<Cookie2> list = new ArrayList();
         while(matcher.find()) {
            String name = matcher.group(1);
            String value = matcher.group(2);
            list.add(new Cookie2(name, value));
         }
         // Text of only whitespace matches nothing and returns the immutable empty list, as null
         // or empty input does.
         return list.isEmpty() ? Collections.emptyList() : list;
      }
   }

   public String getName() {
      return name;
   }

   public String getValue() {
      return value;
   }

   @Override
   public String toString() {
      return this.name + (TextUtils.isEmpty(this.value) ? "" : " " + this.value);
   }

   public static class CookieBuilder {
      private List<CookieEntry> entries = new ArrayList();
      private String name;

      public CookieBuilder addEntry(@NonNull CookieEntry entry) {
         this.entries.add(entry);
         return this;
      }

      public CookieBuilder addValue(@NonNull String value) {
         return this.addPair(value, null);
      }

      public CookieBuilder addPair(@NonNull String name, String value) {
         return this.addEntry(new CookieEntry(name, value));
      }

      public CookieBuilder addEntries(@NonNull List<CookieEntry> cookieList) {
         this.entries.addAll(cookieList);
         return this;
      }

      // Joins the non-empty entries in parentheses; each entry's separator goes before the next one.
      public Cookie2 build() {
         // Example: entries A with separator ";", B with none, and C give "(A; B C)". A's ";" goes
         // before B, B adds nothing before C, and a space comes before every entry from the second
         // on. The last entry's separator is never written. Empty entries are skipped together
         // with their separators. If every entry is empty, the value is "()".
         StringBuilder builder = new StringBuilder(512);
         if (!this.entries.isEmpty()) {
            builder.append("(");
            String separator = null;
            int i = 0;
            for(int j = 0; j < this.entries.size(); j++) {
               CookieEntry entry = this.entries.get(j);
               if (!entry.isValueEmpty()) {
                  i++;
                  if (!TextUtils.isEmpty(separator)) {
                     builder.append(separator);
                  }
                  if (i > 1) {
                     builder.append(" ");
                  }
                  separator = entry.separator;
                  builder.append(entry.toString());
               }
            }
            builder.append(")");
         }
         return new Cookie2(this.name, builder.toString());
      }

      public CookieBuilder setName(String name) {
         this.name = name;
         return this;
      }

      public CookieBuilder setNameParts(String product, String version) {
         // ("app", "1.0") gives the name "app/1.0".
         return this.setName(product + "/" + version);
      }
   }

   /**
    * One item of a built value: value is the printed text, and separator is written before the
    * next non-empty item, never after the last one.
    */
   public static class CookieEntry {
      public String value;
      public String separator;

      public CookieEntry(String value, String separator) {
         this.value = value;
         this.separator = separator;
      }

      public boolean isValueEmpty() {
         return TextUtils.isEmpty(this.value);
      }

      @Override
      public String toString() {
         return this.value == null ? "" : this.value;
      }
   }
}
