package com.dorritix.gym.widget.camera_view.listener;

import android.graphics.Bitmap;

/**
 * Results of JCameraView: a confirmed photo, or a confirmed video with its first frame.
 */
public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
