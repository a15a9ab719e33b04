/*
 * Sends side menu click and show events under the "teenpatti_settings" category through
 * ReportEventFactory and Reporter.general reporting. instance returns the object itself.
 */
package app.stats

import app.report.Reporter
import app.report.core.ReportEventFactory

object SideMenuStats {
    val instance: SideMenuStats get() = this

    /**
     * 侧边栏点击
     */
    fun trackClick(from: String?, clickId: String) {
        val model =
            ReportEventFactory.createEventWithValue("teenpatti_settings", "side_menu_click")
        // If the factory returns null, the add calls are skipped but reportGeneral still receives
        // null.
        model?.add("from", from)
        model?.add("clickid", clickId)
        Reporter.reportGeneral(model)
    }

    /**
     * 侧边栏显示
     */
    fun trackShow(from: String?) {
        val model =
            ReportEventFactory.createEventWithValue("teenpatti_settings", "side_menu_show")
        model?.add("from", from)
        Reporter.reportGeneral(model)
    }
}
