/*
 * Presenter for group SMS screens. Each method starts a coroutine with
 * baseScope.launchWhenCreated, makes one request inside api { }, and hands a successful result to
 * the attached view, but only if that view implements the interface the method expects (sms list,
 * addressee, editor or member selection). Any other outcome is sent to v.onFailed with the
 * result's e and code. messageRemainCount is the exception: it answers through a callback and
 * never touches the view.
 */
package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity
import com.dorritix.gym.ui.work.mquery.sms.ISelectMemberSms

/**
 * The view type is only IBaseView, so each method narrows v with an is check and a cast before
 * calling the screen-specific callback.
 */
class MainWorkGroupSmsPresenter : BasePresenter<IBaseView>() {
    fun getAccountMessageList(messageType: String,state: String,serachContent:String,page:String) {
        baseScope.launchWhenCreated {
            val result = api { accountMessageList(messageType,state,serachContent,page) }
            // Success and view type are tested together. A successful response reaching a view
            // that does not implement IMineWorkGroupSms still goes to the else branch and is
            // reported through onFailed.
            if (result.isSuccess() && v is IMineWorkGroupSms) {
                (v as IMineWorkGroupSms).onLesson(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }
    fun getAccountMessageListDetail(messageId: String) {
        baseScope.launchWhenCreated {
            val result = api { accountMessageListDetail(messageId) }
            if (result.isSuccess() && v is IMineWorkGroupSms) {
                (v as IMineWorkGroupSms).onLessonDetail(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    /**
     * A null state is forwarded as null; unlike getSelectMember, it is not turned into an empty
     * string.
     */
    fun getAccountMessageListAddressee(messageId: String,storeId: String,state: String?) {
        baseScope.launchWhenCreated {
            val result = api { accountMessageListAddressee(messageId,storeId,state) }
            if (result.isSuccess() && v is IMineWorkGroupSmsAddressee) {
                (v as IMineWorkGroupSmsAddressee).onLesson(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    fun getAccountMessageEditListAddressee(messageId: String) {
        baseScope.launchWhenCreated {
            val result = api { accountMessageEditListAddressee(messageId) }
            if (result.isSuccess() && v is IMineWorkGroupSmsEditor) {
                (v as IMineWorkGroupSmsEditor).onLessonAddressee(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    /**
     * Both count requests go to the editor view, which tells them apart only by callback: onLesson
     * here, onLessonInfo below.
     */
    fun getMessageCount() {
        baseScope.launchWhenCreated {
            val result = api { messageCount() }
            if (result.isSuccess() && v is IMineWorkGroupSmsEditor) {
                (v as IMineWorkGroupSmsEditor).onLesson(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }
    fun getMessageCountInfo() {
        baseScope.launchWhenCreated {
            val result = api { messageCountInfo() }
            if (result.isSuccess() && v is IMineWorkGroupSmsEditor) {
                (v as IMineWorkGroupSmsEditor).onLessonInfo(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    /**
     * Failure is not reported as an error. The callback receives 0 instead, so callers cannot tell
     * a failed request from a real zero balance.
     */
    fun messageRemainCount(onResult: ((remain:Int) -> Unit)) {
        baseScope.launchWhenCreated {
            val result = api { messageRemainCount() }
            if (!result.isSuccess() ) {
                onResult(0)
                return@launchWhenCreated
            }
            // frequency arrives as text. "35" gives 35, while a null result, a null frequency or
            // unparsable text such as "3a" all give 0.
            onResult(result.result?.frequency?.toIntOrNull() ?:0)
        }
    }

    //用户筛选条件
    fun getSelectMember(state: String, maxLayerCount: String?, minLayerCount: String?,serachContent: String) {
        baseScope.launchWhenCreated {
            // Missing layer bounds are sent as empty strings, so the request always carries both
            // parameters.
            val result = api { selectMember(state,maxLayerCount ?: "",minLayerCount ?: "",serachContent) }
            // The result is cast unchecked to List<SmsMemsEntity>. The element type is not
            // verified at runtime.
            if (result.isSuccess() && v is ISelectMemberSms) {
                (v as ISelectMemberSms).onTmpUsrList(result.result as List<SmsMemsEntity>)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    //销毁预览短信
    fun getSelectMemberDelete(messageId: String) {
        baseScope.launchWhenCreated {
            val result = api { selectMemberDelete(messageId) }
            if (result.isSuccess() && v is IMineWorkGroupSms) {
                (v as IMineWorkGroupSms).onUserDelete(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    //保存预览人员信息
    fun getSelectMemberSaveDraft(messageId: String,memberIds: String,content: String) {
        baseScope.launchWhenCreated {
            // messageId is the first parameter here but the last argument to
            // saveSelectMemberDraft, so callers must keep the order of this method's signature.
            val result = api { saveSelectMemberDraft(memberIds,content,messageId) }
            if (result.isSuccess() && v is IMineWorkGroupSmsEditor) {
                (v as IMineWorkGroupSmsEditor).onUserSaveDraft(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    //保存编辑人员信息
    fun getSelectMemberSaveDrafts(messageId: String,memberIds: String,content: String) {
        baseScope.launchWhenCreated {
            // Same argument order as the draft call above, but the result goes to an
            // IMineWorkGroupSms view through onUserSaveDraft instead of to the editor view.
            val result = api { saveSelectMemberDrafts(memberIds,content,messageId) }
            if (result.isSuccess() && v is IMineWorkGroupSms) {
                (v as IMineWorkGroupSms).onUserSaveDraft(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    //获取待审核列表
    fun getSelectMemberPendList(type: Int, storeId: String) {
        baseScope.launchWhenCreated {
            val result = api { fetchSelectMemberPendList(type,storeId) }
            if (result.isSuccess() && v is IMineWorkGroupSms) {
                (v as IMineWorkGroupSms).onUserPendList(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }

    //提交审核通知
    fun getSendApproval(messageId: String,content: String,memberIds: String,messageCount: String) {
        baseScope.launchWhenCreated {
            // The arguments are reordered for sendApproval: memberIds comes before content.
            // messageCount is passed on as a string without parsing.
            val result = api { sendApproval(messageId,memberIds,content,messageCount) }
            if (result.isSuccess() && v is IMineWorkGroupSms) {
                (v as IMineWorkGroupSms).onSendApproval(result.result)
            } else {
                v.onFailed(result.e, result.code)
            }
        }
    }
}
