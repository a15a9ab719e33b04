/*
 * Host environment queries: display language and whether the host runs in debug mode.
 */
package app.sdk;

public interface HostEnv {
     String getLanguage();
     boolean isDebug();
}
