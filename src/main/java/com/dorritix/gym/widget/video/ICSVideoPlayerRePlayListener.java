/*
 * Callback interface with a single no-argument replay hook.
 */
package com.dorritix.gym.widget.video;

public interface ICSVideoPlayerRePlayListener {

    void onCSVideoRePlay();

}
