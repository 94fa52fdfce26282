/*
 * evalString returns at once, with no result from the script.
 */
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x JS bridge (stubs/): the JS engine is not part of this project, so
 * each script handed to it is logged under the tag "Cocos2dxJSBridge".
 */
public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.d("Cocos2dxJSBridge", value);
    }
}
