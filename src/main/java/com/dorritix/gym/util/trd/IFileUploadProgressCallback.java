/*
 * Upload progress callback with a progress value plus bytes sent and total bytes.
 */
package com.dorritix.gym.util.trd;

public interface IFileUploadProgressCallback {
    void onUploadProgress(float progress, long numBytes, long totalBytes);
}
