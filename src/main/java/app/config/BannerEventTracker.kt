/*
 * Builds and reports analytics events for banner popups and pendants. Each track method passes an
 * action name and the slot's OperatingConfig to build. build tags the event under one fixed name
 * and copies in the activity id, jump URL, image URL and landing type. The event is then sent
 * through CommonReporter.reportNormal.
 */
package app.config

import app.report.core.ReportEventFactory
import app.report.core.StatEvent
import app.report2.CommonReporter

/**
 * 运营位事件上报
 *
 */
object BannerEventTracker {
    private const val TAG_BANNER = "teenpatti_banner"


    /**
     * The three string fields are put as they are, empty strings included; landingType is put as
     * an int.
     */
    private fun build(action: String, config:OperatingConfig): StatEvent {
        return ReportEventFactory.createEventWithValue(TAG_BANNER, action)
            .put("activity_id", config.activityId)
            .put("url", config.jumpUrl)
            .put("imgurl", config.imageUrl)
            .putInt("landtype", config.landingType)
    }


    fun trackPendantClick(config:OperatingConfig) {
        CommonReporter.reportNormal(build("pendant_click", config))
    }

    fun trackPendantShow(config:OperatingConfig) {
        CommonReporter.reportNormal(build("pendant_show", config))
    }

    /**
     * Only the popup click adds clickid on top of the shared fields.
     */
    fun trackBannerPopupClick(clickId: String,config:OperatingConfig) {
        CommonReporter.reportNormal(build("home_banner_popup_click", config)
            .put("clickid", clickId))
    }

    fun trackBannerPopupShow(config:OperatingConfig) {
        CommonReporter.reportNormal(build("home_banner_popup_show", config))
    }
}
