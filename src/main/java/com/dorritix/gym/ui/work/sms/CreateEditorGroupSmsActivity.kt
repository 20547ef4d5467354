/*
 * Screen for writing a new group SMS or editing an existing one, then sending it for approval or
 * saving it as a draft. init reads the launch extras, registers a refresh receiver, wires the
 * title buttons and asks the presenter for the SMS balance and the signature text. The presenter
 * answers through the callbacks below, and each loading() call is closed by loadingHide() in those
 * callbacks. Recipients are picked on other screens and exchanged through a transition file
 * written with transitionSelectedMemberPUT and read with transitionSelectedMemberGET. Sending
 * checks for approvers first, then checks the balance, and either opens a recharge or draft dialog
 * or submits the message for approval.
 */
package com.dorritix.gym.ui.work.sms

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Build
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.bean.porder.MainGroupSmsAddressee
import com.dorritix.gym.bean.porder.SelectMemberGroupSms
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean
import com.dorritix.gym.bean.work.sms.SmsTransition
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.mquery.sms.MemberQuerySmsActivity
import com.dorritix.gym.ui.work.mquery.sms.SelectMemberSmsActivity
import com.dorritix.gym.util.CSCharTool
import com.dorritix.gym.util.dialog.CSDialogCustomizedGroupSms
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.img.CSDialogImgStandard
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSLinearLayout
import com.dorritix.gym.widget.CSTextView
import com.luck.picture.lib.tools.ToastUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as the view for MainWorkGroupSmsPresenter through both interfaces. Many of the callbacks
 * below update shared fields that the send and draft paths read later.
 */
