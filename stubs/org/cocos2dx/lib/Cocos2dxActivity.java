/*
 * Called on the UI thread, runOnUiThread runs the runnable at once.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity (stubs/): the engine and its GL thread are not
 * part of this project, so GL work runs on the UI thread here.
 */
public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
