/*
 * Sends share analytics events under one module name: a click, the chosen target and the result.
 * The target and result events copy the source and resource type from a ShareStats.ShareTarget
 * attached to the share info. Every event is logged through the stat service.
 */
package app.share.helper;

import app.report.core.ReportEventFactory;
import app.report.core.StatEvent;
import module.stat.StatServiceLocator;

public class ShareStats {

    private static final String MODULE_NAME = "teenpatti_share";


    public static final String RESOURCE_FILE = "file";
    public static final String RESOURCE_APP_FILE = "appfile";
    public static final String RESOURCE_APP_LINK = "applink";


    public static void reportShareClick(String from) {
        StatEvent event = ReportEventFactory.createEventWithValue(
                ShareStats.MODULE_NAME,"share_click");
        event.putAttribute("from",from);
        StatServiceLocator.getStatService().logEvent(event, 0);
    }

    public static void reportShareTo(ShareTarget shareTarget, String shareTo) {
        // Share info without a source tag produces no event.
        if (shareTarget == null) {
            return;
        }
        StatEvent event = ReportEventFactory.createEventWithValue(
                ShareStats.MODULE_NAME,"share_to");
        event.putAttribute("from", shareTarget.from);
        event.putAttribute("resource_type",shareTarget.resourceType);
        event.putAttribute("sharetype",shareTo);
        StatServiceLocator.getStatService().logEvent(event, 0);
    }

    public static void reportShareResult(ShareTarget shareTarget, String shareTo, int result) {
        if (shareTarget == null) {
            return;
        }
        StatEvent event = ReportEventFactory.createEventWithValue(
                ShareStats.MODULE_NAME,"share_result");
        event.putAttribute("from", shareTarget.from);
        event.putAttribute("resource_type",shareTarget.resourceType);
        event.putAttribute("sharetype",shareTo);
        event.putAttribute("result", resultToString(result));
        StatServiceLocator.getStatService().logEvent(event, 0);
    }


    /**
     * Maps the ShareConstants result codes to event text; any other value becomes an empty string.
     */
    private static String resultToString(int result) {
        switch (result) {
            case ShareConstants.RESULT_SUCCESS:
                return "success";
            case ShareConstants.RESULT_CANCEL:
                return "cancel";
            case ShareConstants.RESULT_FAIL:
                return "fail";
            default:
                return "";
        }
    }

    /**
     * Source tag set by ShareRequestFactory: from holds the share source, and resourceType holds
     * one of the RESOURCE_ constants.
     */
    public static class ShareTarget {
        public String from;
        public String resourceType;
    }
}
