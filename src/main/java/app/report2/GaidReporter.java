/*
 * Sends the device's Google advertising ID once as a report event, retrying on later launches
 * until a send succeeds. A persisted pending flag is set before each attempt and cleared only by
 * the success listener. A missing ID, a network error or a crash therefore all leave it set.
 * KibanaReporter fills common report params on the report pool, builds a JSON payload and issues a
 * single-attempt POST to a path resolved by ReportRequest.
 */
package app.report2;

import android.content.Context;

import app.analytics.kibana.KibanaUrls;
import app.config3.NetworkApi;
import app.net.volley.BaseRequest;
import app.net.request.JsonRequest;
import app.log.Logger2;
import app.coreutils.network.NetworkUtils2;
import app.prefs.AppEnvironment;
import app.sysutil.PrefsHelper;
import app.report.core.CommonReportParams;
import app.report.core.ReportEventFactory;
import app.report.core.StatEvent;
import app.context.GlobalContext;
import app.threadpool.ThreadPools;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Map;

import app.net.request.Request2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GaidReporter {

    /**
     * The Play services lookup blocks and must run off the main thread; it is called here from the
     * thread pool. Any failure is swallowed and returns false, so the event gets no "gaid" param.
     */
    private static boolean appendGaid(Context context, StatEvent statEvent) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception rude) {
            // Swallow
        }
        if (adInfo != null) {
            statEvent.addParam("gaid", adInfo.getId());
            return true;
        }
        return false;
    }

    /**
     * Persisted in preferences so a pending report survives process restarts.
     */
    private static void setGaidReportPending(boolean isPending) {
        PrefsHelper.getInstance(GlobalContext.getApplicationContext()).putBoolean("should_report_gaid", isPending);
    }

    private static boolean isGaidReportPending() {
        return PrefsHelper.getInstance(GlobalContext.getApplicationContext()).getBoolean("should_report_gaid", false);
    }

    public static void reportGaid(Context context) {
        ThreadPools.execute2(() -> {
            // Runs on the first launch, or on any later launch while a previous attempt is still
            // pending.
            if (!AppEnvironment.INSTANCE.isFirstLaunch() && !isGaidReportPending()) return;

            // Set before sending, so the flag stays true unless the success listener later clears
            // it.
            setGaidReportPending(true);
            StatEvent event = ReportEventFactory.createEventWithValue("teenpatti_gaid_configuration", "gaid_report");
            // Without a GAID nothing is sent and the report stays pending for the next launch.
            if (appendGaid(context, event)) {
                event.addParam("app_id", context.getPackageName());
                // Only success clears the flag; no error listener is passed, so a failed request
                // leaves it pending.
                new KibanaReporter().report(event, nothing -> setGaidReportPending(false), null);
            }
        });
    }

    public static class ReportRequest extends BaseRequest {
        private String path;

        public ReportRequest(String path) {
            super(path);
            this.path = path;
        }

        @Override
        public String toString() {
            // A path starting with "/" gets the secondary Kibana URL prepended, and any other
            // value is returned as is.
            return path != null && path.startsWith("/") ?
                    KibanaUrls.getSecondaryUrl() + path : path;
        }
    }

    public static class KibanaReporter {

        private static final String LOG_TAG = "KibanaReportImpl";
        private static final String PASS_BACK_PATH = "/api/event_report/v1/app_store/event/pass_back";

        /**
         * Private, so instances are created only inside GaidReporter, as reportGaid does.
         */
        private KibanaReporter() {
        }

        private static ReportRequest buildEndpoint() {
            return new ReportRequest(PASS_BACK_PATH);
        }

        /**
         * Builds {report_time, event_class:1, event_name, attributes:[attribute1],
         * ext_data:{...}}. Every param is copied into ext_data with a lowercased key, so keys
         * differing only in case collide and the last one iterated wins.
         */
        private static JSONObject buildPayload(StatEvent statEvent) {
            JSONObject event = new JSONObject();
            try {
                Map<String, String> params = statEvent.getParams();
                event.put("report_time", System.currentTimeMillis());
                event.put("event_class", 1);
                event.put("event_name", statEvent.name);
                JSONArray attributesArr = new JSONArray();
                attributesArr.put(params.get("attribute1"));
                event.put("attributes", attributesArr);
                JSONObject extData = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    extData.put(entry.getKey().toLowerCase(), entry.getValue());
                }
                event.put("ext_data", extData);
            } catch (JSONException ignore) {
                ignore.printStackTrace();
            }
            return event;
        }

        private void sendInternal(final StatEvent statEvent,
                                  Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
            // Common params were already filled in report(), so they appear in ext_data.
            JSONObject event = buildPayload(statEvent);
            Logger2.verbose(LOG_TAG, "[OverseaKibanaReport] reportImpl: " + event);
            Request2<JSONObject> request = new JsonRequest(Request.Method.POST,
                    buildEndpoint(), event.toString(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger2.verbose(LOG_TAG, "[OverseaKibanaReport] reportImpl onResponse: " + response);
                    if (listener != null) {
                        listener.onResponse(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger2.verbose(LOG_TAG, "[OverseaKibanaReport] reportImpl onErrorResponse: " + error);
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }
            });
            request.addHeader("Network-Alias",
                    NetworkUtils2.getNetworkAlias(GlobalContext.getApplicationContext()));
            request.setShouldCache(false);
            // 10 000 ms timeout, zero retries and backoff multiplier 1: the request is attempted
            // exactly once.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
            NetworkApi.addInterceptor(request);
        }

        public void report(final StatEvent event,
                           final Response.Listener<JSONObject> listener,
                           final Response.ErrorListener errorListener) {
            // Filling common params and building the payload both happen on the report pool, off
            // the caller's thread.
            ThreadPools.ReportPool.execute4(new Runnable() {
                @Override
                public void run() {
                    Logger2.verbose(LOG_TAG, "[OverseaKibanaReport] Passed: " + event);
                    CommonReportParams.getInstance().fillParams(event);
                    sendInternal(event, listener, errorListener);
                }
            });
        }
    }
}
