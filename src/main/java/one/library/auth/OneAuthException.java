/*
 * Sign-in error whose string code is the "501" prefix plus a provider suffix, "50102" for Facebook
 * and "50101" for Google, which OneAuth may follow with a Google status code. GOOGLE_CODE_CANCEL
 * is the Google status that OneAuth reports as a cancel rather than an error.
 */
package one.library.auth;

import androidx.annotation.Nullable;

public class OneAuthException extends Exception {

    // Facebook
    private static final String ONE_AUTH_ERROR_CODE = "501";
    public static final String ONE_AUTH_ERROR_CODE_FACEBOOK = ONE_AUTH_ERROR_CODE + "02";
    // GOOGLE
    public static final String ONE_AUTH_ERROR_CODE_GOOGLE = ONE_AUTH_ERROR_CODE +"01";
    public static final int GOOGLE_CODE_CANCEL = 12501;

    private String code = ONE_AUTH_ERROR_CODE;
    private String message = "";

    @Nullable
    @Override
    public String getMessage() {
        // Returns this class's own field, which setMessage can change apart from the message given
        // to the superclass.
        return message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 保持使用 OneAuthException(String code, String message)
     */
    private OneAuthException() {
    }

    public OneAuthException(String code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
