// A plain stand-in for the Aliyun player's CacheConfig (video playback service), written from the app's calls.
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable;
    public String mDir;
    public long mMaxDurationS;
    public int mMaxSizeMB;
}
