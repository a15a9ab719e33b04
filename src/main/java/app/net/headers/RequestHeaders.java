/*
 * Adds no members of its own; implementers such as CommonHeaders inherit those of HeaderNames.
 */
package app.net.headers;

import network.auth.core.HeaderNames;

public interface RequestHeaders extends HeaderNames {

}
