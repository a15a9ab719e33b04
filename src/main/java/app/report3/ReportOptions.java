/*
 * Adds CUSTOM_OPTION to the static helpers inherited from AppInfoHelper. It is not a compile-time
 * constant: it is read once from AppCustomBase when this class is initialized.
 */
package app.report3;

import com.xl.basic.appcustom.base.AppCustomBase;

import app.report.core.AppInfoHelper;

public class ReportOptions extends AppInfoHelper {
    public static final String CUSTOM_OPTION = AppCustomBase.getAppCustomOptions().getCustomOption();
}
