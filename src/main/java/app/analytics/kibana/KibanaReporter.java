/*
 * Sends report events over HTTP through Volley. fillEventParams hands each event to the shared
 * ReportSender, which moves the work to a pool thread, consults the optional ReportFilter there,
 * and for accepted events POSTs a JSON body built from the event with a ReportRequest for the
 * report path. Without a filter every non-null event is sent. The lifecycle overrides add nothing
 * beyond ReportComponent.
 */
package app.analytics.kibana;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import app.context.GlobalContext;
import app.log.Logger2;
import app.coreutils.network.NetworkUtils2;
import app.threadpool.ThreadPools;
import app.config3.NetworkApi;
import app.net.request.Request2;
import app.net.volley.BaseRequest;
import app.net.request.JsonRequest;
import app.report.core.ReportComponent;
import app.report.core.ReportFilter;
import app.report.core.StatEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KibanaReporter extends ReportComponent {
  public static final String LOG_TAG = "OverseaKibanaReport";

  public static KibanaReporter getInstance() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public void ensureInit() {}

  @Override
  public void start() {
    super.start();
  }

  @Override
  public void init(Context appContext) {
    super.init(appContext);
  }

  @Override
  public void resume(Context appContext) {
    super.resume(appContext);
  }

  @Override
  public void pause(Context appContext) {
    super.pause(appContext);
  }

  @Override
  public void fillEventParams(StatEvent event) {
    super.fillEventParams(event);
    // Returns at once; the filter check and the upload run later on a pool thread.
    ReportSender.INSTANCE.report(event);
  }

  @Override
  public void fillComponentParams(HashMap<String, String> componentParams) {
    super.fillComponentParams(componentParams);
  }

  /**
   * Sets the filter on the shared sender, so it affects every event sent afterwards; null makes
   * every non-null event pass.
   */
  public void setEventFilter(ReportFilter eventFilter) {
    ReportSender.INSTANCE.setEventFilter(eventFilter);
  }

  public static class ReportRequest extends BaseRequest {
    private String path;

    public ReportRequest(String path) {
      super(path);
      this.path = path;
    }

    /**
     * Relative paths starting with "/" get the secondary base URL in front, so REPORT_PATH becomes
     * that URL followed by /api/event_report/...; other paths, and null, are returned unchanged.
     */
    @Override
    public String toString() {
      if (path != null && path.startsWith("/")) {
        return KibanaUrls.getSecondaryUrl() + path;
      }
      return path;
    }
  }

  public static class ReportSender {
    private static final String REPORT_PATH = "/api/event_report/v1/vidhunter/event/report";
    /**
     * Shared sender that KibanaReporter uses for every event and for the filter.
     */
    public static ReportSender INSTANCE = new ReportSender();

    private ReportFilter eventFilter;

    /**
     * The filter runs on the pool thread, so a filter's work, such as KibanaEventFilter's
     * first-use file loading and heartbeats, stays off the caller's thread.
     */
    public void report(StatEvent event) {
      ThreadPools.execute2(new Runnable() {
        @Override
        public void run() {
          if (!shouldReport(event)) {
            Logger2.verbose(LOG_TAG, "[" + LOG_TAG + "] Refused: " + event);
            return;
          }

          Logger2.verbose(LOG_TAG, "[" + LOG_TAG + "] Passed: " + event);
          ReportSender.sendReport(ReportSender.this, event);
        }
      });
    }

    public void setEventFilter(ReportFilter eventFilter) {
      this.eventFilter = eventFilter;
    }

    public static void sendReport(ReportSender sender, StatEvent event) {
      sender.doReport(event);
    }

    private void doReport(StatEvent event) {
      // 上报
      JSONObject json = buildReportJson(event);
      Logger2.verbose(LOG_TAG,
          "[" + LOG_TAG + "] reportImpl: " + json);

      Request2<JSONObject> request = new JsonRequest(Request.Method.POST, createReportRequest(),
          json.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              Logger2.verbose(LOG_TAG, "[" + LOG_TAG + "] reportImpl onResponse: " + response);
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              Logger2.verbose(LOG_TAG, "[" + LOG_TAG + "] reportImpl onErrorResponse: " + error);
            }
          });
      request.addHeader("Network-Alias",
          NetworkUtils2.getNetworkAlias(GlobalContext.getApplicationContext()));
      request.setShouldCache(false);
      // Ten-second timeout and no retries, so a failed upload is only logged by the error
      // listener.
      request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));

      NetworkApi.addRequest(request);
    }

    private static ReportRequest createReportRequest() {
      return new ReportRequest(REPORT_PATH);
    }

    /**
     * For event "play" with params {attribute1: "home", Tab: "x"} the body has report_time,
     * event_class 1, event_name "play", attributes ["home"] and ext_data {"attribute1": "home",
     * "tab": "x"}; keys are lowercased, so of two keys differing only in case, whichever the
     * HashMap iterates last wins. A JSONException returns the fields put so far.
     */
    private static JSONObject buildReportJson(StatEvent event) {
      JSONObject json = new JSONObject();
      try {
        HashMap<String, String> params = event.getParams();
        json.put("report_time", System.currentTimeMillis());
        json.put("event_class", 1);
        json.put("event_name", event.eventName);
        JSONArray attributes = new JSONArray();
        attributes.put(params.get("attribute1"));
        json.put("attributes", attributes);

        JSONObject extData = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
          extData.put(entry.getKey().toLowerCase(), entry.getValue());
        }
        json.put("ext_data", extData);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      return json;
    }

    public boolean shouldReport(StatEvent event) {
      if (event == null) {
        return false;
      }
      if (eventFilter == null) {
        return true;
      }

      return eventFilter.accept(event);
    }
  }

  public static class InstanceHolder {
    public static final KibanaReporter INSTANCE = new KibanaReporter();
  }
}
