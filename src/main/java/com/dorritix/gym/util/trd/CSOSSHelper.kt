/*
 * Uploads local files to Alibaba Cloud OSS and builds snapshot URLs for videos hosted there.
 * upload hands off to upload2, which builds the shared ossClient through setupClient the first
 * time it is needed. setupClient fetches the bucket, host and signing keys from the backend and
 * stores them in conf, which upload2 then reads to build the object key and the returned URL. Both
 * ossClient and conf live on this object for the whole process, so later uploads reuse the first
 * successful configuration. obtainOSSVideoFirstFrame does not touch that state and only rewrites
 * URL strings.
 */
package com.dorritix.gym.util.trd

import android.content.Context
import android.net.Uri
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.OSSUtils
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

object CSOSSHelper {

    /**
     * Stays null until setupClient succeeds; upload2 checks it before and after setup to decide
     * whether to attempt the upload.
     */
    var ossClient: OSSClient? = null
    /**
     * Set from the config response body, possibly to null; every value read from it falls back to
     * an empty string or is printed as null.
     */
    var conf: CSOSSConf? = null

    /**
     * Runs on IO and blocks on the config request with execute(). It returns null if the coroutine
     * is already cancelled (no toast), or after a main-thread toast if the response fails or
     * anything throws.
     */
    private suspend fun setupClient(context: Context): OSSClient? = withContext(Dispatchers.IO) {
        val call = CSApiFactory.common.ossConf()
        try {
            if (!isActive) {
                CSLogger.e("setupClient is not active")
                return@withContext null
            }
            val resp = call.execute()
            if (resp.isSuccessful && resp.body()?.isSucces() == true) {
                conf = resp.body()?.data
                // The signer reads conf each time it signs, so it uses whatever conf holds at that
                // moment rather than a copy taken here.
                val credentialProvider = object : OSSCustomSignerCredentialProvider() {
                    override fun signContent(content: String): String {
                        return OSSUtils.sign(conf?.accessKeyId, conf?.secretkey, content)
                    }
                }
                // A missing host becomes an empty endpoint string instead of aborting setup.
                ossClient = OSSClient(context.applicationContext, conf?.host ?: "", credentialProvider)
            } else {
                withContext(Dispatchers.Main) {
                    CSToast.t(context, "上传失败")
                }
                return@withContext null
            }
            return@withContext ossClient
        } catch (ex: Exception) {
            CSLogger.e("setupClient error: $ex")
            ex.printStackTrace()
            withContext(Dispatchers.Main) {
                CSToast.t(context, "上传失败")
            }
            return@withContext null
        }
    }

    /**
     * Wraps the optional interface callback as upload2's lambda; with a null callback, progress is
     * simply dropped.
     */
    suspend fun upload(context: BaseActivity,
                       target: File,
                       callback: IFileUploadProgressCallback? = null) : String? {
        return upload2(context, target) { progress, current, total ->
            callback?.onUploadProgress(progress, current, total)
        }
    }

