package com.cyvolio.analytics.config;

/** Stand-in for the vendor analytics agent's settings builder (see HubbleAgent): nothing uploads. */
public class AnalyticsReportConfigurationBuilder {

    public AnalyticsReportConfigurationBuilder reportCheckInterval(int ms) {
        return this;
    }

    public AnalyticsReportConfigurationBuilder batchUploadCount(int count) {
        return this;
    }

    public AnalyticsReportConfigurationBuilder reportRetryCount(int count) {
        return this;
    }

    public AnalyticsReportConfigurationBuilder deleteExpirationDayTime(int ms) {
        return this;
    }

    public AnalyticsReportConfigurationBuilder uploadInWifiOnly(boolean value) {
        return this;
    }

    public AnalyticsReportConfiguration build() {
        return new AnalyticsReportConfiguration();
    }
}
