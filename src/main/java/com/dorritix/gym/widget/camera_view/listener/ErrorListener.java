package com.dorritix.gym.widget.camera_view.listener;

/**
 * Failures of JCameraView: the camera could not be opened or used, or the audio permission is missing.
 */
public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
