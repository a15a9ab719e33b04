/*
 * Signs query parameters supplied by a page with the signer bound to the current auth session: the
 * text is parsed into pairs, then the pairs are signed.
 */
package app.util2

import com.dallerel.android.xlbasic.XLAuthClientManager

/**
 * Signs the parameters a page hands over (jsGetSign) the way the app signs its own requests.
 */
object WebSignUtils {

    /**
     * @param signParam the page's parameters as query text, "a=1&b=2"
     * @return the sign the app's request signer (the one jsSignAuthRequest's signUrl uses) gives these pairs
     */
    @JvmStatic
    fun sign(signParam: String): String {
        val signer = XLAuthClientManager.getInstance().getSession().getLocalBinding()
        return signer.signParams(signer.parseParams(signParam))
    }
}
