/*
 * Stand-in for the Cocos engine's script bridge (org.cocos2dx.lib, not served). The real engine runs the script in its
 * JavaScript VM; there is no VM here, so each script is kept, in order, where a run or a test can read it.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> EVALUATED = new CopyOnWriteArrayList<>();

    public static int evalString(String script) {
        EVALUATED.add(script);
        return 1;
    }

    public static List<String> evaluatedScripts() {
        return EVALUATED;
    }
}
