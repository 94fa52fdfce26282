/*
 * Cocos2d-x main activity that starts the reward video ads, local push and the platform SDK, then
 * passes resume, pause and activity results on to them. The platform gets this activity, a true
 * flag and a list holding READ_PHONE_STATE.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import garmevik.jedigames.platform.GarmeVikPlatform;

import java.util.Collections;

import org.cocos2dx.javascript.TTAd.RewardVideoManager;
import org.cocos2dx.javascript.localPush.PushManager;
import org.cocos2dx.lib.Cocos2dxActivity;

import valbelor.yoda.games.GarmeVikValbeLor;

/**
 * The game's main activity: starts the ads, local push and the platform SDK.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardVideoManager.getInstance().init(this, this);
        PushManager.getInstance().init(this);
        // READ_PHONE_STATE is the permission GarmeVikGetImeiUtil needs; without it those reads
        // return empty strings.
        GarmeVikPlatform.getInstance().init(this, true, Collections.singletonList(Manifest.permission.READ_PHONE_STATE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        GarmeVikValbeLor.getInstance().onResume();
        GarmeVikPlatform.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GarmeVikValbeLor.getInstance().onPause();
        GarmeVikPlatform.getInstance().onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GarmeVikPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
