/*
 * Configuration contract for request headers, adding header injection, an adult-content flag and
 * first-launch data to the event and data settings it extends.
 */
package app.config3;

import androidx.annotation.NonNull;

import java.util.Map;

import app.lib.base.network.runtime.config.DataConfig;
import app.lib.base.network.runtime.config.EventConfig;

public interface HeaderConfig extends EventConfig, DataConfig {
    public void addHeaders(@NonNull Map<String, String> headers) ;

    public boolean isAdultContent() ;

    public String getFirstLaunchDate();

    public long getFirstLaunchTimestamp() ;
}
