/*
 * Loads one approval case and shows it, and lets the user withdraw, approve or reject it. init
 * takes the case id and originType from intent extras, or from the handleId and state query
 * parameters of a data URI, then data() shows the loader and asks PushOrderPresenter for the
 * detail. onApproveDetail fills the header, the basic-info rows, the member rows, the SMS block,
 * the progress steps and the action buttons. For handleType 1 or 2 it also requests the record
 * detail, and onRecordDetail splices those rows into the shared globalBasicInfoData list. A
 * successful operation, or a reject screen that returns RESULT_OK, calls data() again so the whole
 * screen is rebuilt.
 */
package com.dorritix.gym.ui.work.busi.exapprove

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.GzPair
import com.dorritix.gym.bean.porder.OrderProgressStepBean
import com.dorritix.gym.bean.preferences.UserInfoPreference
import com.dorritix.gym.bean.req.ReqExApproveOp
import com.dorritix.gym.bean.work.busi.ExApproveDetailBean
import com.dorritix.gym.bean.work.busi.OrderDetailBean
import com.dorritix.gym.repo.Platform
import com.dorritix.gym.ui.work.busi.exapprove.view.IExApproveDetail
import com.dorritix.gym.ui.work.busi.exapprove.view.IExApproveOp
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IPORecordDetail
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.util.dialog.img.CSDialogImgStandard
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

