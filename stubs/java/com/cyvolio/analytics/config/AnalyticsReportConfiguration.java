package com.cyvolio.analytics.config;

/** Stand-in for the vendor analytics agent's upload settings (see HubbleAgent). */
public class AnalyticsReportConfiguration {
}
