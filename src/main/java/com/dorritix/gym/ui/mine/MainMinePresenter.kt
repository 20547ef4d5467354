/*
 * Serves the coach's "mine" pages: each public method launches a coroutine in baseScope with
 * launchWhenCreated, wraps one CSApiFactory.mine call in api, and then reports to the attached
 * view v. A success callback runs only when the response succeeded and v implements that call's
 * page interface. In every other case v.onFailed receives the response's e and code. Only
 * profileEdit touches local state: it writes changed fields to CSLocalRepo and broadcasts them.
 */
package com.dorritix.gym.ui.mine

import android.content.Intent

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.mine.ClubDetailCoachInfoBean
import com.dorritix.gym.bean.mine.PushMsgSwitcherData
import com.dorritix.gym.bean.req.ReqClubCoachBasicInfoEdit
import com.dorritix.gym.bean.req.ReqClubDetailCoachInfoEdit
import com.dorritix.gym.bean.req.ReqSysPushSwitcherUpdate
import com.dorritix.gym.bean.work.MaybeMemberLabel
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.mine.club.IClubDetailCoachInfo
import com.dorritix.gym.ui.mine.club.IClubDetailCoachInfoEdit
import com.dorritix.gym.ui.mine.club.IProfileEdit
import com.dorritix.gym.ui.mine.settings.pswitch.IPushMsgSwitch
import com.dorritix.gym.ui.work.mship.maybe.IMemberLabels

class MainMinePresenter: BasePresenter<IBaseView>() {

    /**
     * Both parameters default to null, so a caller can change just the avatar or just the
     * nickname. A null or empty value still goes into the request but is neither cached nor
     * broadcast.
     */
    fun profileEdit(avatarUrl: String? = null, nickName: String? = null){
        baseScope.launchWhenCreated {
            val response = api { CSApiFactory.mine.profileEdit(ReqClubCoachBasicInfoEdit( nickName = nickName, avatar = avatarUrl)) }
            val iView = v
            if (response.isSuccess() && iView is IProfileEdit) {
                // Cache the changed fields locally and notify the mine page
                if (!avatarUrl.isNullOrEmpty()) {
                    CSLocalRepo.put("sp.key_avatar_busi", avatarUrl)
                    // Each changed field goes out in its own intent with the same action, so
                    // editing both sends two broadcasts: one carrying "avatar" and one carrying
                    // "nickName".
                    context.sendBroadcast(Intent("ldd.action_main_mine_info").putExtra("avatar", avatarUrl))
                }
                if (!nickName.isNullOrEmpty()) {
                    CSLocalRepo.put("sp.key_nickName_busi", nickName)
                    context.sendBroadcast(Intent("ldd.action_main_mine_info").putExtra("nickName", nickName))
                }
                iView.onEdited()
            } else {
                // This branch also runs when the request succeeded but v does not implement
                // IProfileEdit. In that case the view gets onFailed with the successful response's
                // e and code.
                v.onFailed(response.e, response.code)
            }
        }
    }

    fun coachInfoInClub() {
        baseScope.launchWhenCreated {
            val response = api { CSApiFactory.mine.clubDetailCoachInfo() }
            val iView = v
            if (response.isSuccess() && iView is IClubDetailCoachInfo) {
                // The cast expects this endpoint's result to be a ClubDetailCoachInfoBean.
                iView.onClubCoachInfo(response.result as ClubDetailCoachInfoBean)
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    fun coachInfoEdit(req: ReqClubDetailCoachInfoEdit) {
        baseScope.launchWhenCreated {
            val response = api { CSApiFactory.mine.clubDetailCoachInfoEdit(req) }
            val iView = v
            if (response.isSuccess() && iView is IClubDetailCoachInfoEdit) {
                iView.onClubCoachInfoEdit()
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    fun coachLabels() {
        baseScope.launchWhenCreated {
            val response = api { CSApiFactory.mine.coachLabels() }
            val iView = v
            if (response.isSuccess() && iView is IMemberLabels) {
                // The coach's labels are delivered through the IMemberLabels interface, as a list
                // of MaybeMemberLabel.
                iView.onLabels(response.result as List<MaybeMemberLabel>)
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    fun pushMsgSwitcher(msgType: Int, isEnable: Boolean) {
        baseScope.launchWhenCreated {
            // status: 0 = enabled, 1 = disabled
            val params = ReqSysPushSwitcherUpdate(status = if(isEnable) 0 else 1, messageType = msgType)
            val response = api { CSApiFactory.mine.pushMsgSwitcherJson(params) }
            val iView = v
            // This method and pushMsgSwtichData both report through IPushMsgSwitch. One settings
            // view can therefore receive both the switch list and the completion of each toggle.
            if (response.isSuccess() && iView is IPushMsgSwitch) {
                iView.onMsgSwitchOpCompleted()
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    fun pushMsgSwtichData() {
        baseScope.launchWhenCreated {
            val response = api { CSApiFactory.mine.pushMsgSwitcherData() }
            val iView = v
            if (response.isSuccess() && iView is IPushMsgSwitch) {
                // The cast is to a nullable list, so an absent result reaches onMsgSwitchData as
                // null.
                iView.onMsgSwitchData(response.result as MutableList<PushMsgSwitcherData>?)
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }
}
