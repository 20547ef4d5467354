package com.dorritix.gym.widget.camera_view.util;

import android.util.Log;

/**
 * Debug log of the camera and date helpers, under one tag.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "JCameraView";

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, msg);
    }
}
