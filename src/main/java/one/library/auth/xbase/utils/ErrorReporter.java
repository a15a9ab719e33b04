/*
 * Callback that takes each Xbase failure as a ReportException.
 */
package one.library.auth.xbase.utils;

import one.library.auth.xbase.model.ReportException;

/**
 * Receives the failures of the Xbase calls (XbaseAuth.setErrorReporter).
 */
public interface ErrorReporter {
    void report(ReportException reportException);
}
