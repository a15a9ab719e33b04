/*
 * Minimal contract for a share: where it came from and its target.
 */
package share.info;

import app.share.helper.ShareStats;

public interface ShareInfo {
    String  getFrom();

    ShareStats.ShareTarget getSourceType();
}
