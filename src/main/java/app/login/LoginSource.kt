/*
 * Names the login channels and sends login-page analytics events. All events share the
 * teenpatti_login category, and each has its own event key and parameters.
 */
package app.login

import app.report.core.ReportEventFactory
import app.report.Reporter

class LoginSource {
    companion object {
        val google: String = "google"
        val facebook: String = "facebook"
        val account: String = "account"
        val guest: String = "guest"
        
        /**
         * Parameters are added only when the factory returns an event, but reportGeneral is called
         * either way with whatever the factory produced.
         */
        fun reportClick(from: String?, clickId: String) {
            val statEvent = ReportEventFactory.createEventWithValue("teenpatti_login", "teenpatti_login_page_click")
            statEvent?.addParam("from", from)
            statEvent?.addParam("clickid", clickId)
            Reporter.reportGeneral(statEvent)
        }
        
        /**
         * Same flow as reportClick with only the from parameter, and a null from is forwarded
         * unchanged.
         */
        fun reportPageShow(from: String?) {
            val statEvent = ReportEventFactory.createEventWithValue("teenpatti_login", "teenpatti_login_page_show")
            statEvent?.addParam("from", from)
            Reporter.reportGeneral(statEvent)
        }
        
        /**
         * loginResult is required, while loginFrom and errorCode may be null and are passed to
         * addParam as they are.
         */
        fun reportResult(loginResult: String, loginFrom: String?, errorCode: String?) {
            val statEvent = ReportEventFactory.createEventWithValue("teenpatti_login", "teenpatti_login_result")
            statEvent?.addParam("login_result", loginResult)
            statEvent?.addParam("login_from", loginFrom)
            statEvent?.addParam("errorcode", errorCode)
            Reporter.reportGeneral(statEvent)
        }
    }
}
