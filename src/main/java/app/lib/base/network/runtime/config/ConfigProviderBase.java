/*
 * A subclass supplies a token manager, a data config and an event config; this base serves them to
 * CommonHeaders as its app config, locale and user session, and addHeaders hands a caller's map to
 * fillHeaders. The locale and session objects keep the references taken when they are built and
 * call those objects' getters only when asked, not when built.
 */
package app.lib.base.network.runtime.config;

import android.text.TextUtils;

import java.util.HashMap;

import app.api.resolve.TokenManager;
import app.custom.api.CustomInfo;
import app.net.headers.CommonHeaders;
import app.net.headers.LocaleInfo;
import app.net.headers.UserSession;

/**
 * The app's common request headers (CommonHeaders) filled from a token manager, the app's data and its install
 * source.
 */
public abstract class ConfigProviderBase extends CommonHeaders {

    public abstract TokenManager getTokenManager();

    public abstract DataConfig getDataConfig();

    public abstract EventConfig getEventConfig();

    public void addHeaders(HashMap<String, String> headers) {
        fillHeaders(headers);
    }

    @Override
    public TokenManager getAppConfig() {
        return getTokenManager();
    }

    /** Country of the app's settings, language of the app's data. */
    @Override
    public LocaleInfo getLocaleInfo() {
        final CustomInfo info = getAppInfo();
        final DataConfig data = getDataConfig();
        return new LocaleInfo() {
            @Override
            public String getCountryCode() {
                return info.getCountryCode();
            }

            @Override
            public String getLanguage() {
                return data == null ? null : data.getLanguage();
            }
        };
    }

    /** The user of the app's settings, and the app token as its session. */
    @Override
    public UserSession getUserSession() {
        final CustomInfo info = getAppInfo();
        final TokenManager session = getTokenManager();
        // With no app info or an empty user id there is no session: callers get null instead of an
        // object.
        if (info == null || TextUtils.isEmpty(info.getUserId())) {
            return null;
        }
        return new UserSession() {
            @Override
            public String getUserId() {
                return info.getUserId();
            }

            @Override
            public String getSessionId() {
                // A missing token manager gives a null session id while the user id still comes
                // through.
                return session == null ? null : session.getToken();
            }
        };
    }
}
