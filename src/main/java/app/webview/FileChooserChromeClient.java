/*
 * Abstract WebChromeClient that also implements DWebView.FileChooser, used as WebConfig's chrome
 * client.
 */
package app.webview;

import android.webkit.WebChromeClient;

import wendu.dsbridge.DWebView;

public abstract class FileChooserChromeClient extends WebChromeClient implements DWebView.FileChooser {
}