class CreateEditorGroupSmsActivity : BaseActivityWrapperStandard(), IMineWorkGroupSmsEditor,
    IMineWorkGroupSms {

    /**
     * Holds the current message text. It starts as a placeholder, and the text watcher overwrites
     * it on every edit. The send check and every draft or approval call read it.
     */
    var smsInfo = "暂无内容"
    /**
     * Set by the text watcher to the edited length. The back button only closes without asking
     * when this is zero and no recipients are shown.
     */
    var charNum = 0
    /**
     * Recipient count, set from either the picker result or the addressee list. It multiplies the
     * per-message charge when the balance is checked.
     */
    var memberNum = 0
    /**
     * When the extra is absent, string interpolation stores the literal "null", so the rest of the
     * code compares against "null" rather than against null.
     */
    var messageId = ""
    var isSmsEditor = false
    var actuallNum = 0
    var clubName = ""
    var memberIdList: ArrayList<String>? = null
    var isSelectQuery = false
    var inputLength = 0
    /**
     * Chooses which picker screen opens. 0 opens SelectMemberSmsActivity, 1 opens
     * MemberQuerySmsActivity, and any other value opens nothing.
     */
    private var flagFromOrigin = 0
    private var mainWorkGroupSmsPresenter: MainWorkGroupSmsPresenter? = null

    /**
     * Last balance bean received. frequency is parsed as an integer, and a missing or non-numeric
     * value counts as 0.
     */
    private var datas: MainGroupSmsBean = MainGroupSmsBean()
    /**
     * Approver data from the last pending-list response. onSendApproval reads entry 0 for the
     * approver names.
     */
    private var datasPend = arrayListOf<MineWorkGroupSmsBean>()
    private var memberIds = ""
    /**
     * Comma-joined member ids sent with drafts and approvals. Like messageId, it is "null" when
     * the extra was missing and no selection has been made.
     */
    var memberSelectIds = ""
    /**
     * Edit state from the caller. For "3" and "4", draft and approval calls pass an empty id
     * instead of messageId.
     */
    private var isState = ""

    override fun init() {
        // The presenter must be attached before any request is made, because every later call goes
        // through it.
        mainWorkGroupSmsPresenter = MainWorkGroupSmsPresenter()
        mainWorkGroupSmsPresenter!!.attach(this)

        // RECEIVER_NOT_EXPORTED only exists from Tiramisu onward, so older versions register
        // without the flag. Either way the receiver is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                intentPostDetail,
                IntentFilter("android.intent.action.detail_select_sms_post"),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(
                intentPostDetail,
                IntentFilter("android.intent.action.detail_select_sms_post")
            )
        }

        findViewById<CSLinearLayout>(R.id.aud_create_editor_title_sms).setBackgroundResource(R.color.color_white)

        /** 页面数据处理 */
        isSmsEditor = intent.getBooleanExtra("isSmsEditor", false)
        // String templates turn missing extras into "null". The later checks at 101 and 133 depend
        // on this.
        messageId = "${intent.getStringExtra("isSmsMessageId")}"
        memberSelectIds = "${intent.getStringExtra("isSmsMessageIds")}"
        smsInfo = "${intent.getStringExtra("sms_info")}"
        intent.getStringArrayListExtra("select_ids")
        isState = "${intent.getStringExtra("isState")}"
        isSelectQuery = intent.getBooleanExtra("select_Query", false)
        flagFromOrigin = intent.getIntExtra("flagFromOrigin", 0)

        // Edit mode shows the stored text and loads the message's existing recipients. Create mode
        // either reuses a prior selection or clears the transition file.
        if (isSmsEditor) {

            findViewById<TextView>(R.id.layout_title_tv_title_sms)?.text =
                rstr(R.string.final_string_sms_editor)
            findViewById<ImageView>(R.id.layout_title_btn_back_sms)?.setBackgroundResource(R.mipmap.icon_title_back_ffffff)

            // An empty or missing text is normalised to the placeholder, so a single comparison
            // follows.
            if (smsInfo.isEmpty() || smsInfo == "null") smsInfo = "暂无内容"

            // The placeholder never reaches the editor or smsInfo. Without this reset it would be
            // counted and sent as real content.
            if (smsInfo == "暂无内容") {
                findViewById<CSEditTextView>(R.id.et_create_editor_sms_info).setText(null)
                smsInfo = ""
            } else {
                findViewById<CSEditTextView>(R.id.et_create_editor_sms_info).setText(smsInfo)
                // Places the cursor after the existing text so the user continues typing at the
                // end.
                findViewById<CSEditTextView>(R.id.et_create_editor_sms_info).setSelection(
                    smsInfo.length
                )
            }

            // The addressee list comes back in onLessonAddressee, which also writes it to the
            // transition file.
            mainWorkGroupSmsPresenter!!.getAccountMessageEditListAddressee(messageId)
        } else {

            findViewById<TextView>(R.id.layout_title_tv_title_sms)?.text =
                rstr(R.string.final_string_sms_create)
            findViewById<ImageView>(R.id.layout_title_btn_back_sms)?.setBackgroundResource(R.mipmap.icon_title_back_ffffff)

            if (isSelectQuery) {
                // Reuses the picker-result path to load members already stored in the transition
                // file, with no picker screen opened.
                onActivityResult(23350, RESULT_OK, null)
            } else{
                // A fresh message starts from an empty transition file, so no earlier selection is
                // read back.
                GlobalScope.launch {
                    Constants.obtainGroupSmsTransitionFile(this@CreateEditorGroupSmsActivity)?.writeText("")
                }
            }

        }

        findViewById<TextView>(R.id.layout_title_btn_right_sms_screen)!!.setBackgroundResource(R.drawable.selector_base_title_right)
        //点击
        findViewById<TextView>(R.id.layout_title_tv_title_sms)?.setOnClickListener { }
        // Send starts enabled when there is an id, a selection or text. For example, in create
        // mode with no extras and an empty editor, both ids are "null" and the length is 0, so the
        // button starts disabled.
        findViewById<TextView>(R.id.layout_title_btn_right_sms_screen).isEnabled =
            messageId != "null" || memberSelectIds != "null" || findViewById<CSEditTextView>(
                R.id.et_create_editor_sms_info
            ).text?.length!! >= 1
        findViewById<TextView>(R.id.layout_title_btn_right_sms_screen)?.text = "发送"
        findViewById<TextView>(R.id.layout_title_btn_right_sms_screen)?.setOnClickListener {
            // A visible addressee label is the only sign that recipients exist. Both picker
            // results and onLessonAddressee set it.
            if (findViewById<CSTextView>(R.id.tv_create_editor_sms_addressee).visibility != View.VISIBLE) {
                ToastUtils.s(
                    this@CreateEditorGroupSmsActivity,
                    "请选择发送会员"
                )
                return@setOnClickListener
            }
            // Both smsInfo and the editor must be non-empty. After that, setCheckEnter starts the
            // approver lookup before anything is sent.
            if (smsInfo.isNotEmpty() && findViewById<CSEditTextView>(R.id.et_create_editor_sms_info).text?.length!! >= 1) {
                setCheckEnter()
            } else {
                ToastUtils.s(
                    this@CreateEditorGroupSmsActivity,
                    "请填写短信内容"
                )
            }
        }

        findViewById<ImageView>(R.id.layout_title_btn_back_sms)?.setOnClickListener {
            // With no recipients and nothing typed there is nothing to keep, so the screen closes
            // without the draft prompt.
            if (findViewById<CSTextView>(R.id.tv_create_editor_sms_addressee).visibility != View.VISIBLE && charNum == 0) {
                finish()
                return@setOnClickListener
            }
            CSDialogImgStandard.with().center().clickDimiss().message("是否将已编辑的短信内容保存为草稿~").setIntImg(
                R.mipmap.icon_group_sms_dio_cao
            )
                .bleft("否") { dialog, _, _ ->
                    finish()
                }
                .bright("保存草稿") { dialog, _, _ ->
                    if (smsInfo.isEmpty() || smsInfo == "null") smsInfo = ""
                    // Clears any earlier loading state before the draft request. onUserSaveDraft
                    // hides it again, toasts and finishes.
                    loading()
                    // The draft keeps messageId only when editing a message whose state is neither
                    // "3" nor "4". Every other case saves with an empty id.
                    if (isSmsEditor) {
                        if (isState == "3" || isState == "4") {
                            mainWorkGroupSmsPresenter!!.getSelectMemberSaveDraft(
                                "",
                                memberSelectIds,
                                smsInfo
                            )
                        } else {
                            mainWorkGroupSmsPresenter!!.getSelectMemberSaveDraft(
                                messageId,
                                memberSelectIds,
                                smsInfo
                            )
                        }
                    } else {
                        mainWorkGroupSmsPresenter!!.getSelectMemberSaveDraft("", memberSelectIds, smsInfo)
                    }
                }.show(supportFragmentManager)
        }

        //数据接口
        loading()
        // Two separate requests for the balance and the signature data. Their results come back
        // through the presenter callbacks below.
        mainWorkGroupSmsPresenter?.getMessageCount()
        mainWorkGroupSmsPresenter?.getMessageCountInfo()
        findViewById<CSImageView>(R.id.iv_mine_work_group_sms_create).setOnClickListener {
            when (flagFromOrigin) {
                // Both pickers use the same request code. Their results are read from the
                // transition file in onActivityResult.
                0 -> startActivityForResult(SelectMemberSmsActivity.obtain(this), 23350)
                1 -> startActivityForResult(MemberQuerySmsActivity.obtain(this, true), 23350)
            }
        }
    }

    override fun destroy() {
        // The transition file is emptied and then deleted, so the next screen does not pick up
        // this selection.
        getCommonScope().launch {
            val file = Constants.obtainGroupSmsTransitionFile(this@CreateEditorGroupSmsActivity)
            file?.writeText("")
            file?.delete()
        }
        super.destroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in init.
        unregisterReceiver(intentPostDetail)
    }

    private fun setCheckEnter() {
        loading()
        // Requests the approver list. onUserPendList receives it and passes it to the overload
        // below.
        mainWorkGroupSmsPresenter?.getSelectMemberPendList(2,CSLocalRepo.curStoreId())
    }

    private fun setCheckEnter(datasPend: ArrayList<MineWorkGroupSmsBean>) {
        // Sending needs at least one approver on the first entry. Otherwise the else branch offers
        // only closing or saving a draft.
        if (datasPend.isNotEmpty() && datasPend.size != 0 && datasPend[0].approvalUserList!=null && datasPend[0].approvalUserList?.isNotEmpty() == true) {
            // Total charge is recipients times the per-message count. For example, 12 members at 2
            // each costs 24. With a frequency of "20", 24 > 20, so the shortage dialogs open.
            val actuallNum1 = memberNum * CSCharTool.setNumTextChantetConunt(smsInfo.length, clubName)
            if (actuallNum1 > (datas.frequency?.toIntOrNull() ?: 0)) {
                // Users without the recharge permission can only leave and save a draft. Users
                // with it get a dialog that also opens the product list.
                if (!Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_HOME_SMS_RECHARGE)) {
                    CSDialogSingleBtnTip.with().title("短信剩余${datas.frequency?.toIntOrNull() ?: 0}条").message("本次发送需要扣除${memberNum * CSCharTool.setNumTextChantetConunt(smsInfo.length, clubName)}条，门店当前短信数不足，请充值后再进行发送。").center().disableCancel().btnTxt(
                            "退出并保存草稿"
                        ).listen { fragment, _, _ ->
                            fragment.dismiss()
                            loading()
                            // Saves through getSelectMemberSaveDrafts, keeping messageId only in
                            // edit mode.
                            mainWorkGroupSmsPresenter!!.getSelectMemberSaveDrafts(
                                if (isSmsEditor) messageId else "",
                                memberSelectIds,
                                smsInfo
                            )
                        }.show(supportFragmentManager)
                } else {
                    CSDialogCustomizedGroupSms.with().onData(
                        "${datas.frequency?.toIntOrNull() ?: 0}",
                        "${memberNum * CSCharTool.setNumTextChantetConunt(smsInfo.length, clubName)}"
                    ).doOnClose { fragment, _, _ ->
                        fragment.dismiss()
                        loading()
                        mainWorkGroupSmsPresenter!!.getSelectMemberSaveDrafts(
                            if (isSmsEditor) messageId else "",
                            memberSelectIds,
                            smsInfo
                        )
                    }.doOnCloseRight { fragment, _, _ ->
                        loadingHide()
                        fragment.dismiss()
                        // Opens the purchase list without saving or finishing, so the user can
                        // return and send after recharging.
                        startActivity(OpSMSProductListActivity.obtain(this))
                    }.show(supportFragmentManager)
                }
            } else {
                // The balance is enough, so the message is submitted for approval with the
                // per-message count as a string. The id is chosen by the same state rule as the
                // draft.
                if (isSmsEditor) {
                    if (isState == "3" || isState == "4") {
                        loading()
                        mainWorkGroupSmsPresenter?.getSendApproval(
                            "",
                            smsInfo,
                            memberSelectIds,
                            "${CSCharTool.setNumTextChantetConunt(smsInfo.length, clubName)}"
                        )
                    } else {
                        loading()
                        mainWorkGroupSmsPresenter?.getSendApproval(
                            messageId,
                            smsInfo,
                            memberSelectIds,
                            "${CSCharTool.setNumTextChantetConunt(smsInfo.length, clubName)}"
                        )
                    }
                } else {
                    loading()
                    mainWorkGroupSmsPresenter?.getSendApproval(
                        "", smsInfo, memberSelectIds,
                        "${CSCharTool.setNumTextChantetConunt(smsInfo.length, clubName)}"
                    )
                }
            }
            // Refreshes the balance data after every approver-present branch, whether a dialog was
            // shown or a submission was made.
            mainWorkGroupSmsPresenter?.getMessageCountInfo()
        } else {
            CSDialogImgStandard.with().center().clickDimiss().message("门店未设置短信审批人,无法发送短信\n请联系门店相关人员进行设置").setIntImg(R.mipmap.icon_group_sms_dio_shen).bleft("关闭").bright("保存草稿") { _, _, _ ->

                if (smsInfo.isNotEmpty()) {
                    loading()
                    if (isSmsEditor) {
                        mainWorkGroupSmsPresenter!!.getSelectMemberSaveDraft(
                            messageId,
                            memberSelectIds,
                            smsInfo
                        )
                    } else {
                        mainWorkGroupSmsPresenter!!.getSelectMemberSaveDraft("", memberSelectIds, smsInfo)
                    }
                }

            }.show(supportFragmentManager)
        }
    }

    /** 页面回调 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code with RESULT_OK is handled. init also calls this method directly
        // with these values.
        if (requestCode == 23350 && resultCode == RESULT_OK) {

            getCommonScope().launch {
                // A null result from the transition file skips the block, leaving the label and
                // the ids unchanged.
                SelectMemberSmsActivity.transitionSelectedMemberGET(this@CreateEditorGroupSmsActivity)?.run {
                    findViewById<TextView>(R.id.layout_title_btn_right_sms_screen).isEnabled = true
                    findViewById<CSTextView>(R.id.tv_create_editor_sms_addressee).visibility = View.VISIBLE
                    memberNum = this.size
                    // Shows the first member's name and the total. For example, a selection of 3
                    // shows the first name, then "...共3位".
                    findViewById<CSTextView>(R.id.tv_create_editor_sms_addressee).text = "${this[0].memberName?:""}...共${memberNum}位"
                    // Missing member ids become empty strings, so the joined id string keeps one
                    // slot per member.
                    memberIdList = ArrayList(this.map { it.memberId ?: ""})
                    memberSelectIds = memberIdList!!.joinToString(",")
                }
            }

        }
    }

    /**
     * One Intent instance is reused for every draft-saved broadcast.
     */
    private val intentSaveDetail = Intent("android.intent.action.detail_select")
    private val intentPostDetail = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only broadcasts carrying intentPost set to true trigger a reload of the balance and
            // the signature data.
            if (intent.action == "android.intent.action.detail_select_sms_post") {
                if (intent.getBooleanExtra("intentPost", false)) {
                    loading()
                    mainWorkGroupSmsPresenter?.getMessageCount()
                    mainWorkGroupSmsPresenter?.getMessageCountInfo()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupGridLayout(b: MainGroupSmsBean){
        // The club signature is shown in brackets above the editor.
        findViewById<CSTextView>(R.id.tv_create_editor_sms_club_name).text = "[" + b.sign() + "]"
        // Caps the input so that text plus signature plus 9 stays within 1000. For example, a
        // 4-character signature allows 987 characters.
        findViewById<CSEditTextView>(R.id.et_create_editor_sms_info).setEtFilterLenth(
            1000 - (b.sign().length + 9)
        )
        // The counter is seeded from the initial text. After that the watcher keeps it current.
        findViewById<CSTextView>(R.id.tv_create_editor_sms_textInfo).text = if (smsInfo != "null") {
            CSCharTool.setNumTextChantet(smsInfo.length, b.sign())
        } else {
            CSCharTool.setNumTextChantet(0, b.sign())
        }
        // Each onLessonInfo call runs this method again and adds another watcher to the editor.
        findViewById<CSEditTextView>(R.id.et_create_editor_sms_info).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            // Keeps smsInfo, charNum and inputLength in step with the editor, so the send and back
            // checks see the live text.
            override fun afterTextChanged(s: Editable?) {
                charNum = s!!.length
                smsInfo = s.toString()
                inputLength = s.length
                findViewById<CSTextView>(R.id.tv_create_editor_sms_textInfo).text = CSCharTool.setNumTextChantet(s.length, b.sign())
            }
        })
    }

    /** 获取短信条数成功 */
    override fun onLesson(b: MainGroupSmsBean?) {
        loadingHide()
        if (b != null) {
            // A null response keeps the previous bean, so the label still shows the last known
            // frequency.
            datas = b
        }
        findViewById<CSTextView>(R.id.tv_create_editor_sms_count).text = "当前短信可用条数:" + datas.frequency + "条"
    }

    /** 获取短信成功 */
    override fun onLesson(b: List<MineWorkGroupSmsBean>?) {}

    /** 获取短信详情成功 */
    override fun onLessonDetail(b: MineWorkGroupSmsBean?) {}

    /** 获取短信内容成功 */
    override fun onLessonInfo(b: MainGroupSmsBean?) {
        loadingHide()
        if (b != null) {
            // The signature feeds the per-message count used in the balance check and in the
            // approval request.
            clubName = b.sign()
            setupGridLayout(b)
        }

    }

    /** 获取短信会员列表成功 */
    override fun onLessonAddressee(b: List<MainGroupSmsAddressee>?) {
        loadingHide()
        if (b != null) {
            findViewById<CSTextView>(R.id.tv_create_editor_sms_addressee).visibility =
                View.VISIBLE
            try {
                // An empty list makes b[0] throw. The catch then hides the label, which also
                // blocks sending.
                findViewById<CSTextView>(R.id.tv_create_editor_sms_addressee).text = "${b[0]?.name}...共${b.size}位"
                memberNum = b.size
            } catch (e: Exception) {
                findViewById<CSTextView>(R.id.tv_create_editor_sms_addressee).visibility =
                    View.GONE
            }
        } else {
            findViewById<CSTextView>(R.id.tv_create_editor_sms_addressee).visibility = View.GONE
        }
        // In edit mode the loaded recipients are written to the transition file. This way the
        // picker and the later send use the same members.
        if (isSmsEditor) {
            getCommonScope().launch {
                val list = arrayListOf<SmsTransition>()
                b?.forEach {
                    if (it != null) {
                        list.add(SmsTransition(it.name, it.memberId))
                    }
                }
                // Rebuilds the id string from the loaded list so that drafts and approvals carry
                // these members.
                memberSelectIds = list.joinToString(","){it.memberId?:""}
                SelectMemberSmsActivity.transitionSelectedMemberPUT(
                    this@CreateEditorGroupSmsActivity,
                    list
                 ){
                    loadingHide()
                    setResult(RESULT_OK)
                }
            }
        }
    }

    /** 获取短信审批人集合成功 */
    override fun onUserPendList(b: ArrayList<MineWorkGroupSmsBean>?) {
        loadingHide()
        // Clears the previous response so repeated send taps do not stack approver lists.
        if (datasPend.isNotEmpty()) {
            datasPend.clear()
        }
        // A null response stops here, and no dialog or submission follows.
        if (b != null) {
            datasPend.addAll(b)
            setCheckEnter(datasPend)
        }
    }

    override fun onUserDelete(b: SelectMemberGroupSms?) {

    }

    /** 保存草稿成功 */
    override fun onUserSaveDraft(b: MainGroupSmsBean?) {
        loadingHide()
        ToastUtils.s(this@CreateEditorGroupSmsActivity, "已保存至草稿")
        // Listeners of this broadcast are told that a draft was saved before the screen closes.
        intentSaveDetail.putExtra("intentSaveDetail", true)
        sendBroadcast(intentSaveDetail)
        finish()
    }

    val ssbInfo = SpannableStringBuilder()
    private val ssbInfoName = SpannableStringBuilder()

    /** 提交要审批信息成功 */
    override fun onSendApproval(b: MineWorkGroupSmsBean?) {
        // Builds a comma-separated string of approver names from the first pending entry.
        datasPend[0].approvalUserList?.forEach {
            ssbInfoName.append(it.userName).append(",")
        }
        loadingHide()
        val standard = CSDialogImgStandard.with().center()
        val builder = ssbInfo.append("已提交，审批中")
        // Bold grey styling covers only the status text, because it is applied before the approver
        // line is appended.
        builder.setSpan(StyleSpan(Typeface.BOLD), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(
            ForegroundColorSpan(rcolor(R.color.grey_515151)),
            0,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        standard.message(
            builder.append("\n\n").append(
                "审批人:${ssbInfoName.subSequence(0, ssbInfoName.length-1)}可以联系他哦~"
            )
        ).setIntImg(R.mipmap.icon_group_sms_dio_sent)
            .bright("知道了") { dialog, _, _ ->
                finish()
            }
            .hideLeftBtn()
            .cancel(false)
            .show(supportFragmentManager)
    }

    /** 错误信息*/
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // This specific code shows a fixed "not editable" toast. Any other code shows the
        // throwable's message.
        if (code == 75001){
            ToastUtils.s(this@CreateEditorGroupSmsActivity, "该短信不可编辑")
        } else{
            ToastUtils.s(this@CreateEditorGroupSmsActivity, e.message)
        }
    }

    override fun layoutResId(): Int = R.layout.activity_create_editor_group_sms

    companion object {
        /**
         * Sets only the edit flag. The other extras read in init are left unset, so they become
         * "null", false or 0.
         */
        fun obtain(c: Context, isSmsEditor: Boolean): Intent {
            return Intent(c, CreateEditorGroupSmsActivity::class.java).apply {
                putExtra("isSmsEditor", isSmsEditor)
            }
        }
    }
}
