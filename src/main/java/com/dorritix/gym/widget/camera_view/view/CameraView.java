/*
 * Declares what a camera screen must support: showing a captured bitmap with its orientation,
 * playing and stopping a video from its first frame and URL, tips, preview, focus and state
 * changes.
 */
package com.dorritix.gym.widget.camera_view.view;

import android.graphics.Bitmap;

public interface CameraView {

    // 展示图片
    void showPicture(Bitmap bitmap,boolean isVertical);

    // 播放视频
    void playVideo(final Bitmap firstFrame,final String url);

    // 停止播放
    void stopVideo();

    // 设置提示
    void setTip(String tip);

    // 开启预览
    void startPreviewCallback();

    // 处理对焦
    boolean handlerFoucs(float x,float y);

    // 确认状态
    void confirmState(int second);

    // 重置状态
    void resetState(int second);

}
