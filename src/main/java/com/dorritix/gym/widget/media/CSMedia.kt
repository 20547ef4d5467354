/*
 * Media kinds a selector can pick, each keyed by an integer attribute code.
 */
package com.dorritix.gym.widget.media

/**
 * Description 媒体文件类型
 */
enum class CSMedia(val type: Int) {
    VIDEO(1), IMAGE(0);
}
