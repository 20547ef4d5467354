/*
 * Shows one invite-to-store follow-up screen in two modes chosen by the "isNeedCreate" extra:
 * creating a new follow-up for a member, or viewing an existing record read from the
 * "invitedDetailInfo" extra. In create mode, selector dialogs and the date picker fill the shared
 * createBean, and the save button checks it and sends it to createPresenter. In view mode, the
 * submit button opens the date picker, and the picked time is sent as a new MemberFollowUpCreate
 * carrying the record id. The presenter reports back through onMFCreated or onFailed. init must
 * run setupStylePage before setupSubmit; the picker is only built in setupSubmit, so the row click
 * handlers reach it through safe calls.
 */
package com.dorritix.gym.ui.work.follow.invite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.MainWorkFuncGroupVariable
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.member.MDFollowUpBean
import com.dorritix.gym.bean.req.MemberFollowUpCreate
import com.dorritix.gym.ui.work.member.IMemberFollowUpCreate
import com.dorritix.gym.ui.work.member.MemberDetailPresenter
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSBottomSelectorDialog
import com.dorritix.gym.widget.datepicker.CSDatePicker
import com.dorritix.gym.widget.datepicker.CSDateUtils
import kotlinx.android.synthetic.main.activity_invite2_store_record_detail.*
import java.util.Locale

/**
 * Acts as its own date-picker callback and as the view the follow-up presenter reports to.
 */
