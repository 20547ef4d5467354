// A plain stand-in for the Aliyun player's VidAuth (video playback service), written from the app's calls.
package com.aliyun.player.source;

import com.aliyun.player.VidPlayerConfigGen;

/** The video id and the play auth that the backend hands out for it. */
public class VidAuth {
    private String vid;
    private String region;
    private String playAuth;
    private VidPlayerConfigGen playConfig;

    public String getVid() { return vid; }

    public void setVid(String vid) { this.vid = vid; }

    public String getRegion() { return region; }

    public void setRegion(String region) { this.region = region; }

    public String getPlayAuth() { return playAuth; }

    public void setPlayAuth(String playAuth) { this.playAuth = playAuth; }

    public VidPlayerConfigGen getPlayConfig() { return playConfig; }

    public void setPlayConfig(VidPlayerConfigGen playConfig) { this.playConfig = playConfig; }
}
