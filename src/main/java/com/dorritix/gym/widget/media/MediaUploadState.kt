package com.dorritix.gym.widget.media

/**
 * Description 全局上传状态
 */
enum class MediaUploadState {
    /**
     * 未选择待上传
     */
    IDLE,
    /**
     * 上传失败
     */
    FAILED,
    /**
     * 上传中
     */
    UPLOADING,
    /**
     * 上传成功
     */
    SUCCESS,
}
