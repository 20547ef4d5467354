/*
 * Takes one photo with the JCameraView, saves it as a JPEG under the cache directory's face
 * folder, compresses it with Luban and returns both file paths to the caller. The caller builds
 * the launch Intent with obtain. init applies the isNeedFaceMask extra and wires the view's
 * listeners, while onResume and onPause forward the lifecycle to the camera. Capture handling runs
 * in baseScope, with file work switched to Dispatchers.IO, and onDestroy cancels that scope.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.camera_view.JCameraView
import com.dorritix.gym.widget.camera_view.listener.ErrorListener
import com.dorritix.gym.widget.camera_view.listener.JCameraListener

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import top.zibin.luban.Luban

class MemberFaceProcessActivity : BaseActivityWrapperStandard() {

    /**
     * Main dispatcher lets the toast, setResult and finish calls run on the UI thread after each
     * IO step; the scope is built lazily, on first capture or at onDestroy.
     */
    private val baseScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }

    companion object {
        /**
         * The flag defaults to true, so callers that omit it keep the mask.
         */
        fun obtain(c: Context, isNeedFaceMask: Boolean = true): Intent {
            return Intent(c, MemberFaceProcessActivity::class.java)
                .putExtra("isNeedFaceMask", isNeedFaceMask)
        }
    }

    override fun init() {
        // Only an explicit false changes the view; otherwise its own mask setting is left as is.
        if (!intent.getBooleanExtra("isNeedFaceMask", true)) {
            findViewById<JCameraView>(R.id.amfp_wechat_camera).setNeedMask(false)
        }
        initWechatCamera()
    }

    private fun initWechatCamera() {
        // 257: capture-only button mode
        findViewById<JCameraView>(R.id.amfp_wechat_camera).setFeatures(257)
        findViewById<JCameraView>(R.id.amfp_wechat_camera).setErrorLisenter(object : ErrorListener {
            override fun onError() {
                Log.e("MemberFaceProcess", "onError")
            }

            override fun AudioPermissionError() {

            }

        })

        findViewById<JCameraView>(R.id.amfp_wechat_camera).setJCameraLisenter(object : JCameraListener {
            override fun captureSuccess(bitmap: Bitmap?) {
                Log.e("MemberFaceProcess", "拍照完成 width: ${bitmap?.width}  height: ${bitmap?.height}")
                // The bitmap may be null and is passed on unchecked; a failed save is caught by
                // the empty-path check below.
                doCaptureSuccess(bitmap)
            }

            override fun recordSuccess(url: String?, firstFrame: Bitmap?) {
            }
        })

        // Closing here sets no result, so the caller receives the default RESULT_CANCELED.
        findViewById<JCameraView>(R.id.amfp_wechat_camera).setLeftClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        findViewById<JCameraView>(R.id.amfp_wechat_camera).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<JCameraView>(R.id.amfp_wechat_camera).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        baseScope.cancel()
    }

    /**
     * Stops at the first failed step with a toast and keeps the activity open so the user can
     * capture again.
     */
    private fun doCaptureSuccess(bitmap: Bitmap?) {
        baseScope.launch {
            val localPath = withContext(Dispatchers.IO) {
                try {
                    // Files are named by the current millisecond, for example 1712345678901.jpg.
                    val file = CSSysUtil.copyBitmap2LocPosition(
                        bitmap,
                        cacheDir.absolutePath + File.separator + "face",
                        "${System.currentTimeMillis()}" + ".jpg"
                    )

                    // A null file yields a null path, and an exception yields "", and
                    // TextUtils.isEmpty treats both as failure.
                    file?.absolutePath
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }

            if (TextUtils.isEmpty(localPath)) {
                CSToast.t(this@MemberFaceProcessActivity, "处理数据异常, 请重试")
                return@launch
            }

            val compressFile = withContext(Dispatchers.IO) {
                try {
                    // Luban's ignoreBy(400) leaves files under about 400 KB uncompressed; get()
                    // returns one file per load, so index 0 is this photo.
                    Luban.with(this@MemberFaceProcessActivity)
                        .load(localPath)
                        .ignoreBy(400)
                        .get()[0]
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            if (compressFile == null || !compressFile.exists()) {
                CSToast.t(this@MemberFaceProcessActivity, "处理数据异常, 请重试")
                return@launch
            }

            // Both paths are returned, so the uncompressed original stays on disk next to the
            // compressed copy.
            setResult(RESULT_OK, Intent()
                .putExtra("original_img_local_path", localPath)
                .putExtra("compress_img_local_path", compressFile.absolutePath))
            finish()
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_member_face_process
    }


}
