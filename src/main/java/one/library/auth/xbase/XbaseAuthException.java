/*
 * An exception that carries a structured Error record of type, code, message, URL and details,
 * which getCode, getMessage and toString read. All public constructors chain to the five-argument
 * one; the OneAuth path is tagged Type.SDK with an empty URL, and the three-string path is tagged
 * Type.XBASE.
 */
package one.library.auth.xbase;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import library.common.annotations.Unzipper;

import java.util.ArrayList;
import java.util.List;

import one.library.auth.OneAuthException;
import one.library.auth.xbase.utils.GsonUtils;

public class XbaseAuthException extends Exception {
  /**
   * Built by concatenation as "50202"; callers append more digits, for example "50202" + "001" =
   * "50202001".
   */
  public static final String XBASE_ERROR_CODE_CLIENT = "502" + "02";
  public static final String XBASE_ERROR_CODE_XBASE = "502" + "01";
  private static final String XBASE_ERROR_CODE = "502";
  /**
   * Null only when the object comes from the private no-argument constructor, in which case
   * getCode, getMessage and toString return "".
   */
  private Error error = null;

  @SuppressWarnings("unused")
  private XbaseAuthException() {
  }

  public String getCode() {
    return error != null ? error.errorCode : "";
  }

  public Error getError() {
    return error;
  }

  /**
   * Reads the Error record instead of Throwable's stored message; for the public constructors the
   * two hold the same text.
   */
  @Override
  public String getMessage() {
    return error != null ? error.errorMessage : "";
  }

  @Unzipper
  @Override
  public String toString() {
    // Returns the Error as JSON, such as {"error_type":"XBASE","error_code":"50202001",...},
    // instead of the class name and message.
    return error != null ? GsonUtils.toJson(error) : "";
  }

  public XbaseAuthException(OneAuthException oneAuthException) {
    this(Type.SDK, oneAuthException.getCode(), oneAuthException.getMessage(), "");
  }

  public XbaseAuthException(String errorCode, String errorMessage, String errorUrl) {
    this(Type.XBASE, errorCode, errorMessage, errorUrl);
  }

  public XbaseAuthException(String errorType, String errorCode, String errorMessage, String errorUrl) {
    this(errorType, errorCode, errorMessage, errorUrl, null);
  }

  /**
   * details is assigned as given, so the four-argument path stores null in place of the field's
   * default empty list.
   */
  public XbaseAuthException(String errorType, String errorCode,
                            String errorMessage, String errorUrl,
                            List<JsonObject> details) {
    super(errorMessage);

    Error error = new Error();
    error.errorType = errorType;
    error.errorCode = errorCode;
    error.errorMessage = errorMessage;
    error.errorUrl = errorUrl;
    error.details = details;

    this.error = error;
  }

  public static class Error {
    @Expose
    @SerializedName("error_type")
    public String errorType = "";
    @Expose
    @SerializedName("error_code")
    public String errorCode = "";
    @Expose
    @SerializedName("error_msg")
    public String errorMessage = "";
    @Expose
    @SerializedName("error_url")
    public String errorUrl = "";
    @Expose
    @SerializedName("details")
    public List<JsonObject> details = new ArrayList<>();
  }

  public static class Type {
    public static String SDK = "SDK";
    public static String XBASE = "XBASE";
    public static String SERVER = "SERVER";
  }
}
