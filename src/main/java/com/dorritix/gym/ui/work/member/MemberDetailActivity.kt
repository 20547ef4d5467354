/*
 * Shows one gym member's detail screen: a header with avatar, contact, follow and claim buttons
 * and an editable alias and birthday, a five-tab pager of member fragments, and a bottom bar of
 * order and lesson actions. init reads the member from the launching intent, builds the header,
 * tabs and buttons from that partial data, then requests the full detail. onMDOverview stores the
 * result, rebuilds the header and bottom bar and feeds each tab fragment. Which controls appear
 * depends on the shared Constants.curClickWorkFuncType and the local permission list, both read
 * again every time the header or bottom bar is built. Presenter callbacks such as onWorkFollow,
 * onEdited, onRemovedResPool and onRecoveryDays then update the same views in place.
 */
package com.dorritix.gym.ui.work.member

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.CSSlideFragmentPagerAdapterWithViewPager
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.member.MemberDetailBaseBean
import com.dorritix.gym.bean.req.CreateMaybeMember
import com.dorritix.gym.bean.req.MemberRecoveryDays
import com.dorritix.gym.bean.work.MWInsteadSelectMemberBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.coach.mmanage.CoachMemberManagePresenter
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.coach.reserve.MWInsteadReserveLessonActivity
import com.dorritix.gym.ui.work.fm.POrderSelectMshipCardActivitys
import com.dorritix.gym.ui.work.mmanage.IRemoveMember2ResPool
import com.dorritix.gym.ui.work.mmanage.MemberManagePresenter
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.ui.work.porder.POrderExpMshipCardActivity
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSMediaPreviewHelper
import com.dorritix.gym.util.CSSpanTextClick
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.datepicker.CSDatePicker
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.dorritix.gym.widget.pw.CSPopupWMemberManagerExtraMenu

import kotlinx.android.synthetic.main.activity_usr_detail.*
import kotlinx.coroutines.launch

/**
 * Implements the callback interfaces of every presenter it attaches, plus the date picker callback
 * used for the birthday edit, so all request results and failures arrive on this one activity.
 */