    /**
     * 上传文件到OSS
     * @param target 要上传的本地文件对象
     * @param onUploadProgress 上传进度事件响应
     */
    suspend fun upload2(context: BaseActivity,
                       target: File,
                       onUploadProgress: (Float, Long, Long) -> Unit
    ): String? {
        CSLogger.e("-------------- upload file prepare")
        // Setup runs only in the null case. Its return value is ignored because it also stores the
        // client in ossClient, which is checked again below.
        if (ossClient == null) {
            CSLogger.e("but oss.client is null, and will reload this")
            setupClient(context)
        }
        if (ossClient != null) {
            if (!target.exists()) {
                CSLogger.e("target file not exist: ${target.absolutePath}")
                withContext(Dispatchers.Main) {
                    CSToast.t(context, "文件不存在")
                }
                return null
            }
            // Rejects a file that exists but has a length of 0.
            if (target.length() <= 0) {
                CSLogger.e("target file not exist: ${target.absolutePath}")
                withContext(Dispatchers.Main) {
                    CSToast.t(context, "文件状态异常")
                }
                return null
            }
            CSLogger.e("target file: ${target.absolutePath}  size: ${target.length() / 1024}kb")
            // The extension is the text after the last dot, so "clip.v2.mp4" gives "mp4". A name
            // without a dot gives an empty extension, and the key then ends with a bare dot.
            var target_file_path_arr = target.name
            var target_file_name = ""
            if (target_file_path_arr.contains(".")) {
                target_file_name =
                    target_file_path_arr.substring(
                        target_file_path_arr.lastIndexOf(".") + 1,
                        target_file_path_arr.length
                    )
            }
            // The current time plus a random UUID makes each key unique, even when the same file
            // is uploaded again.
            val oss_remote_path =
                CSSysUtil.obtainTargetStrMD5("Android_com.dorritix.gym907" + System.currentTimeMillis() + UUID.randomUUID())
            // fileDir is prepended as is, so it must carry its own trailing separator if the key
            // needs one.
            val oss_remote_path_real = "${conf?.fileDir ?: ""}lddgym_${oss_remote_path}.$target_file_name"
            CSLogger.e("remote path: $oss_remote_path_real")
            CSLogger.e("oss.conf: bucket=${conf?.bucketname} host=${conf?.host} fileDir=${conf?.fileDir}")
            val put = PutObjectRequest(conf?.bucketname ?: "", oss_remote_path_real, target.absolutePath)
            put.progressCallback =
                OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
                    val progress = currentSize.toFloat() / totalSize
                    onUploadProgress(progress, currentSize, totalSize)
                }
            // 进行比较耗时的操作
            return@upload2 withContext(Dispatchers.IO) {
                var url: String? = null
                if (!isActive) {
                    return@withContext url
                }
                try {
                    ossClient?.putObject(put)
                    // The URL is built from urlPrefix and the key, not from the result of the put.
                    url = "${conf?.urlPrefix}/$oss_remote_path_real"
                    CSLogger.e("upload success")
                    CSLogger.e("upload success remote url: $url")
                } catch (clientException: ClientException) {
                    clientException.printStackTrace()
                    CSLogger.e("upload error ClientException: $clientException", javaClass.simpleName)
                } catch (serviceException: ServiceException) {
                    serviceException.printStackTrace()
                    CSLogger.e("upload error ServiceException: $serviceException", javaClass.simpleName)
                    CSLogger.e("upload error ServiceException code: ${serviceException.errorCode}", javaClass.simpleName)
                    CSLogger.e("upload error ServiceException msg: ${serviceException.rawMessage}", javaClass.simpleName)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    CSLogger.e("upload error: $ex", javaClass.simpleName)
                }
                url
            }
        } else {
            CSLogger.e("oss.client is actually null")
        }
        withContext(Dispatchers.Main) {
            CSToast.t(context, "上传失败")
        }
        return null
    }

    /**
     * 获取OSS视频指定时间的首帧
     *  @param src 视频源
     */
    fun obtainOSSVideoFirstFrame(src: String?): String {
        // A null source and an empty source both give an empty string.
        val src_url = src ?: ""
        if (src_url.isEmpty()) {
            return ""
        }
        // Only http and https URLs whose path ends in .mp4 are rewritten; all others are returned
        // unchanged.
        if (src_url.startsWith("http://") || src_url.startsWith("https://")) {
            val url = Uri.parse((src_url))
            url.path?.let {
                if (it.endsWith(".mp4")) {
                    // Uses "?" when the URL has no query yet and "&" when it already has one, then
                    // appends the OSS snapshot processing parameters.
                    val sep = if (url.encodedQuery == null) "?" else "&"
                    return "$src_url${sep}spm=qipa250&x-oss-process=video/snapshot,t_7000,f_jpg,m_fast"
                }
            }
        }
        return src_url
    }
}
