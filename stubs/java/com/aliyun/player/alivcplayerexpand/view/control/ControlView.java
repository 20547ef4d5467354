// A plain stand-in for the Aliyun player demo's ControlView (video playback service), written from the app's calls.
package com.aliyun.player.alivcplayerexpand.view.control;

import android.content.Context;
import android.widget.FrameLayout;

/** The player's control bar: holds the play position (ms) that the player reports. */
public class ControlView extends FrameLayout {
    public boolean mCustomCannotShowFlag;
    private int videoPosition;

    public ControlView(Context context) {
        super(context);
    }

    public int getVideoPosition() { return videoPosition; }

    public void setVideoPosition(int positionMs) { this.videoPosition = positionMs; }
}
