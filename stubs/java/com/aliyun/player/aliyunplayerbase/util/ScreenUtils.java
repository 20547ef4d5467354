// A plain stand-in for the Aliyun player demo's ScreenUtils (video playback service), written from the app's calls.
package com.aliyun.player.aliyunplayerbase.util;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The display width in px. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
