package com.zkyouxi.media;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the ad-attribution reporter that the host game links in. It only logs the events
 * that the SDK reports, so the SDK builds and runs without it.
 */
public class ZKMeidaManager {

    private static final String TAG = "ZKMeidaManager";
    private static final ZKMeidaManager INSTANCE = new ZKMeidaManager();

    public static ZKMeidaManager getSingleInstance() {
        return INSTANCE;
    }

    public void register(String[] event) {
        Log.i(TAG, "register " + Arrays.toString(event));
    }
}
