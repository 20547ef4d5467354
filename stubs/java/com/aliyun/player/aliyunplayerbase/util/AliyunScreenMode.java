// A plain stand-in for the Aliyun player demo's AliyunScreenMode (video playback service), written from the app's calls.
package com.aliyun.player.aliyunplayerbase.util;

public enum AliyunScreenMode {
    Small, Full
}
