package app.res;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

public interface JsScriptSource {
    /**
     * Get the script to be executed by {@link ResultSource}.
     */
    String getScript();

    /**
     * Null means the script's result is not delivered.
     */
    @Nullable
    ValueCallback<String> getCallback();
}
