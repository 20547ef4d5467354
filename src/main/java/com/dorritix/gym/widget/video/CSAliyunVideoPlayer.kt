/*
 * A video player view built on AliyunVodPlayerView. At construction it turns off autoplay, keeps
 * the screen on, and copies decoder and cache settings from GlobalPlayerConfig. The host calls
 * updatePlayerViewMode after an orientation change so the view fills the screen in landscape or
 * takes a 16:9 strip in portrait. rePlay runs the base replay first and then notifies an optional
 * listener.
 */
package com.dorritix.gym.widget.video

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.aliyun.player.aliyunplayerbase.util.ScreenUtils
import com.aliyun.player.nativeclass.CacheConfig
import com.dorritix.gym.util.CSSysUtil

class CSAliyunVideoPlayer(
    val c: Context, val attrs: AttributeSet? = null
) : AliyunVodPlayerView(c, attrs) {

    /**
     * Stays null until the setter is called; while it is null, rePlay only does the base replay.
     */
    private var rePlayListener: ICSVideoPlayerRePlayListener? = null

    init {
        initPlayer()
        initCache()
    }

    private fun initPlayer() {
        //keep screen on at play time
        this.isKeepScreenOn = true
        this.setAutoPlay(false)
        this.hideDanmakuView()
        this.startNetWatch()

        // The flag is read once here, so later changes to GlobalPlayerConfig do not reach a player
        // that already exists.
        this.setEnableHardwareDecoder(
            GlobalPlayerConfig.mEnableHardDecodeType
        )
    }

    private fun initCache() {
        // Each PlayCacheConfig field is copied into a new CacheConfig when the view is built.
        val cacheConfig = CacheConfig()
        cacheConfig.mEnable = GlobalPlayerConfig.PlayCacheConfig.mEnableCache
        cacheConfig.mDir = GlobalPlayerConfig.PlayCacheConfig.mDir
        cacheConfig.mMaxDurationS = GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS
        cacheConfig.mMaxSizeMB = GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB
        setCacheConfig(cacheConfig)
    }

    fun updatePlayerViewMode() {
        // ORIENTATION_UNDEFINED matches neither branch, so the flags and size stay as they were.
        val orientation = resources.configuration.orientation
        when (orientation) {
            //横屏
            Configuration.ORIENTATION_LANDSCAPE -> {
                // Devices that CSSysUtil.isStrangePhone flags skip the immersive flags but still
                // get a full-screen size.
                if (!CSSysUtil.isStrangePhone()) {
                    this.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                }

                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            //竖屏
            Configuration.ORIENTATION_PORTRAIT -> {

                this.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                // The height is 9/16 of the screen width, so a width of 1080 gives 607.5, which is
                // truncated to 607.
                layoutParams.height = (ScreenUtils.getWidth(context) * 9f / 16).toInt()
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

    }

    override fun rePlay() {
        // The listener runs only after the base replay has returned.
        super.rePlay()
        rePlayListener?.onCSVideoRePlay()
    }

    fun setOnCSVideoPlayerRePlayListener(listener: ICSVideoPlayerRePlayListener) {
        this.rePlayListener = listener
    }
}
