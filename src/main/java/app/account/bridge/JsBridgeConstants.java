/*
 * Holds the method names pages use to call the bridge, plus the broadcast action and the
 * synchronous call prefix. JsInterface switches on these names in dispatch and handleSyncRequest.
 */
package app.account.bridge;

import app.web.bridge.BridgeMethods;

public abstract class JsBridgeConstants implements BridgeMethods {

    /**
     * Names are matched by exact string comparison. The names accepted for asynchronous calls are
     * also listed literally in the JsInterface constructor, so a value changed here must be
     * changed there too.
     */
    public static final String CHANGE_APP_LANGUAGE = "xlChangeAppLanguage";
    public static final String CHECK_APP_UPDATE = "xlCheckAppUpdate";
    public static final String GET_PRODUCT_API_BASE_URL = "xlGetProductApiBaseUrlOfTP";
    public static final String SEND_AUTH_REQUEST = "xlSendAuthRequest";
    public static final String THIRD_LOGIN = "xlThirdLogin";
    public static final String ACCOUNT_LOGOUT = "xlAccountLogout";
    public static final String GET_CHANNEL_FEATURES = "xlGetChannelFeatures";

    /**
     * The action for the local broadcast which delivers bridge messages
     */
    public static final String ACTION_POST_BRIDGE_MESSAGE = "com.dallerel.android.core.ACTION_POST_BRIDGE_MESSAGE";

    /**
     * Prefix of synchronous bridge calls, whose result is returned as text
     */
    public static final String SYNC_CALL_PREFIX = "jsSyncCall:";
    public static final String OPEN_APP = "xlOpenApp";
    public static final String OPEN_BROWSER = "xlOpenBrowser";
    public static final String SHOW_TOAST = "xlShowToast";
    public static final String FINISH_SELF_ACTIVITY = "xlFinishSelfActivity";
    public static final String CHECK_APP_INSTALLED = "xlCheckAppInstalled";
    public static final String REGISTER_LISTENER = "xlRegisterListener";
    public static final String UNREGISTER_LISTENER = "xlUnregisterListener";

    public static final String GET_APP_BASIC_INFO = "xlGetAppBasicInfo";
    public static final String GET_AUTH_REQUEST_HEADERS = "xlGetAuthRequestHeaders";
    public static final String GET_AUTH_CLIENT_INFO = "xlGetAuthClientInfo";
    public static final String SET_AUTH_CLIENT_INFO = "xlSetAuthClientInfo";
    public static final String GET_EXTRA_DATA = "xlGetExtraData";

    /**
     * These two, xlGetGameUserDefault and the product base URL name are the ones JsInterface
     * answers synchronously. xlGetNonceUUID is absent from the allowed method list, so it is
     * served only that way.
     */
    public static final String GET_ACCOUNT_INFO = "xlGetAccountInfo";
    public static final String GET_NONCE_UUID = "xlGetNonceUUID";
    public static final String GET_GAME_USER_DEFAULT = "xlGetGameUserDefault";
    public static final String SET_GAME_USER_DEFAULT = "xlSetGameUserDefault";
}
