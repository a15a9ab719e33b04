/*
 * Supplies the country code and optional language that CommonHeaders sends.
 */
package app.net.headers;

public interface LocaleInfo {
    String getCountryCode();
    String getLanguage();
}
