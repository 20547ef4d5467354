/*
 * Shows one group SMS message's details and lets the user delete it, reopen it for editing, or
 * submit it for sending through store approval. `init` asks the presenter for the detail, and the
 * presenter answers through the `IMineWorkGroupSms` callbacks. Each callback stores its result in
 * `datas`, `datasPend` or `clubName` and starts the next request. A send runs as a chain:
 * pending-approver list, then `setCheckEnter` validation, then message-count info, then the
 * remaining balance, then submission for approval. `setupGridLayout` redraws the whole screen from
 * `datas` and the `approvalStatus` passed in the intent, so it must run again after `datas` is
 * replaced.
 */
package com.dorritix.gym.ui.work.sms

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.bean.porder.MainGroupSmsAddressee
import com.dorritix.gym.bean.porder.SelectMemberGroupSms
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.util.CSCharTool
import com.dorritix.gym.util.dialog.CSDialogCustomizedGroupSms
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSDialogStandardRight
import com.dorritix.gym.util.dialog.img.CSDialogImgStandard
import com.dorritix.gym.widget.CSLinearLayout
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSTextView
import com.luck.picture.lib.tools.ToastUtils

/**
 * Acts as the view for `MainWorkGroupSmsPresenter`. The presenter calls back into the overridden
 * `on*` methods, and each of them hides the loading indicator that the matching request showed.
 */
