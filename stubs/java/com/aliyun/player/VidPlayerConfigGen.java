// A plain stand-in for the Aliyun player's VidPlayerConfigGen (video playback service), written from the app's calls.
package com.aliyun.player;

public class VidPlayerConfigGen {
    private int previewTime;

    /** Seconds that may be watched as a preview; 0 for no limit. */
    public void setPreviewTime(int seconds) { this.previewTime = seconds; }

    public int getPreviewTime() { return previewTime; }
}
