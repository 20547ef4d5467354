/*
 * A square of layered views that lets the user pick one image or video, checks its file size and
 * pixel size, previews it and uploads it through CSOSSHelper. A tap on the preview opens a picker,
 * execResultFile validates the result, and then a main-thread coroutine uploads the file and
 * settles the state at SUCCESS or FAILED. The child views are stacked once in initUI and only
 * their visibility changes. Results and errors go to the optional callback. attachRemoteUrl shows
 * a file that is already uploaded, and clear() returns everything to IDLE.
 */
package com.dorritix.gym.widget.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.widget.ContentLoadingProgressBar
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSMediaHelper
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.callback.IMediaChooseCallback
import com.dorritix.gym.util.trd.CSOSSHelper
import com.dorritix.gym.util.trd.IFileUploadProgressCallback
import com.dorritix.gym.widget.CSImageView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Description 媒体资源选择器
 */
class MediaContentSelector2OSSView(context: Context, attr: AttributeSet? = null) :
    FrameLayout(context, attr) {

    /**
     * The scope runs on the main dispatcher, so the code after the suspending upload call in
     * execResultFile can change child view visibility directly.
     */
    private val commonScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }

    /**
     * When no callback is set, failures and upload results only change this view's own fields and
     * UI.
     */
    private var callback: IMediaSelectorViewCallback? = null

    /**
     * 本地选择文件路径
     */
    var selectedLocalFilePath: String? = null
        /**
         * This is set as soon as a file passes validation and is kept after the upload. While it
         * is non-null, preview taps are ignored, so only clear() lets the user pick again.
         */
        private set

    /**
     * 上传服务器完成&&获取返回地址
     */
    var uploadRemoteFileUrl: String? = null
        /**
         * This is set only by a successful upload or by attachRemoteUrl, and cleared by clear().
         */
        private set

    /**
     * The state moves from IDLE to UPLOADING in execResultFile, then to SUCCESS or FAILED when the
     * upload returns. attachRemoteUrl forces SUCCESS and clear() forces IDLE.
     */
    private var curState: MediaUploadState = MediaUploadState.IDLE

    /**
     * 默认选择展示类型
     */
    var selectType: CSMedia = CSMedia.IMAGE

    /**
     * 限定文件大小
     */
    private var requireFileMaxSize = -1

    /**
     * 限定文件宽度
     */
    private var requireFileWidth = -1

    /**
     * 限定文件高度
     */
    private var requireFileHeight = -1

    /**
     * placeholder
     */
    private var placeholder: Drawable? = null

    /**
     * 展示媒体文件
     */
    private var mediaImageView: CSImageView? = null

    /**
     * 上传中蒙层
     */
    private var loadingMask: FrameLayout? = null

    /**
     * 上传进度
     */
    private var progressBar: ContentLoadingProgressBar? = null

    /**
     * 重新上传
     */
    private var reloadView: FrameLayout? = null

    /**
     * 删除
     */
    private var btnDel: CSImageView? = null

    /**
     * Attributes are read before initUI because initUI uses placeholder.
     */
    init {
        val ta = context.obtainStyledAttributes(attr, R.styleable.MediaContentSelector2OSSView)
        val selectType = ta.getInt(3, CSMedia.IMAGE.type)
        val drawable = ta.getDrawable(0)
        // The fallback is 35dp in pixels, and it sizes both the progress bar and the reload icon.
        val progressSize = ta.getDimensionPixelSize(2, CSSysUtil.dp2px(context, 35F))
        // The limit is in kilobytes, and -1 turns the size check off.
        requireFileMaxSize = ta.getInt(1, -1)
        ta.recycle()
        // For example, attribute value 1 maps to VIDEO and 0 to IMAGE. Any other value falls back
        // to IMAGE.
        this.selectType = CSMedia.values().find { it.type == selectType } ?: CSMedia.IMAGE
        this.placeholder = drawable

        this.initUI(context, progressSize)
    }

    /**
     * 内部UI构造
     */
    private fun initUI(context: Context, progressSize: Int) {
        // 选择器预览
        mediaImageView = CSImageView(context).apply {
            this.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this.scaleType = ImageView.ScaleType.CENTER_CROP
            placeholder?.setBounds(0, 0, placeholder?.intrinsicHeight ?: 0, placeholder?.intrinsicWidth ?: 0)
            this.setImageDrawable(placeholder)
        }

        // 删除按钮
        btnDel = CSImageView(context).apply {
            this.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                this.gravity = GravityCompat.END
            }
            this.setImageResource(R.mipmap.icon_close_porder_qr_code)
            // The delete button stays hidden until a file is picked or a remote URL is attached.
            this.visibility = View.INVISIBLE
        }
        // 上传进度
        progressBar = ContentLoadingProgressBar(
            ContextThemeWrapper(context, android.R.style.Widget_Material_Light_ProgressBar_Small)).apply {
            this.layoutParams = LayoutParams(progressSize, progressSize).apply {
                this.gravity = Gravity.CENTER
            }
            // MULTIPLY with white tints the spinner's drawable white.
            this.indeterminateDrawable?.let {
                val color = ContextCompat.getColor(context, R.color.color_white)
                it.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
            }
            this.visibility = View.INVISIBLE
        }
        // 蒙层
        loadingMask = FrameLayout(context).apply {
            this.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this.setBackgroundColor(ContextCompat.getColor(context, R.color.black_alpha_p20))
            this.visibility = View.INVISIBLE
        }
        // 上传失败重新上传
        reloadView = FrameLayout(context).apply {
            this.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(CSImageView(context).apply {
                this.layoutParams = LayoutParams(progressSize, progressSize).apply {
                    this.gravity = Gravity.CENTER
                }
                this.setImageResource(R.mipmap.icon_media_selector_reload)
            })
            this.visibility = View.INVISIBLE
        }

        // mount
        this.addView(mediaImageView)
        // The order of addView sets drawing order and touch priority. The mask covers the preview,
        // the progress bar and reload overlay sit above it, and the delete button is added last so
        // it stays on top.
        this.addView(loadingMask)
        this.addView(progressBar)
        this.addView(reloadView)
        this.addView(btnDel)

        // listener
        setup()
    }

    private fun setup() {
        mediaImageView?.setOnClickListener {
            // A disabled view ignores taps on both the preview and the delete button.
            if (!isEnabled) return@setOnClickListener
            if (selectedLocalFilePath != null) return@setOnClickListener

            // A cancelled pick leaves the state at IDLE because onCancel does nothing, or unchanged
            // while a remote URL is still held.
            if (uploadRemoteFileUrl == null) curState = MediaUploadState.IDLE
            // Both pickers need a BaseActivity. Any other host gets an immediate failure callback
            // instead.
            if (context is BaseActivity) {
                if (selectType == CSMedia.IMAGE) {
                    execImage()
                } else if (selectType == CSMedia.VIDEO) {
                    execVideo()
                }
            } else callback?.onFailed(Throwable("数据异常, 请重试"))

        }

        btnDel?.setOnClickListener {
            if (!isEnabled) return@setOnClickListener

            clear()
        }
    }

    /**
     * 选择照片
     */
    private fun execImage() {
        CSMediaHelper.gallery(context as BaseActivity, isCrop = false, isCompress = false, callback = object : IMediaChooseCallback {
            // Cancelling the picker leaves all fields and views unchanged.
            override fun onCancel() {}

            override fun onResult(result: List<File>?) {
                // A null result becomes an empty list, which execResultFile reports as a failure.
                execResultFile(result ?: arrayListOf())
            }

        })
    }

    /**
     * 选择视频
     */
    private fun execVideo() {
        CSMediaHelper.video(context as BaseActivity, callback = object : IMediaChooseCallback {
            override fun onCancel() {}

            override fun onResult(result: List<File>?) {
                execResultFile(result ?: arrayListOf())
            }
        })
    }

    /**
     * 处理结果文件
     */
    private fun execResultFile(files: List<File>) {
        // On an empty list, the state and UI stay as they were.
        if (files.isEmpty()) {
            callback?.onFailed(Throwable("数据异常, 请重试"))
            return
        }

        // Only the first file is used, even if several come back.
        val fileImageOrVideoFile = files[0].absolutePath
        // The path is recorded before validation and reset at the failure branch below.
        selectedLocalFilePath = fileImageOrVideoFile

        // 校验
        var targetBitmap: Bitmap? = null
        // The bitmap serves both the dimension check and the preview. For a video, it is a frame
        // taken from the file.
        if (selectType == CSMedia.IMAGE) {
            targetBitmap = BitmapFactory.decodeFile(fileImageOrVideoFile)
        } else if (selectType == CSMedia.VIDEO) {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(fileImageOrVideoFile)
            targetBitmap = mediaMetadataRetriever.frameAtTime
        }

        var failedMsg: String? = null
        // The size check wins over the dimension check. Length in bytes is integer-divided by
        // 1024. With a limit of 500, a 600000-byte file is 585 KB and fails.
        if (requireFileMaxSize != -1 && (File(fileImageOrVideoFile!!).length() / 1024) > requireFileMaxSize) {
            failedMsg = "文件大小超出限制"
        } else if (
            (requireFileHeight != -1 && (targetBitmap?.height != requireFileHeight)) ||
            (requireFileWidth != -1 && (targetBitmap?.width != requireFileWidth))
        ) {
            // Dimensions must match exactly. If the bitmap is null, its height and width are null,
            // so any required dimension fails.
            failedMsg = "文件宽高不符合要求"
        }

        // 异常情况
        if (failedMsg != null) {
            selectedLocalFilePath = null
            callback?.onFailed(Throwable(failedMsg))
            return
        }

        // The preview changes only after every check passes.
        mediaImageView?.setImageBitmap(targetBitmap)

        // 状态UI处理
        btnDel?.visibility = View.GONE
        loadingMask?.visibility = View.VISIBLE
        progressBar?.visibility = View.VISIBLE
        reloadView?.visibility = View.GONE

        // 状态更新
        curState = MediaUploadState.UPLOADING

        // 上传开始
        commonScope.launch {
            // The upload suspends here. The progress lambda is empty, so the progress bar never
            // shows actual progress.
            val serverUrl = CSOSSHelper.upload(context as BaseActivity, files[0], IFileUploadProgressCallback { progress, current, total ->
            })

            // 状态UI复原
            loadingMask?.visibility = View.GONE
            // The mask and progress bar are hidden whatever the upload outcome.
            progressBar?.visibility = View.INVISIBLE
            btnDel?.visibility = View.VISIBLE

            // 失败处理
            if (serverUrl.isNullOrEmpty()) {
                // A tap on the reload overlay reruns execResultFile with the same files, which
                // validates and uploads again.
                reloadView?.setOnClickListener {
                    execResultFile(files)
                }
                // The full-size reload overlay sits above the preview and takes its taps until a
                // retry succeeds or clear() hides it.
                reloadView?.visibility = View.VISIBLE
                // 状态标准化
                curState = MediaUploadState.FAILED
                callback?.onFailed(Throwable("上传失败, 请重试"))
                return@launch
            }

            // 状态标准化
            reloadView?.visibility = View.GONE
            curState = MediaUploadState.SUCCESS
            // The URL is stored only for a non-empty server response.
            uploadRemoteFileUrl = serverUrl

            // The callback gets both the local path and the server URL.
            callback?.onUpload(files[0].absolutePath, serverUrl)
        }
    }

    /**
     * 设置文件执行回调事件
     */
    fun setFileExecCallback(callback: IMediaSelectorViewCallback) {
        this.callback = callback
    }

    /**
     * 获取当前执行结果
     */
    fun getCurrentUploadState(): MediaUploadState = curState

    /**
     * 挂载远程地址
     */
    fun attachRemoteUrl(remoteUrl: String?) {
        // A null or empty URL is ignored and the current state is kept.
        if (remoteUrl.isNullOrEmpty()) return

        // 展示UI剥落
        loadingMask?.visibility = View.GONE
        progressBar?.visibility = View.INVISIBLE
        btnDel?.visibility = View.VISIBLE
        reloadView?.visibility = View.GONE

        // 状态更新
        this.curState = MediaUploadState.SUCCESS
        // selectedLocalFilePath stays null, so the user can still tap the preview to pick a
        // replacement. The tap keeps SUCCESS because a remote URL is held.
        this.uploadRemoteFileUrl = remoteUrl

        // 顺带更新UI
        mediaImageView?.let {
            if (selectType == CSMedia.IMAGE) {
                CSImageLoader.display(it, Uri.parse(remoteUrl))
            } else if (selectType == CSMedia.VIDEO) {
                // A video shows a first-frame image URL derived by CSOSSHelper instead of the
                // video URL itself.
                CSImageLoader.display(it, Uri.parse(CSOSSHelper.obtainOSSVideoFirstFrame(remoteUrl)!!))
            }
        }
    }

    /**
     * 清除
     */
    fun clear() {
        // All three fields are reset together, so the next preview tap opens the picker with the
        // state at IDLE.
        selectedLocalFilePath = null
        uploadRemoteFileUrl = null
        curState = MediaUploadState.IDLE

        // UI复原
        mediaImageView?.setImageDrawable(placeholder)
        reloadView?.visibility = View.GONE
        loadingMask?.visibility = View.GONE
        btnDel?.visibility = View.GONE
        progressBar?.visibility = View.GONE
    }
}
