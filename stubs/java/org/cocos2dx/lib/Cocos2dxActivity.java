/*
 * Stand-in for the Cocos game engine's host activity (org.cocos2dx.lib, not served by any registry). The real engine
 * renders the game in a GL surface; this stand-in shows a plain frame where that surface would be and runs the
 * engine's "GL thread" tasks on one background thread, so that the app's own code that hosts the engine can run.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    /**
     * One thread is shared by every activity for the whole process, whereas the engine's GL thread
     * belongs to each activity's surface view.
     */
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

    protected FrameLayout mFrameLayout;
    private View glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        glSurfaceView = new View(this);
        glSurfaceView.setBackgroundColor(Color.BLACK);
        mFrameLayout.addView(glSurfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    public View getGLSurfaceView() {
        return glSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
