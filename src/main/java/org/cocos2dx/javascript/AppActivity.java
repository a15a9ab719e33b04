/*
 * Hosts the game engine and registers itself with JSBAndroid for as long as it lives.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher (ActivityRouter's target): the game engine's host activity.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the engine's own setup has finished before JSBAndroid gets
        // the activity.
        JSBAndroid.getImpl().attachActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy, while the activity is still intact, so JSBAndroid drops
        // it before teardown.
        JSBAndroid.getImpl().detachActivity();
        super.onDestroy();
    }

    /** The view that holds the engine's surface. */
    public View getContentView() {
        // mFrameLayout is a field of the engine base class, returned as is.
        return mFrameLayout;
    }
}
