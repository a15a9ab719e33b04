/*
 * Sends one bottom-tab click event per call, carrying clickId and type, through CommonReporter's
 * normal reporting path.
 */
package app.gamecenter

import app.report.core.ReportEventFactory
import app.report2.CommonReporter

object GameCenterStat {

    /**
     * 底部导航栏 Tab 点击统计
     */
    fun reportBottomTabClick(clickId: String, type: Int) {
        val event = ReportEventFactory.createEventWithValue("teenpatti_bottomtab", "bottomtab_click")
                .putString("clickid", clickId)
                .putInt("type", type)
        CommonReporter.reportNormal(event)
    }
}
