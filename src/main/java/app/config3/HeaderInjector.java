/*
 * Adds app-wide headers to outgoing request header maps. intercept asks a lazily created
 * HeaderProvider for a fresh map, built from the base-class headers, launch headers and the active
 * HeaderConfig, and merges it into the caller's map. The active config lives in the static
 * ConfigHolder.INSTANCE; setConfig replaces it, and if getConfig runs first a default config is
 * installed and kept until setConfig is called. The same config object serves as both the
 * DataConfig and the EventConfig of the provider.
 */
package app.config3;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.api.resolve.TokenManager;
import app.context.GlobalContext;
import app.core.runtime.GameRuntime;
import app.lib.base.network.runtime.config.ConfigProviderBase;
import app.lib.base.network.runtime.config.DataConfig;
import app.lib.base.network.runtime.config.EventConfig;
import network.auth.core.HeaderInterceptor;

import java.util.HashMap;
import java.util.Map;

public class HeaderInjector implements HeaderInterceptor {

    private static HeaderProvider headerProvider;

    public static HeaderProvider getHeaderProvider() {
        if (headerProvider == null) {
            headerProvider = new HeaderProvider();
        }
        return headerProvider;
    }

    public static HeaderConfig getConfig() {
        return ConfigHolder.INSTANCE.getConfig();
    }

    public static HeaderInjector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void setConfig(HeaderConfig config) {
        ConfigHolder.INSTANCE.config = config;
    }

    @Override
    public Map<String, String> intercept(@NonNull Map<String, String> headers) {
        headers.putAll(getHeaderProvider().createHeaders());
        return headers;
    }

    public static class InstanceHolder {
        public static final HeaderInjector INSTANCE = new HeaderInjector();
    }

    public static class ConfigHolder {
        public HeaderConfig config;

        /**
         * Not final, so the holder itself can be swapped; each constructed holder hands itself to
         * GlobalContext under ConfigHolder.class.
         */
        public static ConfigHolder INSTANCE = new ConfigHolder();

        public ConfigHolder() {
            GlobalContext.getInstance().put(ConfigHolder.class, this);
        }

        // Falls back to a default configuration when none was set.
        public HeaderConfig getConfig() {
            if (config == null) {
                // Defaults: app name from the package info, language "en", empty referrer and
                // campaign, no extra headers and no adult content; the empty first-launch date and
                // zero timestamp mean no First-Launch headers are sent.
                config = new HeaderConfig() {
                        @Override
                        public String getAppName() {
                            return AppContext.getPackageInfo().getName();
                        }

                        @Override
                        public String getFirstLaunchDate() {
                            return "";
                        }

                        @Override
                        public long getFirstLaunchTimestamp() {
                            return 0L;
                        }

                        @Override
                        public String getCampaign() {
                            return "" ;
                        }

                        @Override
                        public void addHeaders(@NonNull Map<String, String> headers) {
                        }

                        @Override
                        public boolean isAdultContent() {
                            return false ;
                        }

                        @Override
                        public String getLanguage() {
                            return "en";
                        }

                        @Override
                        public String getReferrer() {
                            return "";
                        }
                    } ;
            }
            return config;
        }

    }

    public static class HeaderProvider extends ConfigProviderBase {
        @Override
        public TokenManager getTokenManager() {
            // The session used for tokens is fetched from GameRuntime on each call.
            return GameRuntime.getSession() ;
        }

        @Override
        public DataConfig getDataConfig() {
            return HeaderInjector.getConfig() ;
        }

        @Override
        public EventConfig getEventConfig() {
            return HeaderInjector.getConfig() ;
        }

        public HashMap<String, String> createHeaders() {
            // Capacity 32 only sizes the table; a new map is built per call, so nothing carries
            // over between requests.
            HashMap<String, String> headers = new HashMap<>(32);

            return this.buildHeaders(headers);
        }

        /**
         * Order matters: later steps overwrite earlier ones for the same key, so the config's own
         * addHeaders has the final say, e.g. over Adult-Content.
         */
        public final HashMap<String, String> buildHeaders(HashMap<String, String> headers) {
            addHeaders(headers);
            addLaunchHeaders(headers);
            HeaderInjector.getConfig().addHeaders(headers);
            return headers;
        }

        public void addLaunchHeaders(@NonNull HashMap<String, String> headers) {
            String firstLaunchDate = HeaderInjector.getConfig().getFirstLaunchDate();
            // Each optional header is sent only when its source has data: empty or null strings
            // and non-positive timestamps are skipped.
            if (!TextUtils.isEmpty(firstLaunchDate)) {
                headers.put("First-Launch-Date", firstLaunchDate);
            }
            long firstLaunchTimestamp = HeaderInjector.getConfig().getFirstLaunchTimestamp();
            if (firstLaunchTimestamp > 0) {
                // The timestamp is sent as its decimal text, e.g. 12345 becomes "12345".
                headers.put("First-Launch-Timestamp", String.valueOf(firstLaunchTimestamp));
            }
            String subChannel = AppContext.getPackageInfo().getUserId();
            if (!TextUtils.isEmpty(subChannel)) {
                headers.put("Sub-Channel", subChannel);
            }
            String sharePageFrom = AppContext.getPackageInfo().getDeviceId();
            if (!TextUtils.isEmpty(sharePageFrom)) {
                headers.put("Share-Page-From", sharePageFrom);
            }
            // Always present, as "1" or "0", unlike the other launch headers.
            headers.put("Adult-Content", HeaderInjector.getConfig().isAdultContent() ? "1" : "0");
        }

    }

}