class Invite2StoreRecordDetail : BaseActivityWrapperStandard(), CSDatePicker.Callback,
    IMemberFollowUpCreate {
    /**
     * Read once in init and never changed; every branch below checks it to choose between create
     * and view behaviour.
     */
    private var isNeedCreate: Boolean = false
    private var memberInfo: MDBasicInfo? = null
    private var invitedDetailInfo: MDFollowUpBean? = null
    private var dialogDatePicker: CSDatePicker? = null
    /**
     * Tells onTimeSelected which row opened the picker: -1 before any picker opens, 0 for the
     * to-store time, 1 for the next follow-up date.
     */
    private var dialogSelectorType = -1
    private val createPresenter = MemberDetailPresenter()
    /**
     * Mutable request filled step by step in create mode; only submitCreateFollow sends it.
     */
    private val createBean = MemberFollowUpCreate()
    /**
     * Each pair holds a display label and the code the server uses; view mode parses that code as
     * an Int to find the label.
     */
    private val arrayFollowWays = ArrayList<Pair<String, String>>()
    private val arrayFollowState = ArrayList<Pair<String, String>>()
    /**
     * Both indexes start at -1 so the selector opens with nothing marked, then remember the last
     * pick for the next time it opens.
     */
    private var indexFollowUpState = -1
    private var indexFollowUpWays = -1

    override fun layoutResId(): Int {
        return R.layout.activity_invite2_store_record_detail
    }

    override fun init() {
        // Attaches the presenter before any request can be sent, so callbacks reach this activity.
        createPresenter.attach(this)
        isNeedCreate = intent.getBooleanExtra("isNeedCreate", false)
        aisrd_title.leftImage()?.setOnClickListener {
            finish()
        }
        aisrd_title.centerTitle()?.text = rstr(
            if (isNeedCreate) R.string.create_follow_up_title else R.string.invite2_store_record_detail
        )
        setupStylePage()
        setupSubmit()
    }

    /**
     * Fills both option lists before either mode uses them, then builds the rows as an editable
     * form or a read-only view.
     */
    private fun setupStylePage() {
        arrayFollowWays.addAll(
            arrayListOf(
                Pair(rstr(R.string.create_follow_up_fu_type0), "1"),
                Pair(rstr(R.string.create_follow_up_fu_type1), "2"),
                Pair(rstr(R.string.create_follow_up_fu_type2), "3"),
                Pair(rstr(R.string.create_follow_up_fu_type3), "4")
            )
        )
        arrayFollowState.addAll(
            arrayListOf(
                Pair(rstr(R.string.create_follow_up_fu_state0), "1"),
                Pair(rstr(R.string.create_follow_up_fu_state1), "2"),
                Pair(rstr(R.string.create_follow_up_fu_state2), "3")
            )
        )

        // Reads the same extra as init into a local, so this method does not depend on the field
        // being set first.
        var isNeedCreate = intent.getBooleanExtra("isNeedCreate", false)
        if (isNeedCreate) {
            this.memberInfo = intent.getParcelableExtra("memberInfo")
            // Missing member data becomes empty strings, never null, in the request.
            createBean.memberId = this.memberInfo?.clubMemberId() ?: ""
            createBean.memberName = this.memberInfo?.name ?: ""
            createBean.memberPhone = this.memberInfo?.mobile() ?: ""
            createBean.memberRemark = this.memberInfo?.remark ?: ""
            aisrd_invite_instore_new.visibility = View.GONE
            // Starts the counter at zero; typing "hello" updates it to "5/100" through the watcher
            // below.
            aisrd_fu_content_input_indicator.text = SpannableString("0/100")
            aisrd_fu_content_input.isFocusable = true
            aisrd_fu_content_input.isFocusableInTouchMode = true
            aisrd_fu_content_input.hint = rstr(R.string.final_tip_input_hint)
            aisrd_fu_content_input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Counts the full current text on every change, so pasted or deleted text is
                // counted too.
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    aisrd_fu_content_input_indicator.text =
                        String.format(Locale.getDefault(), "%d/100", text?.length ?: 0)
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            // The arrow icon is given explicit bounds because setCompoundDrawables, unlike the
            // intrinsic variant, draws nothing without them.
            val drawable = ResourcesCompat.getDrawable(resources, R.mipmap.icon_more_cfcfcf, null)
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            aisrd_fu_type.eleEnd()?.setTextColor(rcolor(R.color.grey_c6c6c6))
            aisrd_fu_type.eleEnd()?.text = rstr(R.string.create_follow_up_fu_type_hint)
            aisrd_fu_type.eleEnd()?.setCompoundDrawables(null, null, drawable, null)
            aisrd_fu_type.eleEnd()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 10f)
            aisrd_fu_type.setOnClickListener {
                CSBottomSelectorDialog
                    .with(this)
                    .title(rstr(R.string.create_follow_up_fu_type_hint))
                    .data(arrayFollowWays)
                    .selected(indexFollowUpWays)
                    .listen { index, selection ->
                        indexFollowUpWays = index
                        // Stores the code, not the label, so picking the second way sends "2".
                        createBean.contactType = selection.second
                        aisrd_fu_type.eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
                        aisrd_fu_type.eleEnd()?.text = selection.first
                    }
                    .show()
            }
            aisrd_mber_origin.eleEnd()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 10f)
            aisrd_mber_origin.eleStart()?.text =
                rstr(R.string.invite2_store_record_detail_fu_state)
            aisrd_mber_origin.eleEnd()?.setTextColor(rcolor(R.color.grey_c6c6c6))
            aisrd_mber_origin.eleEnd()?.text = rstr(R.string.create_follow_up_fu_state_hint)
            aisrd_mber_origin.eleEnd()?.setCompoundDrawables(null, null, drawable, null)
            aisrd_mber_origin.eleEnd()?.setCompoundDrawables(null, null, drawable, null)
            aisrd_mber_origin.setOnClickListener {
                CSBottomSelectorDialog
                    .with(this)
                    .title(rstr(R.string.create_follow_up_fu_state_hint))
                    .data(arrayFollowState)
                    .selected(indexFollowUpState)
                    .listen { index, selection ->
                        indexFollowUpState = index
                        createBean.inviteStatus = selection.second
                        aisrd_mber_origin.eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
                        aisrd_mber_origin.eleEnd()?.text = selection.first
                        // Only status "3" needs a to-store time, so the time row appears only for
                        // that status.
                        aisrd_invite_instore_previous.visibility =
                            if (createBean.inviteStatus == "3") View.VISIBLE else View.GONE
                        // Moving away from status "3" clears any time chosen earlier, so a stale
                        // time is not sent and the row shows its hint again.
                        if (createBean.inviteStatus != "3") {
                            createBean.toStoreTime = null
                            aisrd_invite_instore_previous.eleEnd()?.setTextColor(rcolor(R.color.grey_c6c6c6))
                            aisrd_invite_instore_previous.eleEnd()?.text =
                                rstr(R.string.create_follow_up_fu_time_hint)
                        }
                    }
                    .show()
            }
            // Hidden until a status is chosen; the status listener above is what shows it.
            aisrd_invite_instore_previous.visibility = View.GONE
            aisrd_invite_instore_previous.eleEnd()?.compoundDrawablePadding =
                CSSysUtil.dp2px(this, 10f)
            aisrd_invite_instore_previous.eleStart()?.text =
                rstr(R.string.mber_invite2_store_detail_instore_time)
            aisrd_invite_instore_previous.eleEnd()?.setTextColor(rcolor(R.color.grey_c6c6c6))
            aisrd_invite_instore_previous.eleEnd()?.text =
                rstr(R.string.create_follow_up_fu_time_hint)
            aisrd_invite_instore_previous.eleEnd()
                ?.setCompoundDrawables(null, null, drawable, null)
            // Sets the selector type before opening the picker, because onTimeSelected reads it
            // when the user confirms; the to-store time includes hours and minutes.
            aisrd_invite_instore_previous.setOnClickListener {
                dialogSelectorType = 0
                dialogDatePicker?.canShowPreciseTime = true
                dialogDatePicker?.show(System.currentTimeMillis())
            }
            aisrd_next_fu_time.setOnClickListener {
                // The next follow-up date needs no time of day, so precise time is turned off for
                // this picker.
                dialogSelectorType = 1
                dialogDatePicker?.canShowPreciseTime = false
                dialogDatePicker?.show(System.currentTimeMillis())
            }
            aisrd_create_time.visibility = View.GONE
        } else {
            // View mode: fills every row from the record and makes the content box read-only.
            this.invitedDetailInfo = intent.getParcelableExtra("invitedDetailInfo")
            val fuContent = invitedDetailInfo?.description
            // Shows a placeholder string when the stored description is null or empty.
            aisrd_fu_content_input.setText(
                if (TextUtils.isEmpty(fuContent)) rstr(R.string.mber_invite2_store_detail_instore_content_empty) else (fuContent
                    ?: "")
            )
            aisrd_fu_content_input_indicator.visibility = View.GONE
            aisrd_fu_content_input.isFocusable = false
            aisrd_fu_content_input.isFocusableInTouchMode = false
            // A missing contact type becomes 0, which matches no code, so the row shows an empty
            // label.
            val fuType = invitedDetailInfo?.contactType ?: 0
            // 跟进方式
            aisrd_fu_type.eleEnd()?.text =
                arrayFollowWays.firstOrNull { it.second.toInt() == fuType }?.first ?: ""
            // 跟进状态
            aisrd_mber_origin.eleStart()?.text =
                rstr(R.string.invite2_store_record_detail_fu_state)
            val fuState = invitedDetailInfo?.inviteStatus
            aisrd_mber_origin.eleEnd()?.text =
                arrayFollowState.firstOrNull { it.second.toInt() == (fuState ?: 0) }?.first ?: ""
            // Status 3 is drawn in the primary colour and every other status in orange.
            aisrd_mber_origin.eleEnd()?.setTextColor(
                if (fuState == 3) rcolor(R.color.colorPrimary) else rcolor(R.color.orange_ffa447)
            )
            // 下次跟进
            aisrd_next_fu_time.eleEnd()?.setCompoundDrawables(null, null, null, null)
            val nextFuTime = invitedDetailInfo?.nextTime
            aisrd_next_fu_time.eleEnd()?.text = if (TextUtils.isEmpty(nextFuTime)) rstr(
                R.string.create_follow_up_fu_time_empty
            ) else (nextFuTime ?: "")
            aisrd_next_fu_time.eleEnd()?.setTextColor(
                if (TextUtils.isEmpty(nextFuTime)) rcolor(R.color.grey_c6c6c6) else rcolor(R.color.grey_515151)
            )
            // 入店时间等
            var hasPrsntIntoStoreTime = !TextUtils.isEmpty(invitedDetailInfo?.newToStoreTime)
            // When the record already has a newer to-store time, both times appear and the first
            // row is relabelled as the earlier time.
            aisrd_invite_instore_new.visibility = if (hasPrsntIntoStoreTime) View.VISIBLE else View.GONE
            aisrd_invite_instore_previous.eleStart()?.text = if (hasPrsntIntoStoreTime)
                rstr(R.string.invite2_store_record_detail_previous_instore_time)
            else
                rstr(R.string.mber_invite2_store_detail_instore_time)
            aisrd_invite_instore_previous.eleEnd()?.text = invitedDetailInfo?.toStoreTime ?: ""
            // The earlier to-store time row only appears for status 3, as in create mode.
            aisrd_invite_instore_previous.visibility =
                if (invitedDetailInfo?.inviteStatus == 3) View.VISIBLE else View.GONE
            aisrd_invite_instore_new.eleEnd()?.text = invitedDetailInfo?.newToStoreTime ?: ""
            val createTime = invitedDetailInfo?.createTime ?: ""
            // 创建时间
            aisrd_create_time.text = SpannableString(
                rstr(R.string.invite2_store_record_detail_create_time) + ":" + createTime
            )
            // Only status-3 records get the submit button; if a newer to-store time already
            // exists, it is shown disabled, and its click handler also returns early.
            aisrd_submit.visibility =
                if (invitedDetailInfo?.inviteStatus == 3) View.VISIBLE else View.GONE
            if (!TextUtils.isEmpty(invitedDetailInfo?.newToStoreTime) && aisrd_submit.visibility == View.VISIBLE) {
                aisrd_submit.disable()
            }
        }
    }

    /**
     * Builds the shared date picker and wires the bottom button differently for each mode.
     */
    private fun setupSubmit() {
        val minDate = CSDateUtils.now("yyyy-MM-dd HH:mm")
        // The upper limit is 31,536,000,000 ms after now, which is 365 days.
        val maxDate = CSDateUtils.now("yyyy-MM-dd HH:mm", 31536000000)
        dialogDatePicker = CSDatePicker(this, this, minDate, maxDate)
        dialogDatePicker?.setTitle(rstr(R.string.dialog_date_picker_title))
        dialogDatePicker?.setScrollLoop(false)
        // Create mode saves the whole form; view mode only asks for a new to-store time.
        if (isNeedCreate) {
            aisrd_submit.text = rstr(R.string.btn_save)
            aisrd_submit.setOnClickListener {
                CSLogger.e(this, "Constants.curClickWorkFuncGroup: " + Constants.curClickWorkFuncGroup)
                submitCreateFollow()
            }
        } else {
            aisrd_submit.text = rstr(R.string.invite2_store_record_detail_submit)
            aisrd_submit.setOnClickListener {
                // Guards the click even though the button is disabled above, so a record with a
                // newer to-store time is never sent again.
                if (!TextUtils.isEmpty(invitedDetailInfo?.newToStoreTime)) return@setOnClickListener
                dialogSelectorType = 0
                dialogDatePicker?.show(System.currentTimeMillis())
            }
        }
    }

    /**
     * Runs when the picker is confirmed; dialogSelectorType says which field the time belongs to.
     */
    override fun onTimeSelected(timestamp: Long) {
        if (isNeedCreate) {
            when (dialogSelectorType) {
                0 -> {
                    aisrd_invite_instore_previous.eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
                    val toStoreTime = CSDateUtils.format(timestamp, "yyyy-MM-dd HH:mm")
                    aisrd_invite_instore_previous.eleEnd()?.text = toStoreTime
                    // The server takes seconds, so picking 14:30 shows "14:30" but stores
                    // "14:30:00".
                    createBean.toStoreTime = "$toStoreTime:00"
                }
                1 -> {
                    val nextFuTime = CSDateUtils.format(timestamp, "yyyy-MM-dd")
                    aisrd_next_fu_time.eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
                    aisrd_next_fu_time.eleEnd()?.text = nextFuTime
                    // Next follow-up time is stored as a date only, with no time part.
                    createBean.nextTime = nextFuTime
                }
            }
        } else {
            // In view mode only type 0 is handled; the picked time is sent at once instead of
            // being held for a save button.
            when (dialogSelectorType) {
                0 -> {
                    loading()
                    val toStoreTime = CSDateUtils.format(timestamp, "yyyy-MM-dd HH:mm") + ":00"
                    // Sends only the record id, member id and new time, so the other request
                    // fields keep their defaults.
                    createPresenter.followUpCreate(
                        MemberFollowUpCreate(
                            id = invitedDetailInfo?.id,
                            memberId = invitedDetailInfo?.memberId,
                            toStoreTime = toStoreTime
                        )
                    )
                }
            }
        }
    }

    /**
     * Hides the loading state first so the user can retry after the error toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    /**
     * Both modes finish the same way with RESULT_OK after the 1800 ms message; only the message
     * differs.
     */
    override fun onMFCreated() {
        if (isNeedCreate) {
            loading(rstr(R.string.final_toast_created_success), false, 1800L) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else {
            loading(rstr(R.string.final_toast_operate_success), false, 1800L) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    }

    /**
     * Checks fields in order, and the first missing one shows a toast and stops: content, then
     * status, then a to-store time when status is "3".
     */
    private fun submitCreateFollow() {
        // Trims the text so input made only of spaces counts as empty.
        val content = aisrd_fu_content_input.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(content)) {
            CSToast.t(this, "请填写跟进内容")
            return
        }
        createBean.description = content
        if (TextUtils.isEmpty(createBean.inviteStatus)) {
            CSToast.t(this, "请选择跟进状态")
            return
        }
        if (createBean.inviteStatus == "3" && TextUtils.isEmpty(createBean.toStoreTime)) {
            CSToast.t(this, "请选择邀约到店时间")
            return
        }
        // Maps the current work function group to a user type: COACH sends 2, SWIMCOACH sends 4,
        // and any other group sends 1.
        createBean.userType =
            when (Constants.curClickWorkFuncGroup) {
                MainWorkFuncGroupVariable.COACH -> 2
                MainWorkFuncGroupVariable.SWIMCOACH -> 4
                else -> 1
            }
        // Shows loading before the request; onMFCreated or onFailed later replaces or hides it.
        loading()
        createPresenter.followUpCreate(createBean)
    }

    companion object {
        /**
         * Builds the launch intent using the same extra keys that init and setupStylePage read
         * back.
         */
        fun obtain(
            c: Context,
            isNeedCreate: Boolean,
            fuId: String = "",
            memberInfo: MDBasicInfo? = null,
            invitedDetailInfo: MDFollowUpBean? = null
        ): Intent {
            return Intent(c, Invite2StoreRecordDetail::class.java)
                .putExtra("isNeedCreate", isNeedCreate)
                .putExtra("fuId", fuId)
                .putExtra("memberInfo", memberInfo)
                .putExtra("invitedDetailInfo", invitedDetailInfo)
        }
    }
}