class ExApproveDetailActivity : BaseActivityWrapperStandard(),
    IExApproveDetail, IExApproveOp, IPORecordDetail {

    /**
     * Stays -1 until init reads it. setupFunction treats 0 as withdraw mode and 1 as
     * approve/reject mode. With any other value the agree button does nothing and the refuse
     * button stays hidden.
     */
    private var originType = -1
    /**
     * Copied from the loaded detail's handleType and sent as `type` in every ReqExApproveOp. While
     * it is -1 (no detail loaded yet, or handleType is null), the agree button ignores clicks.
     */
    private var applyOpType = -1
    /**
     * Sent as handleId in every detail and operation request. It stays empty when neither the
     * extra nor the query parameter is present.
     */
    private var approveCaseId: String = ""
    /**
     * When true, dataBasicInfo adds discount and deposit rows after the price rows of
     * non-seller-change cases. The new rows only appear once the list is rebuilt by
     * setupBasicInfo.
     */
    internal var isApplyPriceExpand = false
    /**
     * Same as isApplyPriceExpand, but it applies only to the handleType 3 (seller change) branch
     * of dataBasicInfo.
     */
    internal var isActualAmountExpand = false
    /**
     * setupSms refills this list from the detail, and setupProgress then reads its first entry.
     * setupSms must therefore run before setupProgress, which is the order in onApproveDetail.
     */
    internal var handleUsers = arrayListOf<UserInfoPreference>()
    /**
     * The adapter keeps this exact list instance. That is why clearing it, refilling it and
     * calling notifyDataSetChanged updates the view without creating a new adapter.
     */
    internal val globalBasicInfoData = arrayListOf<GzPair<String, CharSequence?>>()

    /**
     * The presenter reports back through the IExApproveDetail, IExApproveOp and IPORecordDetail
     * callbacks this activity implements.
     */
    private val presenter: PushOrderPresenter = PushOrderPresenter()

    override fun init() {
        // The presenter is attached before any request, so its callbacks have a view to reach.
        presenter.attach(this)
        // Extras come first. The data-URI block below overwrites them when the screen is opened
        // from a link.
        originType = intent.getIntExtra("originType", -1)
        approveCaseId = intent.getStringExtra("approveCaseId")?: ""
        // The header's back arrow just closes the screen.
        findViewById<CSStandardBlockTitle>(R.id.cs_header).leftImage()?.setOnClickListener { finish() }

        if (null != intent?.data) {
            approveCaseId = intent.data?.getQueryParameter("handleId") ?: ""
            // A missing or non-numeric state parameter yields -1, which disables both actions in
            // setupFunction.
            originType = intent?.data?.getQueryParameter("state")?.toIntOrNull() ?: -1
        }
        // The first load runs only after the id and mode have been settled from extras or the URI.
        data()
    }

    /**
     * Every (re)load goes through here. The loader it shows is hidden by onApproveDetail or
     * onFailed.
     */
    private fun data() {
        loading()
        presenter.exApproveDetail(approveCaseId)
    }

    override fun onApproveDetail(d: ExApproveDetailBean?) {
        // A null bean only hides the loader, so whatever the screen showed before stays on it.
        loadingHide()
        d?.let {
            // applyOpType is set first because the click listeners made in setupFunction read it.
            // setupBasicInfo must come before setupValidDate: it clears the shared list, and the
            // record-detail rows requested later are inserted into the rebuilt list.
            applyOpType = it.handleType?.toInt()?: -1
            setupProductInfo(it)
            setupBasicInfo(it)
            setupMemberInfo(it)
            setupSms(it)
            setupProgress(it)
            setupFunction(it)
            setupValidDate(it)
        }
    }

    /**
     * Copies the handler users for setupProgress, then switches between the two template blocks.
     */
    private fun setupSms(d: ExApproveDetailBean) {
        handleUsers.clear()
        handleUsers.addAll(d.handleUsers?: arrayListOf())
        // handleType 4 hides the first block and shows the second block with msgInfo. Every other
        // type, null included, shows the first block.
        if (d.handleType?.equals(4) == true) {
            findViewById<ConstraintLayout>(R.id.tmp_block1).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_tmp_block2).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.tv_ex_approve_deatil_sms_info).text =
                d.msgInfo
        }else {
            findViewById<ConstraintLayout>(R.id.tmp_block1).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_tmp_block2).visibility = View.GONE
        }
    }

    /**
     * Reuses the loading overlay with the success text and a 2000L duration. Its trailing callback
     * reloads the case, so the new status, progress and buttons are shown.
     */
    override fun onOperated() {
        loading(rstr(R.string.final_toast_operate_success), false, 2000L) {
            data()
        }
    }

    override fun onRecordDetail(b: OrderDetailBean?) {
        // A null record detail leaves the basic-info list unchanged.
        val data = b?: return
        // insert right after the "类型" row, or at position 2 if there is none
        val index0 = globalBasicInfoData.indexOfFirst { it.first?.contains("类型") == true }
        // Example: with labels [voucher, card title, X类型, price], index0 is 2 and the rows go in
        // at 3. When no label matches they go in at 2, which needs the list to hold at least two
        // rows, because ArrayList.addAll rejects an index past its size.
        val index1 = if(index0 == -1) 2 else index0 + 1
        // Rows are inserted, not appended. setupBasicInfo clears the list on each reload, so they
        // appear once per load.
        globalBasicInfoData.addAll(
            index1,
            data.obtainValidNum4ExApprove(resources) as List<GzPair<String, CharSequence?>>
        )
        // notifyDataSetChanged is needed because the rows were added in the middle of the list the
        // adapter already holds.
        findViewById<RecyclerView>(R.id.aead_basic_info_content).
            adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        // The loader is hidden for any failed request: detail, operation or record detail.
        loadingHide()
        // Code 50014 gets the fixed text from Platform.EXAPPROVE_STATE_CHANGED. Every other code
        // shows the exception message, which may be null.
        if (code == 50014)
            CSToast.t(this, Platform.EXAPPROVE_STATE_CHANGED.codeName)
        else
            CSToast.t(this, e.message)
    }

    override fun layoutResId(): Int = R.layout.activity_ex_approve_detail

    companion object {
        /**
         * Builds the intent whose two extras init reads back. originType 0 or 1 decides which
         * buttons work, and approveCaseId is the handleId for every request.
         */
        fun obtain(context: Context, originType: Int, approveCaseId: String): Intent {
            return Intent(context, ExApproveDetailActivity::class.java)
                .putExtra("originType", originType)
                .putExtra("approveCaseId", approveCaseId)
        }
    }

    /**
     * Fills the header with the creator's avatar, name and store, plus a status chip. From how it
     * is used here, getStateStyle gives text (first), a background resource (second) and a text
     * color (third). A null or missing creator sex is passed as -1.
     */
    private fun setupProductInfo(b: ExApproveDetailBean) {
        //头像
        findViewById<CSUserAvatar>(R.id.sv_header).loadImage(
            b.createUserAvatar,
            sex = b.createUserSex?.toInt() ?: -1, isVip = false
        )
        //名称
        findViewById<CSTextView>(R.id.tv_approval_name).text = b.createUserName ?: ""
        //门店
        findViewById<CSTextView>(R.id.tv_approval_store).text = b.storeName ?: ""
        //状态
        b.getStateStyle(resources).let {
            findViewById<CSTextView>(R.id.tv_approval_status).text = it.first
            findViewById<CSTextView>(R.id.tv_approval_status).setTextColor(it.third)
            findViewById<CSTextView>(R.id.tv_approval_status).setBackgroundResource(it.second)
        }
    }

    /**
     * Rebuilds the basic-info block from scratch on every load. It clears the shared list, picks
     * the section title, refills the rows and attaches a new layout manager and a new adapter.
     */
    private fun setupBasicInfo(b: ExApproveDetailBean) {
        if (globalBasicInfoData.isNotEmpty()) globalBasicInfoData.clear()
        val busiType = b.handleType
        val businessType = b.businessType

        // businessType 8 or 7 decides the title before handleType is looked at. Example:
        // businessType 7 with handleType 3 gives the group-class title, not the salesman title.
        // Any unmatched handleType gets the "other" title.
        findViewById<CSStandardRowBlock>(R.id.aead_basic_info_title)
            .eleStart()?.text = when {
                businessType == 8 -> rstr(R.string.final_tip_title_group_valid_card)
                businessType == 7 -> rstr(R.string.final_tip_title_group_class_ack)
                else -> when (busiType) {
                    1 -> rstr(R.string.main_work_group_service_child2_product_card)
                    2 -> rstr(R.string.main_work_group_service_child2_product_course)
                    3 -> rstr(R.string.main_work_group_service_child2_salesman_title)
                    4 -> rstr(R.string.final_tip_title_group_sms1)
                    else -> rstr(R.string.order_detail_payment_other)
            }
        }

        // The list still holds only the rows built here. onRecordDetail may insert more rows once
        // the record detail arrives.
        globalBasicInfoData.addAll(dataBasicInfo(b))
        findViewById<RecyclerView>(R.id.aead_basic_info_content).layoutManager =
            LinearLayoutManager(this)
        // The adapter receives the same list instance, plus the handle type and the bean for its
        // own rendering.
        findViewById<RecyclerView>(R.id.aead_basic_info_content).adapter =
            ExApproveDetailBasicInfoAdapter(this, busiType, b, globalBasicInfoData)
    }

    /**
     * Builds the label/value rows as Kotlin Pairs and maps them to GzPair at the end. handleType 3
     * (seller change) gets its own branch. Every other type gets product rows and then price rows,
     * chosen by handleType 4 first, then businessType 7, then businessType 8, then a default. Each
     * `!!` amount field must be present for the branch that reads it, or building the list throws.
     */
    internal fun dataBasicInfo(b: ExApproveDetailBean): List<GzPair<String, CharSequence?>> {
        val handleType = b.handleType
        val businessType = b.businessType
        return arrayListOf<Pair<String, CharSequence?>>().apply {
            if (handleType == 3) {
                //售卖
                add(
                    Pair(
                        rstr(R.string.main_work_group_service_child2_salesman_voucher),
                        b.businessId
                    )
                )
                // The seller before and after the change are both read from helpers on the bean,
                // which are given this activity as their context.
                val seller = b.obtainSellerChangeFront(context = this@ExApproveDetailActivity)
                add(
                    Pair(
                        rstr(R.string.main_work_group_service_child2_salesman_target_front),
                        seller
                    )
                )
                add(
                    Pair(
                        rstr(R.string.main_work_group_service_child2_salesman_target_after),
                        b.obtainSellerChange(context = this@ExApproveDetailActivity)
                    )
                )
                when (handleType) {
                    2 -> {
                        add(
                            Pair(
                                rstr(R.string.main_work_group_service_child2_product_course_title),
                                b.productName
                            )
                        )
                    }

                    1 -> {
                        add(
                            Pair(
                                rstr(R.string.main_work_group_service_child2_product_card_title),
                                b.productName
                            )
                        )
                    }

                    else -> {}
                }
                // The actual amount is the one value in this branch colored red. The span covers
                // the whole string, currency sign included.
                add(
                    Pair(
                        rstr(R.string.main_work_group_service_child2_detail_real_price),
                        "\u00A5 ${CSSysUtil.formatNum(b.actualAmount!!, trimZero = true)}".let {
                            SpannableString(it).apply {
                                setSpan(
                                    ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                                    0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    )
                )
                // Discount and deposit rows are added only when the flag is set. Both need their
                // amounts to be non-null.
                if (isActualAmountExpand) {
                    add(
                        Pair(
                            rstr(R.string.main_work_group_service_child2_product_discount),
                            "\u00A5${CSSysUtil.formatNum(b.favorableAmount!!, trimZero = true)}"
                        )
                    )
                    add(
                        Pair(
                            rstr(R.string.main_work_group_service_child2_product_deposit),
                            "\u00A5${CSSysUtil.formatNum(b.depositTotalAmount!!, trimZero = true)}"
                        )
                    )
                }
                // The order time closes the seller-change rows.
                add(
                    Pair(
                        rstr(R.string.main_work_group_service_child2_detail_buy_time),
                        b.orderTime
                    )
                )
            } else {
                // A case with neither handleType 1 nor handleType 2 adds no product rows here and
                // goes straight to the price rows below.
                when {
                    //卡
                    handleType == 1 && businessType != 8 -> {
                        add(
                            Pair(
                                rstr(R.string.main_work_group_service_child2_product_card_title),
                                b.productName
                            )
                        )
                        //权益卡类型
                        add(
                            Pair(
                                rstr(R.string.main_work_group_service_child2_product_card_type),
                                b.mshipCardTypeName(resources)
                            )
                        )
                    }
                    //课程
                    handleType == 2 -> {
                        // businessType 7 courses are shown as a package (title plus package type).
                        // Other courses get the full lesson rows.
                        if (businessType != 7) {
                            add(
                                Pair(
                                    rstr(R.string.main_work_group_service_child2_product_course_title),
                                    b.productName
                                )
                            )
                            add(
                                Pair(
                                    rstr(R.string.main_work_group_service_child2_product_course_coach),
                                    b.coachName ?: ""
                                )
                            )
                            // The lesson type comes from productTypeId: "12" gives swim multi,
                            // "11" gives swim single, "10" gives coach multi, and anything else,
                            // null included, gives coach single.
                            add(
                                Pair(
                                    rstr(R.string.porder_lesson_product_lesson_type),
                                    rstr(
                                        if (b.productTypeId?.equals("11") == true || b.productTypeId?.equals(
                                                "12") == true) {
                                            if (b.productTypeId?.equals(
                                                    "12") == true)
                                                R.string.swimcoach_lesson_type_multi
                                            else
                                                R.string.swimcoach_lesson_type_single
                                        } else if (b.productTypeId?.equals("10") == true) R.string.coach_lesson_type_multi
                                        else R.string.coach_lesson_type_single
                                    )
                                )
                            )
                            // A null count is shown as "0", here and in the two give-count rows
                            // below.
                            add(
                                Pair(
                                    rstr(R.string.main_work_group_service_child2_product_course_num),
                                    "${b.productNumber ?: 0}"
                                )
                            )
                            add(
                                Pair(
                                    rstr(R.string.main_work_group_service_child2_product_course_give_max),
                                    "${b.maxGiveNum ?: 0}"
                                )
                            )
                            // The given count is the value highlighted in red in the course rows.
                            add(
                                Pair(
                                    rstr(R.string.main_work_group_service_child2_product_course_give2),
                                    "${b.productGiveNum ?: 0}".let {
                                        SpannableString(it).apply {
                                            setSpan(
                                                ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                                                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                            )
                                        }
                                    }
                                )
                            )
                        } else {
                            //课程包
                            add(
                                Pair(
                                    rstr(R.string.main_work_group_service_child2_product_pack_title),
                                    b.productName
                                )
                            )
                            // coursePackageType 1 picks the first literal. Every other value, null
                            // included, picks the second.
                            add(
                                Pair(
                                    rstr(R.string.main_work_group_service_child2_product_pack_type),
                                    if (b.coursePackageType == 1) "期限(不限定约课次数)" else "次数(限定约课次数)"
                                )
                            )
                        }
                    }
                }
                when {
                    // handleType 4 is checked before businessType, so an SMS case never gets price
                    // rows, even when its businessType is 7 or 8. Example: productName "A" with
                    // productNumber 12 gives "A...共12人".
                    handleType == 4 -> {
                        add(
                            Pair(
                                rstr(R.string.final_tip_title_group_sms_detail_pop),
                                "${b.productName}...共${b.productNumber}人"
                            )
                        )
                        // toString on a null createTime or productGiveNum shows the text "null",
                        // not an empty value.
                        add(
                            Pair(
                                rstr(R.string.final_tip_title_group_sms_date),
                                b.createTime.toString()
                            )
                        )
                        add(
                            Pair(
                                rstr(R.string.final_tip_title_group_sms_detail_num),
                                b.productGiveNum.toString()
                            )
                        )
                    }
                    // Course-package cases show the original price and the requested price (in
                    // red), with no minimum price.
                    businessType == 7 -> {
                        add(
                            Pair(
                                rstr(R.string.main_work_group_service_child2_product_course_price),
                                "\u00A5 ${CSSysUtil.formatNum(b.originalPrice!!, trimZero = true)}"
                            )
                        )
                        add(
                            Pair(
                                rstr(R.string.main_work_group_service_child2_product_course_price_apply),
                                "\u00A5 ${CSSysUtil.formatNum(b.actualAmount!!, trimZero = true)}".let {
                                    SpannableString(it).apply {
                                        setSpan(
                                            ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                                            0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                }
                            )
                        )
                    }
                    // Value-card cases show the card name, face value, original, minimum and
                    // requested price. faceValue is converted to Double before formatting.
                    businessType == 8 -> {
                        add(
                            Pair(
                                rstr(R.string.porder_detail_value_card),
                                b.productName.toString()
                            )
                        )
                        add(
                            Pair(
                                rstr(R.string.porder_detail_value_card_price_face_value),
                                "\u00A5 ${CSSysUtil.formatNum(b.faceValue!!.toDouble(), trimZero = true)}"
                            )
                        )
                        add(
                            Pair(
                                rstr(R.string.main_work_group_service_child2_product_course_price),
                                "\u00A5 ${CSSysUtil.formatNum(b.originalPrice!!, trimZero = true)}"
                            )
                        )
                        add(
                            Pair(
                                rstr(R.string.main_work_group_service_child2_product_course_price_lower),
                                "\u00A5 ${CSSysUtil.formatNum(b.minPrice!!, trimZero = true)}"
                            )
                        )
                        add(
                            Pair(
                                rstr(R.string.main_work_group_service_child2_product_course_price_apply),
                                "\u00A5 ${CSSysUtil.formatNum(b.actualAmount!!, trimZero = true)}".let {
                                    SpannableString(it).apply {
                                        setSpan(
                                            ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                                            0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                }
                            )
                        )
                    }
                    else -> {
                        // Default price rows are original, minimum and requested price, with only
                        // the requested price in red.
                        add(
                            Pair(
                                rstr(R.string.main_work_group_service_child2_product_course_price),
                                "\u00A5 ${CSSysUtil.formatNum(b.originalPrice!!, trimZero = true)}"
                            )
                        )
                        //最低售卖价
                        add(
                            Pair(
                                rstr(R.string.main_work_group_service_child2_product_course_price_lower),
                                "\u00A5 ${CSSysUtil.formatNum(b.minPrice!!, trimZero = true)}"
                            )
                        )
                        //实售价格
                        add(
                            Pair(
                                rstr(R.string.main_work_group_service_child2_product_course_price_apply),
                                "\u00A5 ${CSSysUtil.formatNum(b.actualAmount!!, trimZero = true)}"
                                    .let {
                                        SpannableString(it).apply {
                                            setSpan(
                                                ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                                                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                            )
                                        }
                                    })
                        )
                    }
                }
                // Optional discount and deposit rows for every non-seller-change case, SMS cases
                // included.
                if (isApplyPriceExpand) {
                    add(
                        Pair(
                            rstr(R.string.main_work_group_service_child2_product_discount),
                            "\u00A5 ${CSSysUtil.formatNum(b.favorableAmount!!, trimZero = true)}"
                        )
                    )
                    add(
                        Pair(
                            rstr(R.string.main_work_group_service_child2_product_deposit),
                            "\u00A5${CSSysUtil.formatNum(b.depositTotalAmount!!, trimZero = true)}"
                        )
                    )
                }
            }
        }.map { GzPair(it.first, it.second) }
    }

    /**
     * Member name, mobile and advisor rows. Tapping the name opens the member detail, passing an
     * empty id when memberId is null.
     */
    private fun setupMemberInfo(b: ExApproveDetailBean) {
        findViewById<CSStandardRowBlock>(R.id.aead_member_name).eleEnd()?.text = b.memberName
        findViewById<CSStandardRowBlock>(R.id.aead_member_name).setOnClickListener {
            startActivity(MemberDetailActivity.obtain(this, b.memberId?: ""))
        }
        findViewById<CSStandardRowBlock>(R.id.aead_member_mobile).eleEnd()?.text =
            b.memberMobile
        findViewById<CSStandardRowBlock>(R.id.aead_member_mship_seller).eleEnd()?.text =
            checksEleStrEmpty(b.advisorName)
    }

    /**
     * Replaces a null or empty value with "--". Example: "" becomes "--", while a non-empty name
     * is returned unchanged.
     */
    fun checksEleStrEmpty(target: String?): String {
        return if (target.isNullOrEmpty()) "--" else target
    }

    /**
     * Builds a progress list of one or two steps. The first step is always the creator, with
     * createTime and msgInfo and code 0. The second step depends on handleStatus.
     */
    private fun setupProgress(b: ExApproveDetailBean) {
        findViewById<RecyclerView>(R.id.aead_progress_content).layoutManager =
            LinearLayoutManager(this)
        val sequence = arrayListOf<OrderProgressStepBean>()
        sequence.add(
            OrderProgressStepBean(
                b.createUserSex?.toInt(),
                b.createTime,
                b.createUserAvatar, b.createUserMobile, b.createUserName, b.msgInfo,
                0
            )
        )
        // handler shown in the second step: first assigned user, else the handler or (status 3) the creator
        val avatar = if (handleUsers.isEmpty()) {
            // The fallback to the creator's data for status 3 applies only when the detail lists
            // no handle users.
            if (b.handleStatus == 3) b.createUserAvatar else b.handleUserAvatar
        } else handleUsers[0].userAvatar
        // The sex value follows the same choice: the first handle user, else the creator's sex
        // parsed to Int for status 3, else handleUserSex.
        val sex = if (handleUsers.isEmpty()) {
            if (b.handleStatus == 3) {
                b.createUserSex?.toIntOrNull()
            }else {
                b.handleUserSex
            }
        } else handleUsers[0].userSex
        val uname = if (handleUsers.isEmpty()) {
            if (b.handleStatus == 3) b.createUserName else b.handleUserName
        } else handleUsers[0].userName
        val phone = if (handleUsers.isEmpty()) {
            if (b.handleStatus == 3) b.createUserMobile else b.handleUserMobile
        } else handleUsers[0].userMobile

        // Status 0 adds a step with code 4 and no time. Status 1 gives 5 and status 3 gives 6,
        // both stamped with updaeTime. Status 2 gives 7 and also carries the reason text. Any
        // other status leaves only the creator step.
        when (b.handleStatus) {
            0 -> {
                sequence.add(
                    OrderProgressStepBean(
                        sex,
                        "",
                        avatar,
                        phone,
                        uname,
                        "",
                        4
                    )
                )
            }
            1 -> {
                sequence.add(
                    OrderProgressStepBean(
                        sex,
                        b.updaeTime,
                        avatar,
                        phone,
                        uname,
                        "",
                        5
                    )
                )
            }
            2 -> {
                sequence.add(
                    OrderProgressStepBean(
                        sex,
                        b.updaeTime,
                        avatar,
                        phone,
                        uname,
                        b.reason,
                        7
                    )
                )
            }
            3 -> {
                sequence.add(
                    OrderProgressStepBean(
                        sex,
                        b.updaeTime,
                        avatar,
                        phone,
                        uname,
                        "",
                        6
                    )
                )
            }
            else ->  {}
        }
        // A new adapter is set on each load, built over the freshly made step list and the bean.
        findViewById<RecyclerView>(R.id.aead_progress_content).adapter =
            ExApproveDetailSetupProgressAdapter(
                this, sequence, b,
                true
            )
    }

    /**
     * Sets the title, button visibility and click actions from the case and originType. The
     * listeners are reattached on every load, so they always capture the latest bean.
     */
    private fun setupFunction(b: ExApproveDetailBean) {
        findViewById<CSStandardBlockTitle>(R.id.cs_header).centerTitle()?.text = rstr(
            if (b.businessType == 7){
                if (b.handleType == 3){
                    R.string.main_work_group_service_child2_approval_change_salesman
                }else{
                    R.string.main_work_group_service_child2_approval_push_order
                }
            }else if (b.businessType == 8){
                R.string.main_work_group_service_child2_approval_push_order
            }else{
                if (b.handleType == 3){
                    R.string.main_work_group_service_child2_approval_change_salesman
                }else if (b.handleType == 4){
                    R.string.group_sms_list_title_sms
                }else{
                    R.string.main_work_group_service_child2_approval_push_order
                }
            }
        )
        val a = findViewById<ConstraintLayout>(R.id.ll_approval_btn_layout)
        // The whole button bar shows only while handleStatus is 0. Any settled or null status
        // hides it.
        if (b.handleStatus != 0){
            a.visibility = View.GONE
        }else{
            a.visibility = View.VISIBLE
        }
        // Refuse appears only for a pending case opened in approve mode (originType 1).
        if (b.handleStatus != 0
            || originType != 1){
            findViewById<CSTextView>(R.id.tv_approval_refused).visibility = View.GONE
        }else{
            findViewById<CSTextView>(R.id.tv_approval_refused).visibility = View.VISIBLE
        }
        // The agree button doubles as withdraw when the case is pending and originType is 0. In
        // every other case it keeps the agree text.
        findViewById<CSTextView>(R.id.tv_approval_agree).text = rstr(
            if (b.handleStatus == 0
                && originType == 0) {
                R.string.main_work_group_service_child2_approval_push_cancel
            }
            else R.string.main_work_group_service_child2_approval_push_agree)
        // Reject is done on a separate screen, with status 2 already filled in. The launcher
        // declared at the bottom reloads the case when that screen returns RESULT_OK.
        findViewById<CSTextView>(R.id.tv_approval_refused).setOnClickListener {
            registerForActivityResult.launch(
                ExApproveCaseRejectActivity.obtain(
                this,
                ReqExApproveOp(
                    type = applyOpType,
                    handleId =  approveCaseId, status = 2
                )
            ))
        }
        findViewById<CSTextView>(R.id.tv_approval_agree).setOnClickListener {
            // No request goes out until a detail has set applyOpType.
            if (applyOpType == -1) return@setOnClickListener
            when(originType) {
                0 -> {
                    // Withdraw mode asks for confirmation, then sends status 3. The result arrives
                    // in onOperated or onFailed.
                    CSDialogStandard.with().center().message("确定撤回操作?")
                        .bleft(rstr(R.string.btn_cancel)) { d, _, _ ->
                            d.dismiss()
                        }.bright { d, _, _ ->
                            d.dismiss()
                            loading()
                            presenter.exApproveOp(
                                ReqExApproveOp(
                                    handleId = approveCaseId,
                                    status = 3, type = applyOpType
                                )
                            )
                        }.show(supportFragmentManager)
                }
                1 -> {
                    // SMS cases use the image dialog. Its left button closes this whole screen
                    // instead of just the dialog, and its right button sends status 1.
                    if (b.handleType == 4) {
                        CSDialogImgStandard.with().center()
                            .clickDimiss()
                            .message(rstr(R.string.order_detail_step_approve_agree))
                            .setIntImg(R.mipmap.icon_group_sms_dio_sent)
                            .bleft("取消,晚些审批") { _, _, _ ->
                                finish()
                            }.bright { d, _, _ ->
                                d.dismiss()
                                loading()
                                presenter.exApproveOp(
                                    ReqExApproveOp(
                                        handleId = approveCaseId,
                                        status = 1, type = applyOpType
                                    )
                                )
                            }.show(supportFragmentManager)
                    } else {
                        // Other cases confirm with a message chosen by handleType (3 for seller
                        // change, else push order), then send status 1.
                        CSDialogStandard.with().center()
                            .message(
                                rstr(
                                    if (b.handleType == 3)
                                        R.string.final_tip_dialog_exapprove_grant_change_seller
                                    else R.string.final_tip_dialog_exapprove_grant_push_order
                                )
                            )
                            .bleft(rstr(R.string.btn_cancel)) { d, _, _ ->
                                d.dismiss()
                            }.bright { d, _, _ ->
                                d.dismiss()
                                loading()
                                presenter.exApproveOp(
                                    ReqExApproveOp(
                                        handleId = approveCaseId,
                                        status = 1, type = applyOpType
                                    )
                                )
                            }.show(supportFragmentManager)
                    }
                }
            }
        }
    }

    /**
     * Only card (1) or course (2) cases with a non-empty businessId fetch the record detail, whose
     * rows onRecordDetail inserts. The `?: ""` never applies, because null was already rejected.
     */
    internal fun setupValidDate(d: ExApproveDetailBean) {
        if (d.businessId == null || d.businessId == "") return
        if (d.handleType == 1
            || d.handleType == 2) {
            presenter.recordDetail(d.businessId ?: "")
        }
    }

    /**
     * Declared as a property so it is registered while the activity is being constructed. The
     * Activity Result API requires registration before the activity reaches STARTED.
     */
    private val registerForActivityResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (Activity.RESULT_OK == result.resultCode) {
            // Any other result code leaves the screen as it was.
            data()
        }
    }
}
