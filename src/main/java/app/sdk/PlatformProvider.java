/*
 * Supplies the host environment and the optional auth gate that GameCoreModule delegates to.
 */
package app.sdk;

import app.auth.AuthGate;

public interface PlatformProvider {
    HostEnv getPlatformInfo();

    AuthGate getService();
}
