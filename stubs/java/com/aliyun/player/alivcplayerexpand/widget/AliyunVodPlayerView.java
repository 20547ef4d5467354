// A plain stand-in for the Aliyun player demo's AliyunVodPlayerView (video playback service), written from the app's calls.
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.alivcplayerexpand.view.control.ControlView;
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.VidAuth;

/**
 * No video is decoded here: a source set by setAuthInfo is "prepared" on the next frame, start()
 * and pause() move a play clock (the control view's position), and the listeners hear the same
 * events a player would send. The view shows a dark box with the state.
 */
public class AliyunVodPlayerView extends RelativeLayout {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    public interface OnTipsViewBackClickListener {
        void onBackClick();
    }

    public interface OnOrientationChangeListener {
        void orientationChange(boolean from, AliyunScreenMode currentMode);
    }

    private final ControlView controlView;
    private final TextView stateText;
    private VidAuth authInfo;
    private CacheConfig cacheConfig;
    private boolean autoPlay;
    private boolean hardwareDecoder;
    private boolean prepared;
    private boolean playing;
    private boolean firstFrameShown;
    private long playStartedAt;
    private int positionMs;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnFirstFrameStartListener firstFrameStartListener;
    private OnTipsViewBackClickListener tipsViewBackClickListener;
    private OnOrientationChangeListener orientationChangeListener;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        stateText = new TextView(context);
        stateText.setTextColor(0xFFFFFFFF);
        stateText.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(stateText, lp);
        controlView = new ControlView(context);
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showState("");
    }

    private void showState(String s) {
        stateText.setText(s);
    }

    public boolean isKeepScreenOn() { return getKeepScreenOn(); }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }

    /**
     * The demo view hides its danmaku layer here, but this stub does nothing.
     */
    public void hideDanmakuView() {
    }

    public void startNetWatch() {
    }

    public void setEnableHardwareDecoder(boolean enable) { this.hardwareDecoder = enable; }

    public void setCacheConfig(CacheConfig config) { this.cacheConfig = config; }

    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }

    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) { firstFrameStartListener = l; }

    public void setOnTipsViewBackClickListener(OnTipsViewBackClickListener l) { tipsViewBackClickListener = l; }

    public void setOrientationChangeListener(OnOrientationChangeListener l) { orientationChangeListener = l; }

    public ControlView obtainControlView() {
        controlView.setVideoPosition(currentPosition());
        return controlView;
    }

    public AliyunScreenMode getScreenMode() { return screenMode; }

    /** A new source: playback stops, the position goes back to 0, and the source is prepared. */
    public void setAuthInfo(VidAuth auth) {
        this.authInfo = auth;
        playing = false;
        prepared = false;
        firstFrameShown = false;
        positionMs = 0;
        showState("…");
        // Unlike the Aliyun player, which fetches and prepares the stream asynchronously, this
        // stub marks any source prepared on the next main-thread frame without loading anything.
        post(() -> {
            if (authInfo != auth) return;
            prepared = true;
            showState("▶");
            if (preparedListener != null) preparedListener.onPrepared();
            if (autoPlay && !playing) start();
        });
    }

    public boolean isPlaying() { return playing; }

    /**
     * No frame is decoded or drawn here. Start only records the clock and calls the first-frame
     * listener on the first start after a source is set.
     */
    public void start() {
        if (!prepared || playing) return;
        playing = true;
        playStartedAt = SystemClock.elapsedRealtime();
        showState("");
        if (!firstFrameShown) {
            firstFrameShown = true;
            if (firstFrameStartListener != null) firstFrameStartListener.onFirstFrameStart();
        }
    }

    public void pause() {
        if (!playing) return;
        positionMs = currentPosition();
        playing = false;
        showState("▶");
    }

    private int currentPosition() {
        if (!playing) return positionMs;
        return positionMs + (int) (SystemClock.elapsedRealtime() - playStartedAt);
    }

    public void showReplay() {
        showState("↻");
    }

    /** Plays the current source again from the start. */
    public void rePlay() {
        positionMs = 0;
        playing = false;
        if (prepared) start();
    }

    public void onResume() {
    }

    public void onStop() {
        pause();
    }

    public void onDestroy() {
        playing = false;
        authInfo = null;
    }

    /** Back in full screen returns to the small screen and reports the key as taken (false). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && screenMode == AliyunScreenMode.Full) {
            screenMode = AliyunScreenMode.Small;
            if (orientationChangeListener != null) orientationChangeListener.orientationChange(false, screenMode);
            return false;
        }
        return true;
    }
}
