/*
 * Presenter that runs the app's shared server requests and delivers each outcome to its view or to
 * a caller-supplied callback. Most methods launch a coroutine in baseScope with launchWhenCreated,
 * run the request inside api { }, test isSuccess and, on success, cast v to the narrower view
 * interface that the data belongs to. The suspend methods instead switch dispatcher and return the
 * value directly, with null or a default object standing for failure. No request state is kept
 * between calls.
 */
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommonPresenter : BasePresenter<IBaseView>() {

    /**
     * Runs requestToken on the IO dispatcher and returns its CSError. A caller that passes no
     * refreshToken sends an empty string, not null.
     */
    suspend fun token(
        mobile: String?,
        code: String?,
        type: Int,
        refreshToken: String? = ""
    ): CSError = withContext(Dispatchers.IO) {
        requestToken(type, refreshToken, mobile, code)
    }

    // Outcomes of requestToken (CommonPresenterToken.kt), handed to the view by the Token*Notifier classes.
    suspend fun CoroutineScope.onTokenSaved() = TokenReadyNotifier(this@CommonPresenter)(this)
    suspend fun CoroutineScope.onLoginPermissionRejected() = TokenLoginRejectedNotifier(this@CommonPresenter)(this)
    suspend fun CoroutineScope.onUserDeparted() = TokenUserDepartNotifier(this@CommonPresenter)(this)
    suspend fun CoroutineScope.onUserClubClosed() = TokenClubClosedNotifier(this@CommonPresenter)(this)
    suspend fun CoroutineScope.onTokenUnavailable() = TokenUnavailableNotifier(this@CommonPresenter)(this)
    suspend fun CoroutineScope.onTokenRequestError() = TokenErrorNotifier(this@CommonPresenter)(this)

    fun uploadPicture(targetFile: File) {

    }

    fun tokenRefresh() {

    }

    fun basicInfo(isNeedUpdateFm: Boolean = true) {
        baseScope.launchWhenCreated {
            val res = api<UserInfoBasic> { fetchBasicInfo() }
            // The else branch also runs when the request succeeds but the view does not implement
            // ICommonView, so onFailed is then the only callback. The sibling methods below follow
            // the same rule with their own interfaces.
            if (res.isSuccess() && v is ICommonView) {
                (v as ICommonView).onUserInfo(res.result, isNeedUpdateFm)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }

    fun minePermissionStores() {
        baseScope.launchWhenCreated {
            val res = api { fetchPermissionStores() }
            if (res.isSuccess() && v is IPermissionStores) {
                (v as IPermissionStores).onMinePersStores(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }

    fun busiLessonSettings() {
        baseScope.launchWhenCreated {
            val res = api<BusiLessonSettings> { fetchBusiLessonSettings() }
            if (res.isSuccess() && v is ILessonSettings) {
                (v as ILessonSettings).onBusiLessonSettings(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }

    fun storesInClub() {
        baseScope.launchWhenCreated {
            val res = api { StoresInClubRequest()() }
            if (res.isSuccess() && v is IAllStoresInClub) {
                (v as IAllStoresInClub).onAllStores(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }


    fun messageBox() {
        baseScope.launchWhenCreated {
            val res = api { fetchMessageBox() }
            if (res.isSuccess() && v is IMessageBox) {
                (v as IMessageBox).onMsgBox(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }

    fun messageTypeList(page: Int, type: Int) {
        baseScope.launchWhenCreated {
            // Fully qualified so it resolves to the package-level request, not to this member of
            // the same name. Note the arguments go in as type, then page.
            val res = api { com.dorritix.gym.ui.main.messageTypeList(type, page) }
            if (res.isSuccess() && v is IMessageDetailList) {
                (v as IMessageDetailList).onMsgDetail(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }

    fun messageMakeAsRead(type: Int) {
        baseScope.launchWhenCreated {
            // The result is discarded and the view gets no callback either way.
            api { messageMarkAsRead(type) }
        }
    }

    fun delAccount(onResult: (Boolean) -> Unit) {
        baseScope.launchWhenCreated {
            // Qualified for the same name clash as messageTypeList. The callback receives only the
            // success flag.
            val res = api { com.dorritix.gym.ui.main.delAccount() }
            onResult(res.isSuccess())
        }
    }

    fun saasClubSettings(
        clubId: String = CSLocalRepo.clubId(),
        onResult: (SaasClubSettingsBean?) -> Unit
    ) {
        baseScope.launchWhenCreated {
            val res = api<List<SaasClubSettingsBean>> { SaasClubSettingsRequest(clubId)() }
            if (!res.isSuccess()) {
                onResult(null)
                return@launchWhenCreated
            }
            // Only the first entry is used. An empty or null list gives null, the same as a failed
            // request.
            onResult(res.result?.firstOrNull())
        }
    }

    fun shortLink(src: String?, onResult: (String?, Throwable?) -> Unit) {
        // Null or blank input is rejected at once with a Throwable and no coroutine is launched.
        if (src.isNullOrBlank()) {
            onResult(null, Throwable("数据异常"))
            return
        }
        baseScope.launchWhenCreated {
            val res = api<String> { ShortLinkRequest(src)() }
            if (!res.isSuccess()) {
                onResult(null, res.e)
                return@launchWhenCreated
            }
            onResult(res.result, null)
        }
    }

    fun logout(onResult: () -> Unit) {
        // Uses plain launch rather than launchWhenCreated. onResult runs whatever the request
        // returns.
        baseScope.launch {
            api { com.dorritix.gym.ui.main.logout() }
            onResult()
        }
    }

    suspend fun publicKey(): String? {
        // Runs on the Main dispatcher and yields null on failure, so callers must handle a missing
        // key.
        return withContext(Dispatchers.Main) {
            val res = api<String> { PublicKeyRequest()() }
            if (res.isSuccess()) res.result else null
        }
    }

    fun publicKeyCallback(onResult: (String?) -> Unit) {
        baseScope.launchWhenCreated {
            val res = api<String> { PublicKeyCallbackRequest()() }
            if (res.isSuccess()) {
                onResult(res.result)
            } else {
                onResult(null)
            }
        }
    }

    suspend fun mobileAppConf(): MobileAppConf {
        // Never returns null: a failed request or a null result both give a default
        // MobileAppConf().
        return withContext(Dispatchers.Main) {
            val res = api<MobileAppConf> { fetchMobileAppConf() }
            if (res.isSuccess()) {
                res.result ?: MobileAppConf()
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
            // Qualified so the package-level request is called, not this member.
            val res = api<UserRoleV2> { com.dorritix.gym.ui.main.checkUserRoleInfo() }
            if (res.isSuccess() && v is ICheckUserRoleV2Change) {
                (v as ICheckUserRoleV2Change).onCheckUserRoleV2Change(res.result)
            } else {
                v.onFailed(res.e, res.code)
            }
        }
    }

}
