/*
 * Runs the upgrade flows on baseScope coroutines: it asks the server whether a newer version
 * exists, reports an install record, and downloads a package into the cache. Check results go back
 * to the attached view v. Success reaches it only when v also implements IAUCheckCallback, and
 * failures go to onFailed. Downloads stream DownloadState values into a collector supplied by the
 * caller.
 */
package im.ashen1.appupgrade.view

import android.net.Uri
import im.ashen1.appupgrade.base.BasePresenter
import im.ashen1.appupgrade.base.IBaseView
import im.ashen1.appupgrade.bean.ReqCheckAppVersion
import im.ashen1.appupgrade.bean.ReqUploadUpdateRecord
import im.ashen1.appupgrade.bean.AUSysInfo
import im.ashen1.appupgrade.repo.AUApiFactory
import im.ashen1.appupgrade.repo.AULocalRepo
import im.ashen1.appupgrade.repo.DownloadState
import im.ashen1.appupgrade.repo.saveFile
import im.ashen1.appupgrade.util.ALogger
import im.ashen1.appupgrade.util.AUDate
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

class AUPresenter : BasePresenter<IBaseView>() {
    /**
     * needToast decides whether onFailed gets the real response code or -1, and AUService treats
     * -1 as a reason to stay silent.
     */
    fun check(needDialogToShow: Boolean, needToast: Boolean) {
        baseScope.launch {
            val resource = api {
                AUApiFactory.api.checkVersion(
                    ReqCheckAppVersion(
                        packageName = AULocalRepo.appPackageName(),
                        versionName = AULocalRepo.appVerName(),
                        versionCode = AULocalRepo.appVerCode(),
                        accountId = AULocalRepo.accountId(),
                        needDialogToShow = if (needDialogToShow) 1 else 0
                    )
                )
            }
            if (resource.isSuccess) {
                if (v is IAUCheckCallback)
                    (v as IAUCheckCallback).onAUCheck(resource.result)

            } else
                if (needToast)
                    v.onFailed(resource.e,resource.code)
                else
                    v.onFailed(resource.e, -1)
        }
    }

    /**
     * The result is only logged and never passed to the view.
     */
    fun uploadRecord(req: ReqUploadUpdateRecord) {
        baseScope.launch {
            val result = api {
                AUApiFactory.api.uploadRecord(req)
            }
            ALogger.e(this@AUPresenter, "uploadRecord result.isSuccess: ${result.isSuccess} data: ${result.result}")
        }
    }

    /**
     * Builds the record from the current install, including local time in yyyy-MM-dd HH:mm:ss
     * form, and then sends it like the overload above.
     */
    fun uploadRecord(updateId: String) {
        baseScope.launch {
            val result = api {
                val req = ReqUploadUpdateRecord(
                    accountId = AULocalRepo.accountId(),
                    deviceInfo = AUSysInfo().toString(),
                    preAppVersion = AULocalRepo.appVerName(),
                    preAppCode = AULocalRepo.appVerCode(),
                    updateId = updateId,
                    activeTime = AUDate.now("yyyy-MM-dd HH:mm:ss")
                )

                AUApiFactory.api.uploadRecord(req)
            }
            ALogger.e(this@AUPresenter, "uploadRecord result.isSuccess: ${result.isSuccess} data: ${result.result}")
        }
    }

    /**
     * Bad input returns a Throwable at once. A null return only means the download started; later
     * failures arrive as DownloadState.Failed.
     */
    fun downFile(
        url: String?,
        collector: FlowCollector<DownloadState>
    ): Throwable? {
        ALogger.e(this, "downFile url: $url")
        if (url.isNullOrEmpty()) {
            return Throwable("url is Empty")
        }
        Uri.parse(url).apply {
            if (scheme != "http" && scheme != "https") {
                return Throwable("url must be Http(s) scheme, but is [$scheme]")
            }
        }
        val name = url.substring(url.lastIndexOf("/"))
        val dest = File("${context.cacheDir.absolutePath}${File.separator}upgrade${File.separator}", name)
        ALogger.e(this, "dest file: $dest")
        ALogger.e(this, "last modify date: ${dest.lastModified()} format: ${AUDate.format(dest.lastModified(), "yyyy-MM-dd HH:mm:ss")}")
        ALogger.e(this, "dest.istoday: ${AUDate.isToday(dest.lastModified())}")

        baseScope.launch {
            val body = try {
                AUApiFactory.api.downloadFile(url)
            } catch (e: Exception) {
                // Reports the failure and ends the coroutine, so saveFile is never reached without
                // a body.
                return@launch collector.emit(DownloadState.Failed(e))
            }
            body.saveFile(dest).collect(collector)
        }
        return null
    }
}
