/*
 * Turns a URL span into a link that opens its URL as a web page through LinkOpener, drawn in a
 * fixed colour without underline.
 */
package app.auth.login

import android.text.TextPaint
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.View
import androidx.annotation.ColorInt
import app.navigation.LinkOpener
import app.navigation.OpenMode

class TermsLinkSpan(url: String?, @field:ColorInt @param:ColorInt var mLinkColor: Int) :
    URLSpan(url) {
    override fun onClick(widget: View) {
        // An empty or null URL makes a click do nothing. Exceptions from opening the link are only
        // printed.
        if (TextUtils.isEmpty(url)) return;
        try {
            LinkOpener.openLinkWithRef(widget.context, url, OpenMode.MODE_WEB_PAGE, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.setColor(mLinkColor)
        ds.isUnderlineText = false;
    }
}
