/*
 * Callback that reports either an upload's save path and URL, or the failure's throwable.
 */
package com.dorritix.gym.widget.media;

public interface  IMediaSelectorViewCallback {

    void onUpload(String savePath,  String url);

    void onFailed(Throwable throwable);

}