class GroupSmsListDetailActivity : BaseActivityWrapperStandard(), IMineWorkGroupSms,
    IMineWorkGroupSmsEditor {
    /**
     * Created and attached in `init`. Every request goes through it, so a callback arriving before
     * `init` would find no presenter.
     */
    private var mainWorkGroupSmsPresenter: MainWorkGroupSmsPresenter? = null
    /**
     * Starts as an empty bean, so the first layout pass shows placeholder values. It is replaced
     * wholesale in `onLessonDetail`, and its `memberIds` is overwritten later by
     * `onLessonAddressee`.
     */
    private var datas: MineWorkGroupSmsBean = MineWorkGroupSmsBean()
    /**
     * Holds the pending-approval list from the latest `onUserPendList`. `setCheckEnter` and
     * `onSendApproval` read the approvers from its first element.
     */
    private var datasPend = arrayListOf<MineWorkGroupSmsBean>()
    private var indexSelectedStore = 0
    private var selectedStoreId = ""
    private var messageId = ""
    /**
     * Read from the `approval_status` extra with `toString()`, so a missing extra becomes the text
     * "null" and falls through to the `else` branch of the status switch.
     */
    private var approvalStatus = ""
    private var clubName = ""
    /**
     * Broadcast after a draft is saved, with the `intentSaveDetail` flag set to true.
     */
    private var intentSaveDetail = Intent("android.intent.action.detail_select")
    /**
     * Broadcast after a delete, with `delete_detail` set to true. It uses the same action as
     * `intentSaveDetail`, so receivers tell the two apart only by the extra.
     */
    private var intentDetail = Intent("android.intent.action.detail_select")
    /**
     * Reads the message id and status from the launching intent and wires the title bar. It then
     * starts the detail request and draws once with the empty `datas`, before the detail has
     * arrived.
     */
    override fun init() {
        mainWorkGroupSmsPresenter = MainWorkGroupSmsPresenter()
        mainWorkGroupSmsPresenter?.attach(this)
        approvalStatus = intent.getStringExtra("approval_status").toString()
        messageId = intent.getStringExtra("approval_messageId").toString()
        findViewById<CSStandardBlockTitle>(R.id.aud_create_editor_title_sms_detail).centerTitle()
            ?.setText(rstr(R.string.final_string_sms_detail))
        findViewById<CSStandardBlockTitle>(R.id.aud_create_editor_title_sms_detail).leftImage()
            ?.setOnClickListener { finish() }

        loading()
        // The result comes back through `onLessonDetail`, which redraws the screen with real data.
        mainWorkGroupSmsPresenter?.getAccountMessageListDetail(messageId)
        setupGridLayout()
    }

    /**
     * Fills every field from `datas` and `approvalStatus`, and sets the visibility of the bottom
     * action bar. It also re-registers all click listeners, which is harmless because each set
     * call replaces the previous listener.
     */
    private fun setupGridLayout() {
        findViewById<CSTextView>(R.id.tv_group_sms_detail_enter_name).setText(datas.userName)
        // Builds the recipient summary. With a member name such as "Amy" and a count of 12, the
        // text is the name followed by an ellipsis, then the total prefix and 12. With no name,
        // only the prefix and count are shown.
        findViewById<CSTextView>(R.id.ll_group_sms_detail_received_name).setText(
            if (datas.memberName.isNullOrEmpty()) {
                "共"
            } else {
                "${datas.memberName}...,共"
            } + "${datas.memberCount}位"
        )
        if (datas.content.isNullOrEmpty()) {
            findViewById<CSTextView>(R.id.tv_group_sms_detail_info).setText("暂无内容")
        } else {
            findViewById<CSTextView>(R.id.tv_group_sms_detail_info).setText(datas.content)
        }

        // Statuses "0", "3", "4" and unknown values show the bottom bar only when the user holds
        // the new-message permission and is also the message's author (`userId` matches
        // `CSLocalRepo.userIdBusi()`). Statuses "1" and "2" always hide it.
        when (approvalStatus) {
            "0" -> {
                //草稿
                findViewById<CSLinearLayout>(R.id.ll_group_sms_bom_btn).setVisibility(
                    if (Constants.obtainLocalAvailablePermission()
                            .contains(
                                PermissionConstants.MAIN_WORK_GROUP_SMS_NEW_MESSAGE
                            ) && datas.userId == CSLocalRepo.userIdBusi()
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                )
                // Drafts hide the entered-by row and its divider.
                findViewById<CSLinearLayout>(R.id.ll_group_sms_detail_enter_p).setVisibility(View.GONE)
                findViewById<CSStandardColumnDivideLine>(R.id.cl_group_sms_detail_enter_p).setVisibility(
                    View.GONE
                )
                findViewById<CSTextView>(R.id.ll_group_sms_detail_date_tip).setText("保存时间")
                findViewById<CSTextView>(R.id.ll_group_sms_detail_date_info).setText(
                    CSCharTool.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", datas.createTime)
                )
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setText("草稿")
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setTextColor(
                    rcolor(R.color.orange_ffa447)
                )
                // `setCompoundDrawables` draws a drawable using the bounds it already has, so each
                // status icon is given its intrinsic size first; otherwise it would have zero
                // size.
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setCompoundDrawables(
                    ResourcesCompat.getDrawable(resources, R.mipmap.icon_approval_cao, null)
                        ?.apply {
                            setBounds(
                                0, 0, intrinsicWidth, intrinsicHeight
                            )
                        },
                    null,
                    null,
                    null
                )
            }

            "1" -> {
                //待审批
                findViewById<CSLinearLayout>(R.id.ll_group_sms_bom_btn).setVisibility(View.GONE)
                findViewById<CSTextView>(R.id.ll_group_sms_detail_date_tip).setText("创建时间")
                findViewById<CSTextView>(R.id.ll_group_sms_detail_date_info).setText(
                    CSCharTool.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", datas.createTime)
                )
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setText("待审批")
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setTextColor(
                    rcolor(R.color.red_f24c4c)
                )
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setCompoundDrawables(
                    ResourcesCompat.getDrawable(resources, R.mipmap.icon_approval_pending, null)
                        ?.apply {
                            setBounds(
                                0, 0, intrinsicWidth, intrinsicHeight
                            )
                        },
                    null,
                    null,
                    null
                )
            }

            "2" -> {
                //已发送
                findViewById<CSLinearLayout>(R.id.ll_group_sms_bom_btn).setVisibility(View.GONE)
                findViewById<CSTextView>(R.id.ll_group_sms_detail_date_tip).setText("创建时间")
                findViewById<CSTextView>(R.id.ll_group_sms_detail_date_info).setText(
                    CSCharTool.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", datas.createTime)
                )
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setText("已发送")
                // Only the sent status shows the send-time row and the status divider.
                findViewById<CSTextView>(R.id.ll_group_sms_detail_send_out_info).setText(
                    CSCharTool.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", datas.sendTime)
                )
                findViewById<CSLinearLayout>(R.id.ll_group_sms_detail_send_p).setVisibility(View.VISIBLE)
                findViewById<CSStandardColumnDivideLine>(R.id.cl_group_sms_detail_status_p).setVisibility(
                    View.VISIBLE
                )
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setTextColor(
                    rcolor(R.color.color_25b37c)
                )
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setCompoundDrawables(
                    ResourcesCompat.getDrawable(resources, R.mipmap.icon_approval_sent, null)
                        ?.apply {
                            setBounds(
                                0, 0, intrinsicWidth, intrinsicHeight
                            )
                        },
                    null,
                    null,
                    null
                )
                // The failure count comes from `failSentNum()`, and the view is hidden when that
                // text is empty.
                findViewById<CSTextView>(R.id.tv_group_sms_detail_failnum).setText(datas.failSentNum())
                findViewById<CSTextView>(R.id.tv_group_sms_detail_failnum).text?.isEmpty().let {
                    findViewById<CSTextView>(R.id.tv_group_sms_detail_failnum).setVisibility(
                        if (it == true) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    )
                }
            }

            "3" -> {
                //已撤回
                findViewById<CSLinearLayout>(R.id.ll_group_sms_bom_btn).setVisibility(
                    if (Constants.obtainLocalAvailablePermission()
                            .contains(
                                PermissionConstants.MAIN_WORK_GROUP_SMS_NEW_MESSAGE
                            ) && datas.userId == CSLocalRepo.userIdBusi()
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                )
                findViewById<CSTextView>(R.id.ll_group_sms_detail_date_tip).setText("创建时间")
                findViewById<CSTextView>(R.id.ll_group_sms_detail_date_info).setText(
                    CSCharTool.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", datas.createTime)
                )
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setText("已撤回")
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setTextColor(
                    rcolor(R.color.grey_8d8b93)
                )
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setCompoundDrawables(
                    ResourcesCompat.getDrawable(resources, R.mipmap.icon_approval_withdrawn, null)
                        ?.apply {
                            setBounds(
                                0, 0, intrinsicWidth, intrinsicHeight
                            )
                        },
                    null,
                    null,
                    null
                )
            }

            "4" -> {
                //审批拒绝
                findViewById<CSLinearLayout>(R.id.ll_group_sms_bom_btn).setVisibility(
                    if (Constants.obtainLocalAvailablePermission()
                            .contains(
                                PermissionConstants.MAIN_WORK_GROUP_SMS_NEW_MESSAGE
                            ) && datas.userId == CSLocalRepo.userIdBusi()
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                )
                // A rejected message hides the send button and relabels the edit button. Its owner
                // can therefore only edit again or delete.
                findViewById<CSLinearLayout>(R.id.ll_group_sms_detail_bot_enter).setVisibility(
                    View.GONE
                )
                findViewById<CSTextView>(R.id.ll_group_sms_detail_bot_editor_tip).setText("重新编辑")
                findViewById<CSTextView>(R.id.ll_group_sms_detail_date_tip).setText("创建时间")
                findViewById<CSTextView>(R.id.ll_group_sms_detail_date_info).setText(
                    CSCharTool.formatNormalDateWithPattern("yyyy.MM.dd HH:mm", datas.createTime)
                )
                // The rejection row shows `datas.reason` and appears only for status "4".
                findViewById<CSLinearLayout>(R.id.ll_group_sms_detail_refuse_p).setVisibility(View.VISIBLE)
                findViewById<CSStandardColumnDivideLine>(R.id.cl_group_sms_detail_status_p).setVisibility(
                    View.VISIBLE
                )
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setText("审批拒绝")
                findViewById<CSTextView>(R.id.ll_group_sms_detail_refuse_info).setText(datas.reason)
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setTextColor(
                    rcolor(R.color.red_f24c4c)
                )
                findViewById<CSTextView>(R.id.ll_group_sms_detail_status_info).setCompoundDrawables(
                    ResourcesCompat.getDrawable(resources, R.mipmap.icon_approval_rejected, null)
                        ?.apply {
                            setBounds(
                                0, 0, intrinsicWidth, intrinsicHeight
                            )
                        },
                    null,
                    null,
                    null
                )
            }

            else -> {
                findViewById<CSLinearLayout>(R.id.ll_group_sms_bom_btn).setVisibility(
                    if (Constants.obtainLocalAvailablePermission()
                            .contains(
                                PermissionConstants.MAIN_WORK_GROUP_SMS_NEW_MESSAGE
                            ) && datas.userId == CSLocalRepo.userIdBusi()
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                )
            }
        }

        // Deleting needs confirmation. The confirm button shows loading and requests deletion, and
        // `onUserDelete` then closes the screen.
        findViewById<CSLinearLayout>(R.id.ll_group_sms_detail_bot_delete).setOnClickListener {
            CSDialogStandardRight.with().clickDimiss().center().title(
                rstr(R.string.group_sms_list_dialog_title_delete)
            )
                .bleft(rstr(R.string.btn_confirm_delete)) { _, _, _ ->
                    loading()
                    mainWorkGroupSmsPresenter?.getSelectMemberDelete(messageId)
                }.bright(rstr(R.string.btn_cancel)).show(supportFragmentManager)
        }

        // The recipient-list link is hidden only when a count exists and is zero or less. A null
        // or empty count still shows it.
        if (!datas.memberCount.isNullOrEmpty() && datas.memberCount!!.toInt() <= 0) {
            findViewById<CSTextView>(R.id.tv_group_sms_list_detail).setVisibility(View.GONE)
        } else {
            findViewById<CSTextView>(R.id.tv_group_sms_list_detail).setVisibility(View.VISIBLE)
            // Opens the addressee list. `storeId` falls back to an empty string when it is null.
            findViewById<CSTextView>(R.id.tv_group_sms_list_detail).setOnClickListener {
                startActivity(
                    MineWorkGroupSmsAddresseeActivity.obtain(this)
                        .putExtra("approval_messageId", datas.messageId)
                        .putExtra("storeId", datas.storeId ?: "")
                )
            }
        }

        // Hands the content, ids and state to the editor in edit mode. It then closes this screen,
        // so the detail is not left behind the editor.
        findViewById<CSTextView>(R.id.ll_group_sms_detail_bot_editor_tip).setOnClickListener {
            startActivity(
                CreateEditorGroupSmsActivity.obtain(this@GroupSmsListDetailActivity, true)
                    .putExtra("sms_info", datas.content)
                    .putExtra("isSmsMessageId", messageId)
                    .putExtra("isSmsMessageIds", datas.memberIds)
                    .putExtra("isState", datas.state)
            )
            finish()
        }

        // Starts the send chain by fetching the pending-approver list for the current store. The
        // first argument, 2, is passed through as given.
        findViewById<CSLinearLayout>(R.id.ll_group_sms_detail_bot_enter).setOnClickListener {
            loading()
            mainWorkGroupSmsPresenter?.getSelectMemberPendList(
                2, CSLocalRepo.curStoreId()
            )
        }
    }

    /**
     * Checks that the message has content, recipients and at least one approver before the balance
     * check. Each failure hides loading and stops the chain, so no send request is made.
     */
    private fun setCheckEnter(datasPend: ArrayList<MineWorkGroupSmsBean>) {
        if (datas.content.isNullOrEmpty()) {
            loadingHide()
            ToastUtils.s(this, "请填写短信内容")
            return
        }
        // `memberIds` is normally filled by `onLessonAddressee`. If that reply has not arrived
        // yet, this check fails even when the message has recipients.
        if (datas.memberIds.isNullOrEmpty()) {
            loadingHide()
            ToastUtils.s(this, "请选择发送会员")
            return
        }

        // With no approvers configured, the dialog offers to save the message as a draft instead
        // of sending it. That save is answered by `onUserSaveDraft`.
        if (datasPend.isNullOrEmpty() || datasPend.isEmpty() || datasPend[0].approvalUserList.isNullOrEmpty()) {
            loadingHide()
            CSDialogImgStandard.with().center().clickDimiss()
                .message("门店未设置短信审批人,无法发送短信\n请联系门店相关人员进行设置").setIntImg(R.mipmap.icon_group_sms_dio_shen)
                .bleft("关闭")
                .bright("保存草稿") { _, _, _ ->
                    loading()
                    mainWorkGroupSmsPresenter!!.getSelectMemberSaveDrafts(
                        messageId, datas.memberIds!!, datas.content!!
                    )
                }
                .show(supportFragmentManager)
            return
        }

        // The next step is `onLessonInfo`, which supplies the club signature needed for counting
        // messages.
        loading()
        mainWorkGroupSmsPresenter?.getMessageCountInfo()
    }

    /**
     * Builds the bold heading of the success dialog in `onSendApproval`. It is a field, so it
     * keeps its earlier text between calls.
     */
    val ssbInfo = SpannableStringBuilder()
    /**
     * Collects the approver names, each followed by a comma, for the success dialog.
     */
    private val ssbInfoName = SpannableStringBuilder()

    /**
     * Stores the fetched detail and requests the addressee list so that `memberIds` gets filled.
     * It redraws even when `b` is null, which leaves the previous `datas` on screen.
     */
    override fun onLessonDetail(b: MineWorkGroupSmsBean?) {
        loadingHide()
        b?.let {
            datas = b
            mainWorkGroupSmsPresenter?.getAccountMessageEditListAddressee(messageId)
        }
        setupGridLayout()
    }

    /**
     * Closes the screen and sends a broadcast with `delete_detail` set to true, so other screens
     * can react to the deletion.
     */
    override fun onUserDelete(b: SelectMemberGroupSms?) {
        loadingHide()
        ToastUtils.s(this, "删除成功")
        finish()
        intentDetail.putExtra("delete_detail", true)
        this.sendBroadcast(intentDetail)
    }

    override fun onLesson(b: List<MineWorkGroupSmsBean>?) {

    }

    /**
     * A null list is ignored, which leaves loading visible. Otherwise the list replaces
     * `datasPend` and validation runs.
     */
    override fun onUserPendList(b: ArrayList<MineWorkGroupSmsBean>?) {
        b?.run {
            datasPend.clear()
            datasPend.addAll(this)
            setCheckEnter(datasPend)
        }
    }

    /**
     * Keeps the signature from `sign()` in `clubName`, then asks for the store's remaining SMS
     * balance, which arrives in `onLesson(MainGroupSmsBean)`.
     */
    override fun onLessonInfo(b: MainGroupSmsBean?) {
        b?.run { clubName = sign() }
        mainWorkGroupSmsPresenter?.getMessageCount()
    }

    /**
     * Compares the messages this send would use with the remaining balance. Either it blocks with
     * a top-up or draft dialog, or it submits for approval.
     */
    override fun onLesson(b: MainGroupSmsBean?) {
        // Messages needed per recipient, worked out from the content length and the club signature
        // text.
        val setNumTextChantetConunt =
            CSCharTool.setNumTextChantetConunt(datas.content!!.length, clubName)
        // Example: 2 messages per recipient times 30 recipients needs 60; with a balance of "50",
        // 60 > 50, so the shortage dialogs run and the send stops.
        if ((setNumTextChantetConunt * datas.memberCount!!.toInt()) > b!!.frequency!!
                .toInt()
        ) {
            //短信不足校验
            if (Constants.obtainLocalAvailablePermission()
                    .contains(
                        PermissionConstants.MAIN_HOME_SMS_RECHARGE
                    )
            ) {
                // Users with the recharge permission get a dialog showing the balance and the
                // amount needed. Its close action saves a draft and finishes, and its right action
                // opens the SMS product list.
                CSDialogCustomizedGroupSms.with()
                    .onData(
                        b.frequency!!,
                        (datas.memberCount!!.toInt() * setNumTextChantetConunt).toString()
                    ).doOnClose { _, _, _ ->
                        loading()
                        //保存草稿
                        mainWorkGroupSmsPresenter!!.getSelectMemberSaveDrafts(
                            messageId, datas.memberIds!!, datas.content!!
                        )
                        finish()
                    }.doOnCloseRight { it, index, message ->
                        startActivity(OpSMSProductListActivity.obtain(this))
                        it.dismiss()
                    }.show(supportFragmentManager)
            } else {
                // Users without the recharge permission get a single button that dismisses the
                // dialog and saves a draft. The screen is then closed by `onUserSaveDraft`.
                CSDialogSingleBtnTip.with()
                    .title("短信剩余${b.frequency?.toIntOrNull() ?: 0}条")
                    .message(
                        "本次发送需要扣除${(datas.memberCount?.toIntOrNull() ?: 0) * setNumTextChantetConunt}条，门店当前短信数不足，请充值后再进行发送。"
                    ).center().btnTxt("退出并保存草稿").listen { p, view, index ->
                        p.dismiss()
                        loading()
                        //保存草稿
                        mainWorkGroupSmsPresenter!!.getSelectMemberSaveDrafts(
                            messageId, datas.memberIds!!, datas.content!!
                        )
                    }.show(supportFragmentManager)
            }
            return
        }
        loading()
        // Submits the message with the joined member ids and the per-recipient message count. The
        // reply arrives in `onSendApproval`.
        mainWorkGroupSmsPresenter?.getSendApproval(
            messageId,
            datas.content!!,
            datas.memberIds.toString(),
            setNumTextChantetConunt.toString()
        )
    }

    /**
     * Overwrites `memberIds` with a comma-joined list. For members "a", null and "c", the result
     * is "a,,c", because a null member becomes an empty string.
     */
    override fun onLessonAddressee(b: List<MainGroupSmsAddressee>?) {
        b?.run {
            datas.memberIds = b.joinToString(",") { it?.memberId ?: "" }
        }
    }

    /**
     * Broadcasts that a draft was saved, shows a toast and closes the screen. Every draft-save
     * path in this screen ends here.
     */
    override fun onUserSaveDraft(b: MainGroupSmsBean?) {
        loadingHide()
        intentSaveDetail.putExtra("intentSaveDetail", true)
        this.sendBroadcast(intentSaveDetail)

        ToastUtils.s(this, "已保存至草稿")
        finish()
    }

    /**
     * Lists the approvers from `datasPend[0]` and shows a dialog that cannot be cancelled. Its
     * only button closes the screen.
     */
    override fun onSendApproval(b: MineWorkGroupSmsBean?) {
        loadingHide()
        datasPend[0].approvalUserList?.let {
            for (i in it) {
                ssbInfoName.append(i.userName).append(",")
            }
        }

        // The success heading is made bold and grey over its full length, and the approver line
        // below it stays unstyled.
        CSDialogImgStandard.with().center().message(
            ssbInfo.append("已提交，审批中").apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(
                    ForegroundColorSpan(rcolor(R.color.grey_515151)),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }.append("\n\n").append(
                "审批人:" + ssbInfoName.subSequence(
                    0, ssbInfoName.length - 1
                ).toString() + "可以联系他呦~"
            )
        ).setIntImg(R.mipmap.icon_group_sms_dio_sent)
            .bright("知道了") { _, _, _ -> finish() }.hideLeftBtn().cancel(false)
            .show(supportFragmentManager)
    }

    /**
     * Every failed request ends here: the loading indicator is hidden and the exception message is
     * shown as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        ToastUtils.s(this, e.message)
    }

    override fun layoutResId() = R.layout.activity_group_sms_list_detail

    companion object {
        /**
         * Builds the launch intent. Callers must add the `approval_status` and
         * `approval_messageId` extras that `init` reads.
         */
        fun obtain(c: Context): Intent {
            return Intent(c, GroupSmsListDetailActivity::class.java)
        }
    }
}
