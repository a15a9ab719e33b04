/*
 * Integer link-opening modes read by LinkOpener.openLink.
 */
package app.navigation;

public interface OpenMode {
    int MODE_WEB_PAGE = 1;
    int MODE_WEB_DIALOG = 2;
    int MODE_BROWSER = 3;
}
