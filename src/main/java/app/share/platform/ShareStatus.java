/*
 * Integer share states: none, ready and busy, numbered zero to two.
 */
package app.share.platform;

public interface ShareStatus {

    int STATE_NONE = 0;
    int STATE_READY = 1;
    int STATE_BUSY = 2;
}
