package com.dorritix.gym.ui.main

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.common.BusiLessonSettings
import com.dorritix.gym.bean.common.MobileAppConf
import com.dorritix.gym.bean.common.SaasClubSettingsBean
import com.dorritix.gym.bean.common.UserInfoBasic
import com.dorritix.gym.bean.common.UserRoleV2
import com.dorritix.gym.repo.CSError
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.comm.ICheckUserRoleV2Change
import com.dorritix.gym.util.CSLogger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommonPresenter : BasePresenter<IBaseView>() {

    suspend fun token(
        mobile: String?,
        code: String?,
        type: Int,
        refreshToken: String? = ""
    ): CSError? = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher and returns whatever requestToken returns.
        requestToken(type, refreshToken, mobile, code)
    }

    fun uploadPicture(targetFile: File) {

    }

    fun tokenRefresh() {

    }

    fun basicInfo(isNeedUpdateFm: Boolean = true) {
        baseScope.launchWhenCreated {
            val res = api<UserInfoBasic>(basicInfoRequest())
            // The else branch also runs on success when the view does not implement ICommonView,
            // so such a view gets onFailed instead of the user info.
            if (res.isSuccess() && v is ICommonView) {
                (v as ICommonView).onUserInfo(res.getResult(), isNeedUpdateFm)
            } else {
                v.onFailed(res.getE(), res.getCode())
            }
        }
    }

    fun minePermissionStores() {
        baseScope.launchWhenCreated {
            val res = api(minePermissionStoresRequest())
            if (res.isSuccess() && v is IPermissionStores) {
                (v as IPermissionStores).onMinePersStores(res.getResult())
            } else {
                v.onFailed(res.getE(), res.getCode())
            }
        }
    }

    fun busiLessonSettings() {
        baseScope.launchWhenCreated {
            val res = api<BusiLessonSettings>(busiLessonSettingsRequest())
            if (res.isSuccess() && v is ILessonSettings) {
                (v as ILessonSettings).onBusiLessonSettings(res.getResult())
            } else {
                v.onFailed(res.getE(), res.getCode())
            }
        }
    }

    fun storesInClub() {
        baseScope.launchWhenCreated {
            val res = api(storesInClubRequest())
            if (res.isSuccess() && v is IAllStoresInClub) {
                (v as IAllStoresInClub).onAllStores(res.getResult())
            } else {
                v.onFailed(res.getE(), res.getCode())
            }
        }
    }


    fun messageBox() {
        baseScope.launchWhenCreated {
            val res = api(messageBoxRequest())
            if (res.isSuccess() && v is IMessageBox) {
                (v as IMessageBox).onMsgBox(res.getResult())
            } else {
                v.onFailed(res.getE(), res.getCode())
            }
        }
    }

    fun messageTypeList(page: Int, type: Int) {
        baseScope.launchWhenCreated {
            // The request takes type before page, the reverse of this method's parameter order.
            val res = api(messageTypeRequest(type, page))
            if (res.isSuccess() && v is IMessageDetailList) {
                (v as IMessageDetailList).onMsgDetail(res.getResult())
            } else {
                v.onFailed(res.getE(), res.getCode())
            }
        }
    }

    fun messageMakeAsRead(type: Int) {
        baseScope.launchWhenCreated {
            // The result is ignored, so a failed mark-as-read is never reported to the view.
            api<Void>(messageMakeAsReadRequest(type))
        }
    }

    fun delAccount(onResult: (Boolean) -> Unit) {
        baseScope.launchWhenCreated {
            val res = api<Void>(delAccountRequest())
            // Only the success flag reaches the caller; the error and code are dropped.
            onResult(res.isSuccess())
        }
    }

    fun saasClubSettings(
        clubId: String = CSLocalRepo.clubId(),
        onResult: (SaasClubSettingsBean?) -> Unit
    ) {
        baseScope.launchWhenCreated {
            val res = api<List<SaasClubSettingsBean>>(saasClubSettingsRequest(clubId))
            if (!res.isSuccess()) {
                onResult(null)
                return@launchWhenCreated
            }
            // Only the first setting is used; an empty or null list gives null, the same as a
            // failed request.
            onResult(res.getResult()?.firstOrNull())
        }
    }

    fun shortLink(src: String?, onResult: (String?, Throwable?) -> Unit) {
        // A null or blank source fails at once, before any coroutine is launched or any request is
        // sent.
        if (src.isNullOrBlank()) {
            onResult(null, Throwable("数据异常"))
            return
        }
        baseScope.launchWhenCreated {
            val res = api<String>(shortLinkRequest(src))
            if (!res.isSuccess()) {
                onResult(null, res.getE())
                return@launchWhenCreated
            }
            onResult(res.getResult(), null)
        }
    }

    fun logout(onResult: () -> Unit) {
        // Uses launch rather than launchWhenCreated, so the request is not held back by the
        // lifecycle state, and onResult runs whether or not the logout request succeeded.
        baseScope.launch {
            api<String>(logoutRequest())
            onResult()
        }
    }

    suspend fun publicKey(): String? {
        // Runs on the main dispatcher and returns null when the request fails.
        return withContext(Dispatchers.Main) {
            val res = api<String>(publicKeyRequest())
            if (res.isSuccess()) res.getResult() else null
        }
    }

    fun publicKeyCallback(onResult: (String?) -> Unit) {
        baseScope.launchWhenCreated {
            val res = api<String>(publicKeyCallbackRequest())
            if (res.isSuccess()) {
                onResult(res.getResult())
            } else {
                onResult(null)
            }
        }
    }

    suspend fun mobileAppConf(): MobileAppConf {
        return withContext(Dispatchers.Main) {
            // Never returns null: a failed request or a null result both yield a default
            // MobileAppConf.
            val res = api<MobileAppConf>(mobileAppConfRequest())
            if (res.isSuccess()) {
                res.getResult() ?: MobileAppConf()
            } else {
                MobileAppConf()
            }
        }
    }

    /**
     * 检查用户角色信息
     */
    fun checkUserRoleInfo() {
        baseScope.launchWhenCreated {
            CSLogger.e(this@CommonPresenter, "user.role launchWhenResumed")
            val res = api<UserRoleV2>(checkUserRoleRequest())
            if (res.isSuccess() && v is ICheckUserRoleV2Change) {
                (v as ICheckUserRoleV2Change).onCheckUserRoleV2Change(res.getResult())
            } else {
                v.onFailed(res.getE(), res.getCode())
            }
        }
    }

}
