/*
 * Adapts the app's ReportComponent callbacks to the HubbleAgent analytics SDK. init has to run
 * before the other calls, since it starts the agent with AppInfo's channel, server id, package
 * name and product credentials, then sets upload behaviour, server domain and debug mode. Pause
 * and resume are forwarded after the base class runs, named events are passed on with or without
 * parameters, and common parameters go to the agent as special common params.
 */
package app.analytics.hubble;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.analytics.HubbleAgent;
import com.cyvolio.analytics.config.AnalyticsReportConfigurationBuilder;

import java.util.HashMap;

import app.report.core.ReportComponent;
import app.report.core.StatEvent;

public class HubbleReporter extends ReportComponent {
  private static final int REPORT_CHECK_INTERVAL_MS = 60000;
  /**
   * Value for deleteExpirationDayTime: 15 × 86,400,000 ms = 1,296,000,000, which still fits in an
   * int.
   */
  private static final int DELETE_EXPIRATION_MS = 1296000000;

  public static String getDeviceId(Context appContext) {
    return HubbleAgent.getHubbleDeviceId(appContext);
  }

  @Override
  public void init(Context appContext) {
    super.init(appContext);

    String packageName = AppInfo.getPackageName();
    HubbleAgent.init(appContext, AppInfo.CHANNEL, AppInfo.SERVER_ID, packageName,
        AppInfo.PRODUCT_ID, AppInfo.PRODUCT_KEY);
    HubbleAgent.setReportConfiguration(new AnalyticsReportConfigurationBuilder()
        .reportCheckInterval(REPORT_CHECK_INTERVAL_MS).batchUploadCount(5).reportRetryCount(3)
        .deleteExpirationDayTime(DELETE_EXPIRATION_MS).uploadInWifiOnly(false).build());
    HubbleAgent.setServerDomain(AppInfo.SERVER_DOMAIN);
    HubbleAgent.setDebugMode(HubbleConfig.DEBUG);
  }

  @Override
  public void pause(Context appContext) {
    super.pause(appContext);
    HubbleAgent.onPause(appContext);
  }

  @Override
  public void resume(Context appContext) {
    super.resume(appContext);
    HubbleAgent.onResume(appContext);
  }

  @Override
  public void fillEventParams(StatEvent event) {
    super.fillEventParams(event);

    // Null or unnamed events stop here, after the base class has already been given them.
    if (null == event || TextUtils.isEmpty(event.eventName)) {
      return;
    }

    if (event.hasParams()) {
      HubbleAgent.onEvent(event.eventName, event.getParams());
    } else {
      HubbleAgent.onEvent(event.eventName);
    }
  }

  @Override
  public void fillComponentParams(HashMap<String, String> componentParams) {
    super.fillComponentParams(componentParams);
    HubbleAgent.setSpecialCommonParams(componentParams);
  }
}
