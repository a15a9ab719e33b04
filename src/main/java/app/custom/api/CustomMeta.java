/*
 * Read-only getters for an int code, a title, a label and a version name.
 */
package app.custom.api;

public interface CustomMeta {
    int getCode();
    String getTitle();
    String getLabel();
    String getVersionName();
}
