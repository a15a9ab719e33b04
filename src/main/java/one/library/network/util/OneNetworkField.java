/*
 * Keys for the strings the network handler looks up. They run from the log tag through the sign
 * fields to the cookie names.
 */
package one.library.network.util;

/**
 * Names of the strings the network handler supplies (OneNetworkHandler.getFieldString): the log tag, the sign
 * fields and the cookie names.
 */
public enum OneNetworkField {
    LOG_TAG,
    SIGN_ID,
    SIGN_FIELD,
    COOKIES,
    COOKIE_ORIGIN,
    COOKIE_USERID,
    COOKIE_SESSIONID,
    COOKIE_APPID,
    COOKIE_APPNAME,
    COOKIE_DEVICEID,
    COOKIE_CREDITKEY
}
