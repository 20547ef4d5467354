/*
 * Wraps PictureSelector to take photos and pick images or videos, turning the chosen LocalMedia
 * into File lists passed to IMediaChooseCallback, and opens the face capture screen. Every entry
 * point first calls CSSysUtil.checkPermissionAndDialog with the permissions it needs. The selector
 * or activity is started only inside that call's lambda. Results from gallery and video are
 * handled in coroutines on the shared baseScope, and gallery moves Luban compression onto the IO
 * dispatcher. checkMediaPath picks a single path from one LocalMedia.
 */
package com.dorritix.gym.util

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.base.BaseFragment
import com.dorritix.gym.ui.work.member.MemberFaceProcessActivity
import com.dorritix.gym.util.callback.IMediaChooseCallback
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.zibin.luban.Luban

/**
 * 资源相册选择帮助类
 */
object CSMediaHelper {

    /**
     * Created lazily on first use and shared by gallery and video result handling. It runs on
     * Dispatchers.Main, so callback.onResult is called on the main thread even after a
     * withContext(IO) step.
     */
    private val baseScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }

    /**
     * 相机
     */
    fun capture(
        c: AppCompatActivity,
        isNeedCompress: Boolean = false,
        isNeedCrop: Boolean = false,
        callback: IMediaChooseCallback
    ) {
        // The camera is opened only from this lambda, so nothing starts until the camera
        // permission step has finished.
        CSSysUtil.checkPermissionAndDialog(
            c,
            arrayListOf(Manifest.permission.CAMERA),
            "使用拍照需要系统相机权限"
        ) {
            val originCallback = object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    val list = ArrayList<File>()
                    result?.forEach {
                        // Path priority is crop, then compress, then realPath. A photo that is
                        // both cropped and compressed therefore reports its cut path.
                        if (it.isCut) {
                            list.add(File(it.cutPath))
                        } else if (it.isCompressed) {
                            list.add(File(it.compressPath))
                        } else {
                            list.add(File(it.realPath))
                        }
                    }
                    // No coroutine is used here; a null result reaches the callback as an empty
                    // list.
                    callback.onResult(list)
                }

                override fun onCancel() {
                    callback.onCancel()
                }
            }
            // Cropping and compression for the camera are done by the selector itself. gallery
            // instead compresses afterwards with Luban.
            PictureSelector.create(c)
                .openCamera(PictureMimeType.ofImage())
                .isEnableCrop(isNeedCrop)
                .isCompress(isNeedCompress)
                .isPageStrategy(true, true)
                .imageEngine(CSGlideEngine.instance())
                .forResult(originCallback)
        }
    }

    /**
     * 相册
     *
     * @param compressIgnoreSizeKb 如果data为相册选取 需要开关isNeedCompress 开关才生效
     */
    fun gallery(
        c: AppCompatActivity,
        maxChoose: Int = 1,
        isNeedCompress: Boolean = false,
        compressIgnoreSizeKb: Int = 1024,
        isNeedCrop: Boolean = false,
        isNeedCamera: Boolean = true,
        callback: IMediaChooseCallback,
        isCrop: Boolean? = null, isCompress: Boolean? = null, partChooseCount: Int? = null
    ) {
        // Callers also name the crop, compress and count options isCrop, isCompress and
        // partChooseCount.
        val isNeedCrop = isCrop ?: isNeedCrop
        // A non-null optional argument overrides its counterpart. For example, gallery(c,
        // maxChoose = 3, partChooseCount = 5) lets the user pick up to 5.
        val isNeedCompress = isCompress ?: isNeedCompress
        val maxChoose = partChooseCount ?: maxChoose
        val originCallback = object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>?) {
                baseScope.launch {
                    val list = ArrayList<File>()
                    result?.forEach {
                        // Only the cut path or realPath is read here, because compression for
                        // gallery is done below rather than by the selector.
                        if (it.isCut) {
                            list.add(File(it.cutPath))
                        } else {
                            list.add(File(it.realPath))
                        }
                    }
                    val list2 = ArrayList<File>()
                    list.forEach {
                        CSLogger.e(CSMediaHelper, "file.src: $it")
                        CSLogger.e(CSMediaHelper, "file.src.size: ${it.length() / 1024f}kb")
                        // Sizes are logged in KB as length / 1024f; for example, a 2048-byte file
                        // logs as 2.0kb.
                        if (isNeedCompress) {
                            // 压缩在IO线程执行，失败时返回null
                            val cfile = withContext(Dispatchers.IO) {
                                try {
                                    // A negative threshold falls back to 1024, so -5 becomes 1024.
                                    // The value goes to Luban's ignoreBy.
                                    val ignoreSize = if (compressIgnoreSizeKb < 0) 1024 else compressIgnoreSizeKb
                                    // get() compresses synchronously on the IO thread; only one
                                    // file is loaded, so the first result is taken.
                                    Luban.with(c).load(it).ignoreBy(ignoreSize).get()[0]
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                            CSLogger.e(CSMediaHelper, "file.compress: $cfile")
                            CSLogger.e(CSMediaHelper, "file.compress.size: ${(cfile?.length() ?: 0L) / 1024f}kb")
                            // A file whose compression threw, or whose output is missing, is
                            // dropped. The returned list can then be shorter than the selection,
                            // so callers cannot match outputs to inputs by position.
                            if (cfile != null && cfile.exists()) {
                                list2.add(cfile)
                            }
                        } else {
                            list2.add(it)
                        }
                    }
                    // 输出
                    callback.onResult(list2)
                }
            }

            override fun onCancel() {
                callback.onCancel()
            }
        }
        // The result listener is built first and used only once the camera and storage permission
        // step allows the gallery to open.
        CSSysUtil.checkPermissionAndDialog(
            c,
            arrayListOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            "使用相册需要系统相机和存储权限"
        ) {
            // isCamera lets the gallery page offer taking a new photo when isNeedCamera is true.
            PictureSelector.create(c)
                .openGallery(PictureMimeType.ofImage())
                .isEnableCrop(isNeedCrop)
                .maxSelectNum(maxChoose)
                .isCamera(isNeedCamera)
                .isWebp(false)
                .isPageStrategy(true, true)
                .imageEngine(CSGlideEngine.instance())
                .forResult(originCallback)
        }
    }

    fun video(
        c: AppCompatActivity,
        maxChoose: Int = 1,
        callback: IMediaChooseCallback
    ) {
        val originCallback = object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>?) {
                baseScope.launch {
                    val list = ArrayList<File>()
                    result?.forEach {
                        // Videos use only realPath, with no crop or compress step.
                        list.add(File(it.realPath))
                    }
                    val list2 = ArrayList<File>()
                    list.forEach {
                        // Each chosen file's path and size in KB are logged before delivery.
                        CSLogger.e(CSMediaHelper, "file.src: $it")
                        CSLogger.e(CSMediaHelper, "file.src.size: ${it.length() / 1024f}kb")
                        list2.add(it)
                    }
                    // 输出
                    callback.onResult(list)
                }
            }

            override fun onCancel() {
                callback.onCancel()
            }
        }
        CSSysUtil.checkPermissionAndDialog(
            c,
            arrayListOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            "使用相册需要系统存储权限"
        ) {
            PictureSelector.create(c)
                .openGallery(PictureMimeType.ofVideo())
                .isCamera(false)
                .isWebp(false)
                .maxVideoSelectNum(maxChoose)
                .isPageStrategy(true, true)
                .imageEngine(CSGlideEngine.instance())
                .forResult(originCallback)
        }
    }

    /**
     * Starts MemberFaceProcessActivity through obtain(context, true). The result comes back to
     * this activity's onActivityResult with requestCode.
     */
    fun captureWithFace(
        context: AppCompatActivity,
        requestCode: Int
    ) {
        CSSysUtil.checkPermissionAndDialog(
            context,
            arrayListOf(
                Manifest.permission.CAMERA
            ),
            "该操作需要系统拍照权限"
        ) {
            context.startActivityForResult(
                MemberFaceProcessActivity.obtain(context, true),
                requestCode
            )
        }
    }

    fun captureWithFace(
        context: Context,
        requestCode: Int
    ) {
        // This overload does nothing unless the context is a BaseActivity. The check smart-casts
        // context, so it can be passed to checkPermissionAndDialog and used for
        // startActivityForResult.
        if (context !is BaseActivity? || context == null) {
            return
        }
        CSSysUtil.checkPermissionAndDialog(
            context,
            arrayListOf(
                Manifest.permission.CAMERA
            ),
            "该操作需要系统拍照权限"
        ) {
            context.startActivityForResult(
                MemberFaceProcessActivity.obtain(context, true),
                requestCode
            )
        }
    }

    fun captureWithFace(
        context: BaseFragment,
        requestCode: Int
    ) {
        // The permission step runs against the host activity. The launch goes through the
        // fragment's own startActivityForResult, so requestCode is matched in the fragment's
        // result handling.
        CSSysUtil.checkPermissionAndDialog(
            context.requireActivity(),
            arrayListOf(
                Manifest.permission.CAMERA
            ),
            "该操作需要系统拍照权限"
        ) {
            context.startActivityForResult(
                MemberFaceProcessActivity.obtain(context.requireContext(), true),
                requestCode
            )
        }
    }

    // MARK: - UTILS

    fun checkMediaPath(media: LocalMedia?): String {
        // A null media gives an empty string.
        if (media == null) {
            return ""
        }
        // Priority is compress, then cut, then the raw path; this order differs from capture,
        // which prefers the cut path. On Android O and later realPath is returned, and below O
        // media.path is returned.
        return if (media.isCompressed) {
            media.compressPath
        } else if (media.isCut) {
            media.cutPath
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                media.realPath
            } else {
                media.path
            }
        }
    }

}
