/*
 * Holds the preference key for the daily startup report time.
 */
package app.report2

internal object ReportKeys {
    /**
     * 今天是否已经上报过启动事件的存储key
     */
    private const val TODAY_START_UP_REPORT_TIME_KEY = "today_start_up_report_time"
}
