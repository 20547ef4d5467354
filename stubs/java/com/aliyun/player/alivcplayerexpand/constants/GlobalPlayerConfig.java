// A plain stand-in for the Aliyun player demo's GlobalPlayerConfig (video playback service), written from the app's calls.
package com.aliyun.player.alivcplayerexpand.constants;

/** Player settings shared by every player view. */
public class GlobalPlayerConfig {
    public static boolean mEnableHardDecodeType = true;

    public static class PlayCacheConfig {
        public static boolean mEnableCache = false;
        public static String mDir = "";
        public static long mMaxDurationS = 100;
        public static int mMaxSizeMB = 200;
    }
}
