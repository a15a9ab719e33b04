package app.util2

import app.sign.CryptoUtils
import com.dallerel.android.xlbasic.XLAuthClientManager

/**
 * Signs the parameters a page hands over (jsGetSign) the way the app signs its own requests.
 */
object WebSignUtils {

    /**
     * @param signParam the page's parameters as query text, "a=1&b=2"
     * @return the MD5 (hex) of the sorted name=value pairs followed by the app token's signing key
     */
    @JvmStatic
    fun sign(signParam: String): String {
        val signer = CryptoUtils(XLAuthClientManager.getInstance().getSignSecret() ?: "")
        return signer.signParams(signer.parseParams(signParam))
    }
}