class MemberDetailActivity : BaseActivityWrapperStandard(), CSDatePicker.Callback, IMemberDetailOverview,
    IMemberEditor, IRemoveMember2ResPool, IMemberFollow {

    override fun layoutResId(): Int {
        return R.layout.activity_usr_detail
    }
    /**
     * Loads the detail, sends follow and unfollow requests and runs the card-availability check
     * behind the reservation button.
     */
    private val presenter = MemberDetailPresenter()
    /**
     * A second instance of the same presenter class, used only for the alias and birthday edits;
     * it reports back here because init attaches it like the others.
     */
    private val editPresenter = MemberDetailPresenter()

    /**
     * Sends the recovery-days request in all three manage contexts, plus claim requests from
     * MAIN_WORK_MSHIP_RESPOOL and push-to-pool requests from MAIN_WORK_MMANAGE.
     */
    private val memberManagePresenter = MemberManagePresenter()//会籍
    /**
     * Handles claim and push-to-pool requests for the coach and swim-coach contexts; swim requests
     * add LsnType.SWIMCOACH.
     */
    private val coachMMPresenter = CoachMemberManagePresenter()//私教
    /**
     * Null until the first onMDOverview, so every header and bottom-bar rule that runs from init
     * sees no data and takes its default branch.
     */
    private var memberDetailBean: MemberDetailBaseBean? = null
    /**
     * Starts as the parcelable passed to obtain and is replaced by the loaded memberDTO in
     * onMDOverview; the ids used for requests and navigation are read from whichever value it
     * holds.
     */
    private var memberExtraInfo: MemberListBean? = null

    /**sms loading page*/
    private var isEdit: Boolean = false

    /**
     * Each tab fragment is created once in setupTab and kept here so onMDOverview and
     * onActivityResult can push new data into it.
     */
    private var fmMshipCardMag: MemberMshipCardManageFragment? = null
    private var fmExercise: MemberExerciseFragment? = null
    private var fmFollowUp: MemberFollowUpFragment? = null
    private var fmBasicInfo: MemberBasicInfoFragment? = null
    private var fmInstoreRecord: MemberInstoreRecordFragment? = null
    /**
     * The alias shown in the header. It is set from the loaded remark and overwritten as soon as
     * the alias dialog is confirmed, before the server answers.
     */
    private var headerInfoRemark: String = ""
    /**
     * Taken from the loaded memberDTO only when that member has a credit number; otherwise it
     * keeps its previous value, 0 at start.
     */
    private var selectedCreditType: Int = 0
    /**
     * True when the member already has the advisor or instructor of the current manage context.
     * While false, the push-to-pool menu item shows a toast instead of opening its confirm dialog.
     */
    private var isEnablePushResPool = false
    /**
     * Created in setupDialog so the birthday span can open it; the chosen date comes back through
     * onTimeSelected.
     */
    private var dialogBirthday: CSDatePicker? = null
    /**
     * All four presenters are attached before any request, so each callback has this activity to
     * report to.
     */
    override fun init() {
        CSSysUtil.statusBarColor(this, rcolor(R.color.colorPrimary), 0, false)
        presenter.attach(this)
        memberManagePresenter.attach(this)
        coachMMPresenter.attach(this)
        editPresenter.attach(this)

        // Two launch forms exist: obtain with a MemberListBean, or obtain with an id string and
        // the sms edit flag. A missing flag means not editing.
        memberExtraInfo = intent?.extras?.getParcelable("extraInfo")
        isEdit = intent?.extras?.getBoolean("sms_isEdit") ?: false
        //title
        aud_title.leftImage()?.setOnClickListener {
            finish()
        }
        //uid
        var uid = if (memberExtraInfo == null) intent.extras?.getString("memberBusiId") ?: ""
        else memberExtraInfo?.platMemberId() ?: ""
        // Id order: the parcel's platMemberId, else the memberBusiId extra, else the uid query
        // parameter of the launch data. Example: a launch with no extras and a data URI whose uid
        // query is 42 gives uid 42.
        if (uid.isEmpty() && intent.data != null) {
            uid = intent.data!!.getQueryParameter("uid") ?: ""
        }
        // Without an id nothing else is built: the tip dialog cannot be cancelled, and the tabs,
        // buttons and detail request are all skipped.
        if (uid.isEmpty()) {
            CSDialogSingleBtnTip.with().center().message("会员数据异常 请稍后重试").disableCancel()
                .show(supportFragmentManager)
            return
        }
        // Built before setupHeader so the birthday span has a picker to open; without it that
        // click would do nothing.
        setupDialog()
        setupHeader()
        // The fragments are created here, and the detail request is posted below to run after the
        // pager's first layout has added them, so onMDOverview can push data into their views.
        setupTab()
        setupBtmButton()
        // The loading view stays up until onMDOverview or onFailed hides it.
        loading()
        aud_view_pager.post { presenter.detail(uid) }
    }

    /**
     * Rebuilds the whole header from memberDetailBean, memberExtraInfo, headerInfoRemark and the
     * current work type, replacing every listener it sets. It runs from init before any data, then
     * after the detail loads, after an alias or birthday edit and in onEdited; each run in a
     * manage context also sends the recovery-days request again.
     */
    private fun setupHeader() {
        //header
        aud_header_avatar.loadImage(
            memberExtraInfo?.avatar(),
            sex = memberExtraInfo?.sex() ?: -1,
            placeholder = R.color.green_bef0dc
        )
        //会员头像预览
        aud_header_avatar.isEnabled = !isEdit
        // Preview cannot start in sms edit mode because the avatar is disabled just above.
        aud_header_avatar.setOnClickListener {
            CSMediaPreviewHelper.with(this).medias(memberExtraInfo?.avatar()).view(it).go()
        }

        //短信
        aud_header_btn_sms.visibility = if (isEdit) View.GONE else View.VISIBLE
        // Sms and call read the mobile at tap time, so they act only once the detail has loaded;
        // an empty mobile makes the tap do nothing.
        aud_header_btn_sms.setOnClickListener {
            if (TextUtils.isEmpty(memberDetailBean?.memberDTO?.mobile)) return@setOnClickListener
            CSSysUtil.smsTo(this, memberDetailBean?.memberDTO?.mobile!!)
        }
        //电话
        aud_header_btn_call.visibility = if (isEdit) View.GONE else View.VISIBLE
        aud_header_btn_call.setOnClickListener {
            if (TextUtils.isEmpty(memberDetailBean?.memberDTO?.mobile)) return@setOnClickListener
            CSSysUtil.callMobile(this, memberDetailBean?.memberDTO?.mobile!!)
        }
        //加 取关
        val isfollowed = memberDetailBean?.memberDTO?.followState == 1
        if (isfollowed) {
            aud_header_btn_follow.isSelected = true
            aud_header_btn_follow.text = "已关注"
        } else {
            aud_header_btn_follow.isSelected = false
            aud_header_btn_follow.text = "关注"
        }
        // The tap toggles from the loaded state: 1 sends 0 to unfollow, any other value sends 1.
        // The matching callback then updates the button and reloads the detail so the next tap
        // sees the new state.
        aud_header_btn_follow.setOnClickListener {
            val followState = memberDetailBean?.memberDTO?.followState
            val uid = memberDetailBean?.memberDTO?.memberId
            loading()
            if (followState == 1) {
                //取消关注
                presenter.workTodoFollow(uid.toString(), 0)
            } else {
                //关注
                presenter.workTodoFollow(uid.toString(), 1)
            }
        }
        // In the three pool contexts the follow button is hidden and the claim button needs a
        // claim permission. For MAIN_WORK_MSHIP_RESPOOL a member is claimable only with type 0 or
        // 2 and no advisorId; otherwise the button is hidden. Before loading, type is null, so the
        // button starts hidden.
        if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_MSHIP_RESPOOL) {
            //根据是否已经有会籍顾问来设置认领/已认领
            if(Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_WORK_MEMBER_CLAIM)){
                aud_header_btn_claim.visibility = View.VISIBLE
                if(memberDetailBean?.memberDTO?.type == 0 ||
                    memberDetailBean?.memberDTO?.type == 2){
                    if (TextUtils.isEmpty( memberDetailBean?.memberDTO?.advisorId)) {
                        aud_header_btn_claim.isSelected = false
                        aud_header_btn_claim.text = "认领"
                    } else {
                        aud_header_btn_claim.visibility = View.GONE
                        aud_header_btn_claim.text = "已认领"
                    }
                }else{
                    aud_header_btn_claim.visibility = View.GONE
                    aud_header_btn_claim.text = "已认领"
                }
            }else{
                aud_header_btn_claim.visibility = View.GONE
            }

            aud_header_btn_follow.visibility = View.GONE
        } else if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_COACH_RESPOOL) {
            // For MAIN_WORK_COACH_RESPOOL a member with privateCourse above 0 never shows the
            // claim button; otherwise a set trackInstructorId shows it selected as already
            // claimed. Before loading privateCourse counts as 0 and the id as empty, so it first
            // shows as claimable.
            if(Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_WORK_COACH_CLAIM)){
                CSLogger.e( "privateCourse: ${memberDetailBean?.privateCourse}" ,javaClass.simpleName)
                //私教 根据课程进行区分
                if((memberDetailBean?.privateCourse ?: 0) > 0){
                    //有课
                    aud_header_btn_claim.visibility = View.GONE
                }else{
                    //没有课程
                    aud_header_btn_claim.visibility = View.VISIBLE
                    if(!memberDetailBean?.memberDTO?.trackInstructorId.isNullOrEmpty()){
                        aud_header_btn_claim.isSelected = true
                        aud_header_btn_claim.text = "已认领"
                    }else{
                        aud_header_btn_claim.isSelected = false
                        aud_header_btn_claim.text = "认领"
                    }
                }
            }else{
                //没有私教认领权限
                aud_header_btn_claim.visibility = View.GONE
            }
            aud_header_btn_follow.visibility = View.GONE
        } else if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_SWIMCOACH_RESPOOL) {
            // Same rules as the coach pool, using swimCourse and swimInstructorId.
            if(Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_WORK_SWIM_CLAIM)){
                //有泳教认领权限
                if((memberDetailBean?.swimCourse ?: 0) > 0){
                    aud_header_btn_claim.visibility = View.GONE
                }else{
                    aud_header_btn_claim.visibility = View.VISIBLE
                    if(!memberDetailBean?.memberDTO?.swimInstructorId.isNullOrEmpty()){
                        aud_header_btn_claim.isSelected = true
                        aud_header_btn_claim.text = "已认领"
                    }else{
                        aud_header_btn_claim.isSelected = false
                        aud_header_btn_claim.text = "认领"
                    }
                }
            }else{
                //没有泳教认领权限
                aud_header_btn_claim.visibility = View.GONE
            }
            aud_header_btn_follow.visibility = View.GONE
        } else {
            aud_header_btn_claim.visibility = View.GONE
        }
        //check recover days
        if(Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_MMANAGE){
            // Each manage context asks for recovery days with its own type string:
            // MAIN_WORK_MMANAGE sends 1, MAIN_WORK_CMMANAGE 2 and MAIN_WORK_SCMMANAGE 4. The
            // answer arrives in onRecoveryDays.
            memberManagePresenter.memberRecoveryDays(
                memberExtraInfo?.platMemberId() ?: "",
                "1")
        }
        if(Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_CMMANAGE){
            memberManagePresenter.memberRecoveryDays(
                memberExtraInfo?.platMemberId() ?: "",
                "2")
        }
        if(Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_SCMMANAGE){
            memberManagePresenter.memberRecoveryDays(
                memberExtraInfo?.platMemberId() ?: "",
                "4")
        }
        //add listener
        if (!aud_header_btn_claim.isSelected) {
            // The claim listener is attached only while the button is not selected, so a button
            // shown as already claimed ignores taps. The claim names the current user through
            // CSLocalRepo.userIdBusi and CSLocalRepo.name, with operation type 1.
            aud_header_btn_claim.setOnClickListener {
                loading()
                // Coach and swim-coach pools go through coachMMPresenter; any other type goes
                // through memberManagePresenter, which in practice means MAIN_WORK_MSHIP_RESPOOL,
                // since the claim button is hidden outside the three pool types.
                when(Constants.curClickWorkFuncType){
                    PermissionConstants.MAIN_WORK_COACH_RESPOOL->{
                        coachMMPresenter.removeResPool(
                            arrayListOf(memberExtraInfo?.platMemberId()?: ""),
                            CSLocalRepo.userIdBusi(),
                            CSLocalRepo.name(),
                            "1")
                    }
                    PermissionConstants.MAIN_WORK_SWIMCOACH_RESPOOL->{
                        coachMMPresenter.removeResPool(
                            arrayListOf(memberExtraInfo?.platMemberId()?: ""),
                            CSLocalRepo.userIdBusi(),
                            CSLocalRepo.name(),
                            "1",
                            LsnType.SWIMCOACH)
                    }
                    else->{
                        memberManagePresenter.removeResPool(
                            arrayListOf(memberExtraInfo?.platMemberId()?: ""),
                            CSLocalRepo.userIdBusi(),
                            targetChangeStaffName = CSLocalRepo.name(),
                            operationType = "1")
                    }
                }
            }
        } else {
            // Clears a listener left over from an earlier setupHeader run.
            aud_header_btn_claim.setOnClickListener(null)
        }

        //getmenu
        val menu = arrayListOf<Pair<Int, String>>()
        // The title menu is rebuilt on every header run from pairs of icon and title. Each manage
        // or pool type adds at most a push-to-pool item and a reassign item, each behind its own
        // permission.
        if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_MMANAGE) {
            if (Constants.obtainLocalAvailablePermission()
                    .contains(PermissionConstants.MAIN_WORK_MMANAGE_BATCH_2MSHIP_RESPOOL)
            ) {
                menu.add(
                    Pair(
                        R.mipmap.icon_mber_manage_menu_batch_res_pool,
                        rstr(R.string.mmanage_fragment_pw_1_mdetail)
                    )
                )
                // Captured only when the push permission is present; a member with no advisorId
                // later gets the toast below instead of the confirm dialog.
                isEnablePushResPool = !TextUtils.isEmpty(memberDetailBean?.memberDTO?.advisorId)
            }
            if (Constants.obtainLocalAvailablePermission()
                    .contains(PermissionConstants.MAIN_WORK_MMMANAGE_BATCH_UPDATE_MS)
            ) {
                menu.add(
                    Pair(
                        R.mipmap.icon_mber_manage_menu_batch_update,
                        rstr(R.string.mmanage_fragment_pw_2_mdetail)
                    )
                )
            }
        }
        if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_CMMANAGE) {
            if (Constants.obtainLocalAvailablePermission()
                    .contains(PermissionConstants.MAIN_WORK_CMMANAGE_BATCH_2COACH_RESPOOL)
            ) {
                menu.add(
                    Pair(
                        R.mipmap.icon_mber_manage_menu_batch_res_pool,
                        rstr(R.string.coach_mber_menu_batch_res_pool_mdetail)
                    )
                )
                isEnablePushResPool =
                    !TextUtils.isEmpty(memberDetailBean?.memberDTO?.trackInstructorId)
            }
            if (Constants.obtainLocalAvailablePermission()
                    .contains(PermissionConstants.MAIN_WORK_CMMANAGE_BATCH_UPDATE_COACH)
            ) {
                menu.add(
                    Pair(
                        R.mipmap.icon_mber_manage_menu_batch_update,
                        rstr(R.string.coach_mber_menu_update_coach_mdetail)
                    )
                )
            }
        }
        if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_SCMMANAGE) {
            if (Constants.obtainLocalAvailablePermission()
                    .contains(PermissionConstants.MAIN_WORK_SCMMANAGE_BATCH_2COACH_RESPOOL)
            ) {
                menu.add(
                    Pair(
                        R.mipmap.icon_mber_manage_menu_batch_res_pool,
                        rstr(R.string.swimcoach_mber_menu_batch_res_pool_mdetail)
                    )
                )
                isEnablePushResPool =
                    !TextUtils.isEmpty(memberDetailBean?.memberDTO?.swimInstructorId)
            }
            if (Constants.obtainLocalAvailablePermission()
                    .contains(PermissionConstants.MAIN_WORK_SCMMANAGE_BATCH_UPDATE_COACH)
            ) {
                menu.add(
                    Pair(
                        R.mipmap.icon_mber_manage_menu_batch_update,
                        rstr(R.string.swimcoach_mber_menu_update_coach_mdetail)
                    )
                )
            }
        }
        if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_MSHIP_RESPOOL) {
            if (Constants.obtainLocalAvailablePermission()
                    .contains(PermissionConstants.MAIN_WORK_MSHIP_RESPOOL_SETUP_MS)
            ) {
                menu.add(
                    Pair(
                        R.mipmap.icon_mber_manage_menu_batch_update,
                        rstr(R.string.mmanage_fragment_pw_2_mdetail)
                    )
                )
            }
        }
        if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_COACH_RESPOOL) {
            if (Constants.obtainLocalAvailablePermission()
                    .contains(PermissionConstants.MAIN_WORK_COACH_RESPOOL_BATCH2_SETUP_COACH)
            ) {
                menu.add(
                    Pair(
                        R.mipmap.icon_mber_manage_menu_batch_update,
                        rstr(R.string.coach_mber_menu_update_coach_mdetail)
                    )
                )
            }
        }
        if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_SWIMCOACH_RESPOOL) {
            if (Constants.obtainLocalAvailablePermission()
                    .contains(PermissionConstants.MAIN_WORK_SCOACH_RESPOOL_BATCH2_SETUP_SCOACH)
            ) {
                menu.add(
                    Pair(
                        R.mipmap.icon_mber_manage_menu_batch_update,
                        rstr(R.string.swimcoach_mber_menu_update_coach_mdetail)
                    )
                )
            }
        }
        // With no permitted items, the title's right element gets neither the menu icon nor a
        // click listener.
        if (menu.isNotEmpty()) {
            aud_title.rightEle()?.setCompoundDrawables(
                null,
                null,
                rdr(R.mipmap.icon_member_detail_menu),
                null
            )
            // Each tap builds a new popup anchored to the title's right element and shifted 125 dp
            // to the left.
            aud_title.rightEle()?.setOnClickListener {
                CSPopupWMemberManagerExtraMenu.with(this)
                    .data(menu)
                    .listen { popupWindow, view, i ->
                        val id = menu[i as Int].second
                        // Items are matched by their title text, so the three push-to-pool titles
                        // and the three reassign titles must stay distinct strings. The reassign
                        // title used by MAIN_WORK_MMANAGE is also the one MAIN_WORK_MSHIP_RESPOOL
                        // adds, so both open the same picker.
                        if (id == rstr(R.string.mmanage_fragment_pw_1_mdetail) || id == rstr(
                                R.string.coach_mber_menu_batch_res_pool_mdetail
                            ) || id == rstr(R.string.swimcoach_mber_menu_batch_res_pool_mdetail)
                        ) {
                            // Only the three manage types add push items, so each blocked push
                            // ends here with the toast for its context.
                            if (!isEnablePushResPool) {
                                if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_MMANAGE) {
                                    CSToast.t(
                                        this,
                                        rstr(R.string.final_tip_member_manage_exist_pool_mship)
                                    )
                                    return@listen
                                } else if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_CMMANAGE) {
                                    CSToast.t(
                                        this,
                                        rstr(R.string.final_tip_member_manage_exist_pool_coach)
                                    )
                                    return@listen
                                } else if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_SCMMANAGE) {
                                    CSToast.t(
                                        this,
                                        rstr(R.string.final_tip_member_manage_exist_pool_swimcoach)
                                    )
                                    return@listen
                                }
                            }
                            // Nothing is sent until the user confirms in this dialog.
                            dialogRemoveResPool(Constants.curClickWorkFuncType)
                        } else if (id == rstr(R.string.mmanage_fragment_pw_2_mdetail)) {
                            //会籍
                            startActivityForResult(
                                POSelectCoachActivity.obtain(
                                    this,
                                    originType = TransitionConstants.POSelectCoachOrigin.TOGGLE_SELLER,
                                    extra = Bundle()
                                ).let { intent ->
                                    intent.putStringArrayListExtra(
                                        "selectedIds",
                                        arrayListOf(memberExtraInfo?.platMemberId() ?: "")
                                    )
                                    // Each reassign picker starts with the member id as a one-item
                                    // selectedIds list. Request codes 20100, 20200 and 20300 tell
                                    // onActivityResult which name field to update.
                                    return@let intent
                                },
                                20100
                            )
                        } else if (id == rstr(R.string.coach_mber_menu_update_coach_mdetail)) {
                            //私教
                            startActivityForResult(
                                POSelectCoachActivity.obtain(
                                    this,
                                    originType = TransitionConstants.POSelectCoachOrigin.TOGGLE_COACH,
                                    extra = Bundle()
                                ).let { intent ->
                                    intent.putStringArrayListExtra(
                                        "selectedIds",
                                        arrayListOf(memberExtraInfo?.platMemberId() ?: "")
                                    )
                                    return@let intent
                                },
                                20200
                            )
                        } else if (id == rstr(R.string.swimcoach_mber_menu_update_coach_mdetail)) {
                            //泳教
                            startActivityForResult(
                                POSelectCoachActivity.obtain(
                                    this,
                                    originType = TransitionConstants.POSelectCoachOrigin.TOGGLE_SWIMCOACH,
                                    extra = Bundle()
                                ).let { intent ->
                                    intent.putStringArrayListExtra(
                                        "selectedIds",
                                        arrayListOf(memberExtraInfo?.platMemberId() ?: "")
                                    )
                                    return@let intent
                                },
                                20300
                            )
                        }
                    }
                    .show(aud_title.rightEle()!!, -CSSysUtil.dp2px(this, 125f))
            }
        }

        //基础信息
        val memberName = memberExtraInfo?.nickName() ?: ""
        // Before the detail loads the birthday is an empty string, so the header shows the label
        // with no date.
        val brd = memberDetailBean?.memberDTO?.birthday ?: ""
        if (!TextUtils.isEmpty(memberDetailBean?.memberDTO?.creditNo)) {
            selectedCreditType = memberDetailBean?.memberDTO?.creditType ?: 0
            when (memberDetailBean?.memberDTO?.creditType) {
                0 -> {
                    rstr(R.string.mship_create_maybe_paper_type_idcard)
                }
                1 -> {
                    rstr(R.string.mship_create_maybe_paper_type_passport)
                }
            }
        }
        aud_header_member_info_name.text = memberName
        // Alias and birthday share one TextView as two clickable spans, joined by a newline.
        val spannableStringBuilder = SpannableStringBuilder()
        // Three trailing spaces leave room for the edit icon. Example: a five-letter label and the
        // remark VIP give 5 + 2 + 3 + 3 = 13 characters, and the icon span covers indexes 11 to
        // 13, the last two spaces.
        val remark = SpannableString(
            "${rstr(R.string.member_detail_alias)}: $headerInfoRemark   "
        )
        //编辑 非编辑
        if (!isEdit) {
            remark.setSpan(
                CSImgVerticalCenterSpan(this, R.mipmap.icon_member_detail_info_edit, CSSysUtil.dp2px(this, 1f)),
                remark.length - 2,
                remark.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The click span covers the whole line, icon included, so tapping anywhere on the
            // alias opens an input dialog limited to 10 characters and prefilled with the current
            // alias.
            remark.setSpan(object : CSSpanTextClick(rcolor(R.color.green_bef0dc)) {
                override fun onClick(widget: View) {
                    //edit
                    CSDialogStandard4Input.with().existContent(headerInfoRemark)
                        .hint(rstr(R.string.member_detail_alias_dialog_hint))
                        .maxLength(10)
                        .title(rstr(R.string.member_detail_alias_dialog_title))
                        .bleft(rstr(R.string.btn_close))
                        .bright(rstr(R.string.btn_confirm)) { _, _, extra ->
                        val editValue = extra as String
                        // The new alias shows at once because the header is rebuilt before
                        // updateRemark answers; the request identifies the member by clubMemberId,
                        // not platMemberId.
                        headerInfoRemark = editValue
                        setupHeader()
                        loading()
                        editPresenter.updateRemark(memberExtraInfo?.clubMemberId() ?: "", editValue)
                    }.show(supportFragmentManager)
                }
            }, 0, remark.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        spannableStringBuilder.append(remark)
        spannableStringBuilder.append("\n")

        val birthday = SpannableString(
            "${rstr(R.string.member_detail_birthday)}: $brd   "
        )
        //编辑 非编辑
        if (!isEdit) {
            // Built like the alias line, with the same three-space tail for the icon.
            birthday.setSpan(
                CSImgVerticalCenterSpan(this, R.mipmap.icon_member_detail_info_edit, CSSysUtil.dp2px(this, 1f)),
                birthday.length - 2,
                birthday.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Opens the picker at the stored birthday parsed as yyyy-MM-dd; the chosen date comes
            // back through onTimeSelected.
            birthday.setSpan(object : CSSpanTextClick(rcolor(R.color.green_bef0dc)) {
                override fun onClick(widget: View) {
                    //select date
                    dialogBirthday?.show(
                        CSDateUtils.parse(
                            memberDetailBean?.memberDTO?.birthday,
                            "yyyy-MM-dd"
                        ).time
                    )
                }
            }, 0, birthday.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        spannableStringBuilder.append(birthday)

        // Taps reach a ClickableSpan only when the TextView has a link movement method.
        aud_header_member_info.movementMethod = LinkMovementMethod.getInstance()
        aud_header_member_info.text = spannableStringBuilder


        // The deposit total counts as 0.0 before loading and is formatted by CSSysUtil.formatNum
        // with 2 decimals.
        aud_header_deposit.text = "定金:¥${CSSysUtil.formatNum(
            (memberDetailBean?.depositTotalAmount ?: 0.0), 2, true, true
        )}"
        // Opens the deposit list for the member's platMemberId as it stands at tap time.
        aud_header_deposit.setOnClickListener {
            startActivity(MemberDepositListActivity.obtain(this, memberExtraInfo?.platMemberId().toString()))
        }
    }

    /**
     * Creates the five tab fragments once. The card-manage and basic-info fragments take
     * clubMemberId from the launch parcel, so a launch by id alone passes them an empty string,
     * and the follow-up and basic-info fragments also receive the sms edit flag.
     */
    private fun setupTab() {

        //workout
        fmExercise = MemberExerciseFragment.obtain()
        //会员卡管理
        fmMshipCardMag = MemberMshipCardManageFragment.obtain(memberExtraInfo?.clubMemberId() ?: "")
        //跟进
        fmFollowUp = MemberFollowUpFragment.obtain(isEdit)

        //信息
        fmBasicInfo = MemberBasicInfoFragment.obtain(memberExtraInfo?.clubMemberId() ?: "", isEdit)
        //到店记录
        fmInstoreRecord = MemberInstoreRecordFragment.instance()

        // The order here must match the title list below, since the adapter pairs fragments and
        // titles by index.
        val fmList = arrayListOf<Fragment>(
            fmExercise!!,
            fmMshipCardMag!!, fmFollowUp!!,
            fmBasicInfo!!, fmInstoreRecord!!
        )

        // 指示器宽度随tab文字
        aud_tab_layout.setTabIndicatorFullWidth(false)
        aud_view_pager.adapter =
            CSSlideFragmentPagerAdapterWithViewPager(
                this,
                fmList,
                arrayListOf<CharSequence>(
                    rstr(R.string.member_detail_tab_exercise),
                    rstr(R.string.member_detail_tab_mship_card_manger),
                    rstr(R.string.member_detail_tab_followup),
                    rstr(R.string.member_detail_tab_info),
                    rstr(R.string.member_detail_tab_instore_record)
                )
            )
        // With 5 fragments, the limit is 4, so the first layout adds all pages and they stay alive.
        // That keeps the setupData calls from onMDOverview pointed at live fragments.
        aud_view_pager.offscreenPageLimit = fmList.size - 1
        aud_tab_layout.setupWithViewPager(aud_view_pager)


    }

    /**
     * The selectable range is set once, from 1900-01-01 to the minute setupDialog runs, and this
     * activity is its callback.
     */
    private fun setupDialog() {
        dialogBirthday =
            CSDatePicker(
                this, this, "1900-01-01 00:00",
                CSDateUtils.now("yyyy-MM-dd HH:mm")
            )
        dialogBirthday?.setTitle(rstr(R.string.dialog_date_picker_birthday_title))

        dialogBirthday?.setScrollLoop(false)
        dialogBirthday?.setCanShowPreciseTime(false)
    }


    /**
     * Sets up the bottom bar: a push-order button and a second button that becomes the
     * experience-lesson order or a reservation through MWInsteadReserveLessonActivity. It runs
     * from init with no detail and again from onMDOverview, so conditions on memberDetailBean take
     * effect only on the second run.
     */
    private fun setupBtmButton() {
        val permissions = Constants.obtainLocalAvailablePermission()
        // Bit 1 is set only when MAIN_WORK_MMANAGE or MAIN_WORK_FOLLOW_UP_MSHIP has push-order
        // permission, and only that bit decides whether the experience-lesson button is considered
        // below.
        var handleOption = 0
        //推拓课程
        if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_MMANAGE
            || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_FOLLOW_UP_MSHIP
        ) {
            if (permissions.contains(PermissionConstants.MAIN_WORK_MMMANAGE_PUSH_ORDER)) {
                handleOption = handleOption or 1
                aud_btm_push_order.visibility = View.VISIBLE
                aud_btm_push_order.setBackgroundResource(R.drawable.shape_corner25_solid_1cae74)
                // In these contexts the button opens card selection and passes whether
                // canPushOrder is the string true.
                aud_btm_push_order.setOnClickListener {
                    startActivity(
                        POrderSelectMshipCardActivitys.obtain(
                            this, memberExtraInfo, memberDetailBean?.canPushOrder == "true"
                        )
                    )
                }
            } else {
                // Without push permission cl_usr_detail_2 is hidden.
                cl_usr_detail_2.visibility = View.GONE
            }
        } else if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_CMMANAGE
            || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_FOLLOW_UP_COACH
        ) {
            if (permissions.contains(PermissionConstants.MAIN_WORK_CMMANAGE_PUSH_ORDER)) {
                // canPushOrder is compared with the string true. Anything else, including null
                // before loading, leaves the button's visibility as it was and makes taps show the
                // no-push tip.
                if (memberDetailBean?.canPushOrder == "true") {
                    aud_btm_push_order.visibility = View.VISIBLE
                    aud_btm_push_order.setBackgroundResource(R.drawable.shape_corner25_solid_1cae74)
                    aud_btm_push_order.setOnClickListener {
                        startActivity(
                            MemberPulsSelectCoachActivity.obtain(
                                this, memberExtraInfo, true
                            )
                        )
                    }
                } else {
                    aud_btm_push_order.setOnClickListener {
                        showNoPushDialog()
                    }
                }
            } else {
                cl_usr_detail_2.visibility = View.GONE
            }
        } else if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_SCMMANAGE
            || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_FOLLOW_UP_SWIMCOACH
        ) {
            if (permissions.contains(PermissionConstants.MAIN_WORK_SCMMANAGE_PUSH_ORDER)) {
                if (memberDetailBean?.canPushOrder == "true") {
                    aud_btm_push_order.visibility = View.VISIBLE
                    aud_btm_push_order.setOnClickListener {
                        startActivity(
                            MemberPulsSelectCoachActivity.obtain(
                                this, memberExtraInfo, true, 1
                            )
                        )
                    }
                } else {
                    aud_btm_push_order.setOnClickListener {
                        showNoPushDialog()
                    }
                }
            } else {
                cl_usr_detail_2.visibility = View.GONE
            }
        } else {
            // Work types outside the three push groups also hide cl_usr_detail_2.
            cl_usr_detail_2.visibility = View.GONE
        }

        //show button
        if (handleOption != 0) {
            // The experience-lesson button needs MAIN_WORK_MMANAGE or MAIN_WORK_FOLLOW_UP_MSHIP,
            // experienceState 0 and member type 0; the null values before loading hide it.
            aud_btm_push_exp_lesson.visibility = if ((Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_MMANAGE
                        || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_FOLLOW_UP_MSHIP)
                && memberDetailBean?.experienceState == 0 &&
                memberDetailBean?.memberDTO?.type == 0
            )
                View.VISIBLE else View.GONE
            aud_btm_push_exp_lesson.text =
                rstr(R.string.porder_exp_mshipcard_member_detail)
            aud_btm_push_exp_lesson.setBackgroundResource(R.drawable.shape_corner23_solid_left_1cae74)
            // When both buttons show they join as a left and a right half; a lone push button
            // keeps full rounding.
            if (aud_btm_push_exp_lesson.visibility == View.VISIBLE) {
                aud_btm_push_order.setBackgroundResource(R.drawable.shape_corner23_solid_right_1cae74)
            } else {
                aud_btm_push_order.setBackgroundResource(R.drawable.shape_corner25_solid_1cae74)
            }
            aud_btm_push_exp_lesson.setTextColor(rcolor(R.color.color_white))
            aud_btm_push_exp_lesson.setOnClickListener {
                //input open from member detail
                startActivity(
                    POrderExpMshipCardActivity.obtain(
                        this, memberExtraInfo
                    )
                )

            }
        } else {
            //for coach and swimcoach 推教
            if (( Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_CMMANAGE
                        || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_FOLLOW_UP_COACH)
                && permissions.contains(PermissionConstants.MAIN_WORK_COACH_RESERVE)
                && memberExtraInfo!= null && memberDetailBean!= null
            ) {
                // Coach reservation needs both beans, so this branch runs only on the onMDOverview
                // pass. The card check is a suspend call launched in the common scope with 2 as
                // its last argument, and the button appears only if the result's first value is
                // true and memberWorkoutData has privateCourse above 0.
                getCommonScope().launch {
                    val hasAvailableMMCard = presenter.checkMemberCardAvailable(
                        memberExtraInfo?.clubMemberId()?:"", memberExtraInfo?.mStoreId()?:"", 2)
                    if(hasAvailableMMCard.first){
                        if((memberDetailBean?.memberWorkoutData?.privateCourse?:0) >0){
                            aud_btm_push_exp_lesson.visibility = View.VISIBLE
                            aud_btm_push_exp_lesson.text =
                                rstr(R.string.main_work_instead_reserve_coachcourse)
                            aud_btm_push_exp_lesson.setBackgroundResource(R.drawable.shape_corner23_solid_left_1cae74)
                            if (aud_btm_push_exp_lesson.visibility == View.VISIBLE) {
                                aud_btm_push_order.setBackgroundResource(R.drawable.shape_corner23_solid_right_1cae74)
                            } else {
                                aud_btm_push_order.setBackgroundResource(R.drawable.shape_corner25_solid_1cae74)
                            }
                            aud_btm_push_exp_lesson.setTextColor(rcolor(R.color.color_white))
                            // Opens the reservation screen for coach lessons with a member bean
                            // that carries only clubMemberId, nickName and mobile; every other
                            // field is null or 0.
                            aud_btm_push_exp_lesson.setOnClickListener {
                                startActivity(MWInsteadReserveLessonActivity.obtain(
                                    this@MemberDetailActivity, MWInsteadSelectMemberBean(
                                        0,
                                        null,
                                        memberExtraInfo?.clubMemberId(),
                                        null,
                                        null,
                                        memberExtraInfo?.nickName(),
                                        null,
                                        memberExtraInfo?.mobile(),
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null
                                    )
                                    ,LsnType.COACH
                                ))
                            }
                        }else{
                            aud_btm_push_exp_lesson.visibility = View.GONE
                        }
                    }else{
                        aud_btm_push_exp_lesson.visibility = View.GONE
                    }
                }
            } else if ((Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_SCMMANAGE
                        || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_FOLLOW_UP_SWIMCOACH)
                && permissions.contains(PermissionConstants.MAIN_WORK_SWIMCOACH_RESERVE)
                && memberExtraInfo!= null && memberDetailBean!= null
            ) {
                // Same check for swim coaching, with 4 as the last argument and swimCourse as the
                // count; when it fails the push button goes back to full rounding.
                getCommonScope().launch {
                    val hasAvailableMMCard = presenter.checkMemberCardAvailable(
                        memberExtraInfo?.clubMemberId()?:"", memberExtraInfo?.mStoreId()?:"", 4)
                    if(hasAvailableMMCard.first){
                        if((memberDetailBean?.memberWorkoutData?.swimCourse?:0) >0){
                            aud_btm_push_exp_lesson.visibility = View.VISIBLE
                            aud_btm_push_exp_lesson.text =
                                rstr(R.string.main_work_instead_reserve_swimcourse)
                            aud_btm_push_exp_lesson.setBackgroundResource(R.drawable.shape_corner23_solid_left_1cae74)
                            if (aud_btm_push_exp_lesson.visibility == View.VISIBLE) {
                                aud_btm_push_order.setBackgroundResource(R.drawable.shape_corner23_solid_right_1cae74)
                            } else {
                                aud_btm_push_order.setBackgroundResource(R.drawable.shape_corner25_solid_1cae74)
                            }
                            aud_btm_push_exp_lesson.setTextColor(rcolor(R.color.color_white))
                            aud_btm_push_exp_lesson.setOnClickListener {
                                startActivity(
                                    MWInsteadReserveLessonActivity.obtain(
                                        this@MemberDetailActivity, MWInsteadSelectMemberBean(
                                            0,
                                            null,
                                            memberExtraInfo?.clubMemberId(),
                                            null,
                                            null,
                                            memberExtraInfo?.nickName(),
                                            null,
                                            memberExtraInfo?.mobile(),
                                            null,
                                            null,
                                            null,
                                            null,
                                            null,
                                            null,
                                            null
                                        ),
                                        LsnType.SWIMCOACH
                                    )
                                )
                            }
                        }else{
                            aud_btm_push_exp_lesson.visibility = View.GONE
                            aud_btm_push_order.setBackgroundResource(R.drawable.shape_corner25_solid_1cae74)
                        }
                    }else{
                        aud_btm_push_exp_lesson.visibility = View.GONE
                        aud_btm_push_order.setBackgroundResource(R.drawable.shape_corner25_solid_1cae74)
                    }
                }
            } else {
                // No reservation option applies, so the push button stands alone with full
                // rounding.
                aud_btm_push_order.setBackgroundResource(R.drawable.shape_corner25_solid_1cae74)
                aud_btm_push_exp_lesson.visibility = View.GONE
            }
        }

        // The whole bottom container is visible only for these nine work types.
        if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_CMMANAGE
            || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_MMANAGE
            || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_MSHIP_RESPOOL
            || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_COACH_RESPOOL
            || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_FOLLOW_UP_COACH
            || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_FOLLOW_UP_MSHIP
            || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_SCMMANAGE
            || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_SWIMCOACH_RESPOOL
            || Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_FOLLOW_UP_SWIMCOACH
        ) {
            aud_btm_button_container.visibility = View.VISIBLE
        } else {
            aud_btm_button_container.visibility = View.GONE
        }
    }

    /**
     * Shown when the push-order button is tapped while canPushOrder is not the string true.
     */
    private fun showNoPushDialog() {
        CSDialogSingleBtnTip.with().message("您无推单权限或会员无有效会籍卡！").center()
            .show(supportFragmentManager)
    }


    /**
     * call back
     */
    override fun onTimeSelected(timestamp: Long) {
        // The new birthday is written into memberDetailBean first so the rebuilt header shows it,
        // then sent as a partial CreateMaybeMember carrying both member ids; onEdited rebuilds the
        // header again when the edit comes back.
        loading()
        memberDetailBean?.memberDTO?.birthday = CSDateUtils.format(timestamp, "yyyy-MM-dd")
        setupHeader()
        editPresenter.update(
            CreateMaybeMember(
                memberId = memberExtraInfo?.platMemberId(),
                id = memberExtraInfo?.clubMemberId(),
                birthday = memberDetailBean?.memberDTO?.birthday
            )
        )
    }

    /**
     *workfollow
     */
    override fun onWorkFollow(b: String?) {
        // The button is switched at once, before the reload below returns.
        loadingHide()
        aud_header_btn_follow.isSelected = true
        aud_header_btn_follow.text = "已关注"
        CSToast.t(this, "关注成功")
        // The detail is requested again so followState in memberDetailBean matches the server,
        // since the follow button's next tap toggles from that value.
        presenter.detail(memberExtraInfo?.platMemberId().toString())
    }

    /**
     * Mirror of onWorkFollow after an unfollow: the button returns to the unfollowed look and the
     * detail is reloaded.
     */
    override fun onWorkFollowBack(b: String?) {
        loadingHide()
        aud_header_btn_follow.isSelected = false
        aud_header_btn_follow.text = "关注"
        CSToast.t(this, "取消成功")
        presenter.detail(memberExtraInfo?.platMemberId().toString())
    }

    /**
     * Shared failure path for every presenter: it hides loading and toasts the error message.
     * Values already shown, such as an edited alias or birthday, stay as they are.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    /**
     * Runs after an edit succeeds and rebuilds the header from the values already stored locally.
     */
    override fun onEdited(pre: CreateMaybeMember) {
        loadingHide()
        setupHeader()
    }

    /**
     * The countdown shows only when isShow is 1; its prefix follows the current manage type and
     * any other type gets empty text. Example: MAIN_WORK_CMMANAGE with surplusDays 7 shows the
     * coach prefix followed by 7.
     */
    override fun onRecoveryDays(d: MemberRecoveryDays?) {
        loadingHide()
        if(d?.isShow == 1){
            tv_recovery_days.visibility = View.VISIBLE
            tv_recovery_days.text = if(Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_MMANAGE)
                "距离回收会籍公海:${d?.surplusDays}天"
            else if(Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_SCMMANAGE)
                "距离回收泳教公海:${d?.surplusDays}天"
            else if(Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_CMMANAGE)
                "距离回收私教公海:${d?.surplusDays}天"
            else ""
        }else{
            tv_recovery_days.visibility = View.GONE
        }
    }

    /**
     * 详情返回
     */
    override fun onMDOverview(b: MemberDetailBaseBean?) {
        // Order matters: both beans and the alias are stored before setupHeader and setupBtmButton
        // read them, and the fragments are fed afterward.
        loadingHide()
        memberDetailBean = b
        // From here on, ids come from the loaded memberDTO instead of the launch parcel.
        memberExtraInfo = b?.memberDTO
        headerInfoRemark = memberDetailBean?.memberDTO?.remark ?: ""

        //setup
        setupHeader()
        setupBtmButton()
        //workout
        fmExercise?.setupData(b?.memberWorkoutData, b?.memberDTO)
        //会员卡管理
        fmMshipCardMag?.setupData(b)
        //基础信息
        fmBasicInfo?.setupData(b?.memberDTO)
        fmFollowUp?.setupData(b?.memberDTO)
        //到店记录
        fmInstoreRecord?.setupData(b?.memberDTO)
    }


    /**
     * Back is caught while the basic-info fragment is visible: memberLabelAdd(false) runs and the
     * activity stays open.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The lookup uses the fragment's simple class name as its tag; if no fragment carries
            // that tag, back behaves normally.
            val fm = supportFragmentManager.findFragmentByTag(fmBasicInfo?.javaClass?.simpleName)
            if (fm != null && fm.isVisible) {
                //label single 处理
                fmBasicInfo?.memberLabelAdd(false)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Asks for confirmation, then sends a push-to-pool request for the given manage type; the menu
     * offers this only for MAIN_WORK_MMANAGE, MAIN_WORK_CMMANAGE and MAIN_WORK_SCMMANAGE.
     */
    private fun dialogRemoveResPool(srcType: PermissionConstants?) {
        CSDialogStandard.with().clickDimiss().title(
            when (srcType) {
                PermissionConstants.MAIN_WORK_MMANAGE -> {
                    rstr(R.string.mmanage_fragment_maybe_take2_res_pool_dialog_title)
                }
                PermissionConstants.MAIN_WORK_SCMMANAGE -> {
                    rstr(R.string.swimcoach_mber_batch_respool_dialog_title)
                }
                else -> {
                    rstr(R.string.coach_mber_batch_respool_dialog_title)
                }
            }
        )
            .bleft(rstr(R.string.btn_cancel))
            .bright(rstr(R.string.btn_confirm)) { _, _, _ ->

                loading()
                // MAIN_WORK_MMANAGE goes through memberManagePresenter, the coach type through
                // coachMMPresenter and the swim type through coachMMPresenter with
                // LsnType.SWIMCOACH; each result arrives in onRemovedResPool.
                when (srcType) {
                    PermissionConstants.MAIN_WORK_MMANAGE -> {
                        memberManagePresenter.removeResPool(
                            arrayListOf(memberExtraInfo?.platMemberId() ?: ""))

                    }
                    PermissionConstants.MAIN_WORK_CMMANAGE -> {
                        coachMMPresenter.removeResPool(
                            arrayListOf(memberExtraInfo?.platMemberId() ?: ""))

                    }
                    PermissionConstants.MAIN_WORK_SCMMANAGE -> {
                        coachMMPresenter.removeResPool(
                            arrayListOf(memberExtraInfo?.platMemberId() ?: ""),
                            lsnType = LsnType.SWIMCOACH)

                    }
                    else -> {
                    }
                }

            }.show(supportFragmentManager)
    }

    /**
     * Shared by claim and push-to-pool results. A push clears isEnablePushResPool, so a second
     * push attempt shows the toast; in every case the claim button is marked as claimed and
     * disabled.
     */
    override fun onRemovedResPool(isActionResPool: Boolean, ids: ArrayList<String>) {
        loadingHide()
        if (isActionResPool)isEnablePushResPool = false
        CSToast.t(this, rstr(R.string.final_toast_operate_success))
        aud_header_btn_claim.isSelected = true
        aud_header_btn_claim.isEnabled = false
        aud_header_btn_claim.text = "已认领"
    }


    /**
     * Receives the reassign picker's chosen name: 20100 sets advisorName, 20200
     * trackInstructorName and 20300 swimInstructorName.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 20100 && resultCode == Activity.RESULT_OK) {
            // 获取回传的数据
            val selectedCoachName = data?.getStringExtra("selectedCoachName")
            // Only the local memberDTO and the basic-info tab are updated; an empty or missing
            // name changes nothing, and the header is left as it is.
            if (!TextUtils.isEmpty(selectedCoachName)) {
                memberDetailBean?.memberDTO?.advisorName = selectedCoachName

                fmBasicInfo?.setupData(memberDetailBean?.memberDTO)
            }
        }
        if (requestCode == 20200 && resultCode == Activity.RESULT_OK) {
            // 获取回传的数据
            val selectedCoachName = data?.getStringExtra("selectedCoachName")
            if (!TextUtils.isEmpty(selectedCoachName)) {
                memberDetailBean?.memberDTO?.trackInstructorName = selectedCoachName
                fmBasicInfo?.setupData(memberDetailBean?.memberDTO)
            }
        }
        if (requestCode == 20300 && resultCode == Activity.RESULT_OK) {
            // 获取回传的数据
            val selectedCoachName = data?.getStringExtra("selectedCoachName")
            if (!TextUtils.isEmpty(selectedCoachName)) {
                memberDetailBean?.memberDTO?.swimInstructorName = selectedCoachName
                fmBasicInfo?.setupData(memberDetailBean?.memberDTO)
            }
        }
    }


    /**
     * Builds the two launch intents whose extras init reads.
     */
    companion object {
        /**
         * Passes the list bean under extraInfo; init then uses its platMemberId as the id and its
         * avatar, sex and nickName for the header.
         */
        fun obtain(c: Context, extra: MemberListBean?): Intent {
            val intent = Intent(c, MemberDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("extraInfo", extra)
            return intent.putExtras(bundle)
        }

        /**
        for sms
         */
        fun obtain(c: Context, memberPlatId: String, isSmsEdit: Boolean = false): Intent {
            // Passes an id under memberBusiId plus the sms_isEdit flag. init uses this id only
            // when no extraInfo parcel is present, and the edit flag hides the contact buttons and
            // the edit spans.
            val intent = Intent(c, MemberDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("memberBusiId", memberPlatId)
            bundle.putBoolean("sms_isEdit", isSmsEdit)
            return intent.putExtras(bundle)

        }

    }

}
