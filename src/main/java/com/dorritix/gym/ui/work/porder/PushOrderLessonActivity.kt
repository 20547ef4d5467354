/*
 * Runs the screen that builds and submits a purchase order for coach or swimming lessons for one
 * member. Setup in init wires the views, starts requests for available and unavailable deposits,
 * member details and lesson settings, then fills each section as its callback arrives. Pricing
 * state is kept in the inherited buffer: the count, discount, one-price and deposit handlers write
 * into it and call calculateFinallyPrice, then inSaleEndPrice refreshes each seller's share.
 * Seller rows, deposit selection and approval checks all feed initSaleInfo, which checks the
 * input, builds the seller list and, after an optional approval note, calls submit to push a
 * PushOrderAction.
 */
package com.dorritix.gym.ui.work.porder

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.dorritix.gym.R
import com.dorritix.gym.bean.CSStringPair
import com.dorritix.gym.bean.EnumContractProductType
import com.dorritix.gym.bean.PushOrderLessonSaleBean
import com.dorritix.gym.bean.common.BusiLessonSettings
import com.dorritix.gym.bean.member.MemberDetailBaseBean
import com.dorritix.gym.bean.porder.PODiscountType
import com.dorritix.gym.bean.porder.POLessonDetailBean
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.bean.work.MemberDepositBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.main.ILessonSettings
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.porder.coupon.POrderUseCouponActivity
import com.dorritix.gym.ui.work.porder.view.IDepositListView
import com.dorritix.gym.ui.work.porder.view.IPOCoachLessonDetail
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.InputFilterDecimalDigits
import com.dorritix.gym.util.dialog.CSBtmDialogDepositListView
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSPOrderCountOperator
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDatePicker
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.luck.picture.lib.tools.ToastUtils
import java.util.ArrayList
import java.util.Locale

/**
 * Works as the view for lesson detail, lesson settings, deposit lists and the date picker, and is
 * the right-button listener that receives the chosen deposits from the deposit dialog.
 */
class PushOrderLessonActivity :
    BasePushOrderActivityWrapper(),
    IPOCoachLessonDetail,
    ILessonSettings,
    CSDatePicker.Callback,
    IDepositListView,
    IDialogClickRightBtnListener {

    /**
     * Lesson detail loaded in onLessonDetail; it stays null until then, so every reader falls back
     * to 0 or empty values.
     */
    private var lessonInfo: POLessonDetailBean? = null


    /**
     * 业务配置：赠送课程数量验证：如果赠送大于该值时需填写审批意见
     */
    private var presentLessonCountLimit: Int? = null

    /**
     * 计算的可定金额度
     */
    private var sun: Double = 0.0

    /**
     * Valid days sent on submit: the lesson's validDays times buffer.count, or a value typed in
     * the valid-days dialog until the next count change or lesson load recomputes it.
     */
    private var validDays: Int = 0
    /**
     * 业务配置信息
     */
    private val lessonSettingsPresenter = CommonPresenter()

    /**
     * Coach id from the intent; it is excluded when picking other coaches and is sent with the
     * order.
     */
    private var targetCoachId = ""

    /**
     * 主销售员默认为本人
     */
    private var targetSaleId = CSLocalRepo.userIdBusi()
    /**
     * Ids of the second seller row, joined with "、" from the current selection; null after the row
     * is removed, and passed as an exclusion when picking sellers.
     */
    private var targetSaleId2: String? = null
    /**
     * Same as targetSaleId2, for the third seller row.
     */
    private var targetSaleId3: String? = null

    /**
     * 额外选择的教练列表
     */
    private val selectedOtherCoach = ArrayList<CSStringPair>()

    /**
     * 额外选择的协作销售人员列表
     */
    private val selectedOtherSale = ArrayList<CSStringPair>()

    /**
     * Sellers chosen for the third row; selectedOtherSale holds the second row's.
     */
    private val selectedOtherSale1 = ArrayList<CSStringPair>()

    /**
     * 提交的销售员及比例列表
     */
    private val selectedSale = ArrayList<PushOrderLessonSaleBean>()
    /**
     * Main seller's percentage; initSaleShow sets it to 100, and it becomes null when the entry
     * text is not a number.
     */
    private var proportion: Double? = 0.0
    /**
     * Second row's percentage; null after that row is removed or when its text is not a number.
     */
    private var proportion2: Double? = 0.0
    /**
     * Third row's percentage, with the same rules as proportion2.
     */
    private var proportion3: Double? = 0.0

    /**
     * 可用定金列表
     */
    private val depositListDatas: ArrayList<MemberDepositBean> = ArrayList()

    /**
     * 不可用定金列表
     */
    private val depositNotListDatas: ArrayList<MemberDepositBean> = ArrayList()

    /**
     * 已选的可用定金ID
     */
    private var memberDepositIdList: ArrayList<String> = ArrayList()
    /**
     * Presenter for the deposit list requests; it is attached to this screen in init before any
     * request is made.
     */
    private val presenter = MemberDepositPresenter()
    /**
     * Member id from the intent extra "memberIds", used for the deposit queries and the lesson
     * detail request.
     */
    private var memberIds: String? = ""

    /**
     * Lesson kind from the intent; it picks the title, the contract product type and the store
     * setting key, and defaults to COACH when the extra is missing.
     */
    private var lsnType: LsnType = LsnType.COACH

    override fun layoutResId() = R.layout.activity_push_order_lesson

    /**
     * Reads the intent, starts the data requests, and sets up the sellers, store defaults and
     * contract. Presenters are attached first, so that their replies reach this screen.
     */
    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.apol_title).leftImage()?.setOnClickListener {
            finish()
        }
        presenter.attach(this)
        lessonSettingsPresenter.attach(this)
        // Sets the inherited member id before obtainMemberInfo uses it below.
        targetMemberId = intent.getStringExtra("targetMemberId")
        this.targetCoachId = intent.getStringExtra("coachId").orEmpty()
        this.memberIds = intent.getStringExtra("memberIds")
        // A missing or wrong-typed extra fails the safe cast, so COACH is used.
        this.lsnType = intent.getSerializableExtra("lsnType") as? LsnType
            ?: LsnType.COACH
        findViewById<CSStandardBlockTitle>(R.id.apol_title).centerTitle()?.text = rstr(
            when (lsnType) {
                LsnType.SWIMCOACH -> R.string.porder_swimlesson
                else -> R.string.porder_lesson
            }
        )
        // Shows the loading state; the deposit and lesson detail callbacks hide it.
        loading()

        // The second argument picks the list: 1 asks for available deposits (answer in
        // onLessonDeposit) and 2 for unavailable ones (answer in onLessonNotDeposit).
        presenter.getDepositAvailableList(memberId = memberIds.toString(), 1)

        presenter.getDepositNotAvailableList(memberId = memberIds.toString(), 2)

        setupClickEvent()
        /**
         * 购买期数取自计数器
         */
        buffer.count =
            findViewById<CSPOrderCountOperator>(R.id.apol_porder_lesson_count_operator).value()
                .toInt()

        // Starts with percent discount marked, matching the discount handlers, which set
        // buffer.discountType to PERCENT.
        toggleStateDiscount(true)
        // Requests member details; the lesson detail request is only made later, from memberInfo.
        obtainMemberInfo(targetMemberId.orEmpty())
        // The reply arrives in onBusiLessonSettings and sets the present-count limit used by
        // initSaleInfo.
        lessonSettingsPresenter.busiLessonSettings()
        // Sets up the main seller at 100% and the listeners for the extra seller rows.
        initSaleShow()
        inSaleEndPrice()
        // Loads the store's default purchase count into the count operator.
        setupStoreSettings()
        extendContractSettings(
            findViewById<CSStandardRowBlock>(R.id.apomc_order_contract),
            when (lsnType) {
                LsnType.SWIMCOACH -> EnumContractProductType.SWIM
                else -> EnumContractProductType.COURSE
            }
        )
    }

    /**
     * Writes each seller's share as "(amount)元", worked out as priceFinally times percent / 100; a
     * null percent counts as 0. For example, priceFinally 1000 with 30 gives 300. It is called
     * after every price change, so the shares follow the final price.
     */
    fun inSaleEndPrice() {
        findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price).text =
            "(${
                CSSysUtil.formatNum(
                    buffer.priceFinally * ((proportion ?: 0.0) * 0.01)
                )
            })元"
        findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price2).text =
            "(${
                CSSysUtil.formatNum(
                    buffer.priceFinally * ((proportion2 ?: 0.0) * 0.01)
                )
            })元"
        findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price3).text =
            "(${
                CSSysUtil.formatNum(
                    buffer.priceFinally * ((proportion3 ?: 0.0) * 0.01)
                )
            })元"
    }

    /**
     * Sets the main seller to 100% and wires the add and remove buttons, the seller pickers, and
     * the percentage watchers for all three rows.
     */
    private fun initSaleShow() {
        // Set before the text below, so the first share shown uses 100 even before the watcher
        // runs.
        proportion = 100.0
        findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price).text =
            "(${
                CSSysUtil.formatNum(
                    buffer.priceFinally * ((proportion ?: 0.0) * 0.01)
                )
            })元"
        // Setting this text fires the watcher added further down only if that watcher is already
        // attached; it is added later, so the field was already set at 100 above.
        findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion).setText("100")

        findViewById<CSImageView>(R.id.iv_push_order_lesson_sale_btn).setOnClickListener {
            /**
             * 点击显示下一行协作销售员：第二行已显示则显示第三行，
             * 第三行显示后隐藏添加按钮
             */
            if (findViewById<ConstraintLayout>(R.id.cl_tmp_block2).visibility == View.VISIBLE) {
                // Each tap shows one more row: the first shows row 2, the next shows row 3.
                findViewById<ConstraintLayout>(R.id.cl_tmp_block3).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.cl_tmp_block2).visibility = View.VISIBLE
            }
            // Once row 3 is visible there are no more rows, so the add button is hidden.
            if (findViewById<ConstraintLayout>(R.id.cl_tmp_block3).visibility == View.VISIBLE) {
                findViewById<CSImageView>(R.id.iv_push_order_lesson_sale_btn).visibility=View.GONE
            }
        }
        // Removing row 2 clears its sellers, ids, name and percent, and sets the share to "(0)元".
        // The add button comes back, so the row can be added again.
        findViewById<CSImageView>(R.id.iv_push_order_lesson_detail2).setOnClickListener {
            selectedOtherSale.clear()
            targetSaleId2 = null
            findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).text = null
            proportion2 = null
            findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion2)
                .setText(null)
            findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price2).text = "(0)元"
            findViewById<ConstraintLayout>(R.id.cl_tmp_block2).visibility = View.GONE
            findViewById<CSImageView>(R.id.iv_push_order_lesson_sale_btn).visibility=View.VISIBLE
        }
        // Removes row 3 the same way as row 2, resetting its selection, percent and share.
        findViewById<CSImageView>(R.id.iv_push_order_lesson_detail3).setOnClickListener {
            selectedOtherSale1.clear()
            targetSaleId3 = null
            findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).text = ""
            proportion3 = null
            findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion3)
                .setText(null)
            findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price3).text = "(0)元"
            findViewById<ConstraintLayout>(R.id.cl_tmp_block3).visibility = View.GONE
            findViewById<CSImageView>(R.id.iv_push_order_lesson_sale_btn).visibility=View.VISIBLE
        }

        // Opens the seller picker for row 2. The sellers already used in all three rows are
        // excluded, and the final argument 2 marks which row the result belongs to.
        findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).setOnClickListener {
            selectSaleLauncher.launch(
                POrderLessonSelectSaleActivity.obtain(
                    c = this,
                    excludeCoachId = targetSaleId,
                    excludeCoachId2 = targetSaleId2,
                    excludeCoachId3 = targetSaleId3,
                    selectedCoach = selectedOtherSale,
                    2
                )
            )
        }
        // Opens the same picker for row 3, with its own previous selection and 3 as the row
        // marker.
        findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).setOnClickListener {
            selectSaleLauncher.launch(
                POrderLessonSelectSaleActivity.obtain(
                    c = this,
                    excludeCoachId = targetSaleId,
                    excludeCoachId2 = targetSaleId2,
                    excludeCoachId3 = targetSaleId3,
                    selectedCoach = selectedOtherSale1,
                    3
                )
            )
        }
        // 主销售员为当前登录用户
        findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name).text =
            CSLocalRepo.name()
        // Each change re-parses the main percent and redraws its share right away, not waiting for
        // inSaleEndPrice.
        findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Text that is not a number, such as an empty field, gives null; the share
                    // then shows as 0.
                    proportion = (s.toString()).toDoubleOrNull()
                    findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price).text =
                        "(${
                            CSSysUtil.formatNum(
                                buffer.priceFinally * ((proportion ?: 0.0) * 0.01)
                            )
                        })元"
                    CSLogger.e("proportion :" + "${buffer.priceFinally}/${(proportion ?: 0.0) * 0.01}/${proportion}")
                }

                override fun afterTextChanged(s: Editable?) {
                    // Limits the percent to two decimals. Trimming the Editable runs the watcher
                    // again, so the new value is parsed once more.
                    editTextNumDouble(s)
                }
            })

        findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion2)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    proportion2 = (s.toString()).toDoubleOrNull()
                    findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price2).text =
                        "(${
                            CSSysUtil.formatNum(
                                buffer.priceFinally * ((proportion2 ?: 0.0) * 0.01)
                            )
                        })元"
                    CSLogger.e("proportion2 :" + "${buffer.priceFinally}/${(proportion2 ?: 0.0) * 0.01}/${proportion2}")
                }

                override fun afterTextChanged(s: Editable?) {
                    editTextNumDouble(s)
                }
            })
        findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion3)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    proportion3 = s.toString().toDoubleOrNull()
                    findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price3).text =
                        "(${
                            CSSysUtil.formatNum(
                                buffer.priceFinally * ((proportion3 ?: 0.0) * 0.01)
                            )
                        })元"
                    CSLogger.e("proportion3 :" + "${buffer.priceFinally}/${(proportion3 ?: 0.0) * 0.01}/${proportion3}")
                }

                override fun afterTextChanged(s: Editable?) {
                    editTextNumDouble(s)
                }

            })
    }


    /**
     * Trims an entry to at most two digits after the dot by deleting the first extra digit.
     * Changing the Editable from afterTextChanged calls the watchers again, so longer tails are
     * cut one digit per pass. For "12.345" the dot is at 2 and 3 digits follow, so index 5 is
     * deleted, giving "12.34"; on the next pass 2 digits follow and it stops.
     */
    fun editTextNumDouble(s: Editable?) {
        val temp = s.toString()
        val posDot = temp.indexOf(".")
        // No dot, or a dot as the first character, leaves the text unchanged.
        if (posDot <= 0) return
        if (temp.length - posDot - 1 > 2) {
            s?.delete(posDot + 3, posDot + 4)
        }
    }

    /**
     * 提交信息-要判断正确性
     */
    private fun initSaleInfo() {
        // The three percentages, with null counted as 0, must add to exactly 100. For example 60 +
        // 40 + 0 passes, while 60 + 30 is rejected as below 100.
        if ((proportion ?: 0.00) + (proportion2 ?: 0.00) + (proportion3 ?: 0.00) > 100) {
            ToastUtils.s(this, "销售比例大于100")
            return
        }
        if ((proportion ?: 0.00) + (proportion2 ?: 0.00) + (proportion3 ?: 0.00) < 100) {
            ToastUtils.s(this, "销售比例小于100")
            return
        }
        // With the sum already at 100, this still requires the main seller to have a nonzero
        // share.
        if ((proportion ?: 0.0) == 0.0) {
            ToastUtils.s(this, "请输入主销售员比例")
            return
        }
        // A row with no seller name may not carry a percent.
        if (findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).text == null || findViewById<CSTextView>(
                R.id.tv_push_order_lesson_sale_name2
            ).text.isEmpty()
        ) {
            if ((proportion2 ?: 0.0) != 0.0) {
                ToastUtils.s(this, "请选择协作销售员")
                return
            }
        }
        // A row with a seller name must carry a nonzero percent.
        if (findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).text != null && !findViewById<CSTextView>(
                R.id.tv_push_order_lesson_sale_name2
            ).text.isEmpty()
        ) {
            if ((proportion2 ?: 0.0) == 0.0) {
                ToastUtils.s(this, "请填写协作销售员比例")
                return
            }
        }
        if (findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).text == null || findViewById<CSTextView>(
                R.id.tv_push_order_lesson_sale_name3
            ).text.isEmpty()
        ) {
            if ((proportion3 ?: 0.0) != 0.0) {
                ToastUtils.s(this, "请选择协作销售员")
                return
            }
        }
        if (findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).text != null && !findViewById<CSTextView>(
                R.id.tv_push_order_lesson_sale_name3
            ).text.isEmpty()
        ) {
            if ((proportion3 ?: 0.0) == 0.0) {
                ToastUtils.s(this, "请填写协作销售员比例")
                return
            }
        }
        // Builds selectedSale only after all checks pass, so submit sends the seller list that was
        // just checked.
        addListSales()
        val presentLessonCount: Int =
            findViewById<CSPOrderCountOperator>(R.id.apol_porder_lesson_present_count_operator).value()
                .toInt()
        // Lowest allowed price for the current count; 0 when the lesson has not loaded, so the
        // price test below then never asks for approval.
        val lowestPrice: Double = lessonInfo?.obtainLowestPrice(buffer.count) ?: 0.00
        // Rejects a deposit that is larger than buffer.discountPriceDepositIs.
        if (buffer.deposit > buffer.discountPriceDepositIs) {
            CSToast.t(this, "定金使用金额不可大于商品应付金额")
            return
        }
        //低于最低价或赠送数量超出限制时需填写审批意见
        if (buffer.priceOriginal - buffer.discountPriceTotal < lowestPrice ||
            presentLessonCountLimit?.let {
                presentLessonCount > it
            } == true
        ) {
            // Either trigger asks for an approval note of up to 300 characters. Confirming stores
            // it in buffer.exApproveNote and submits, and the return below stops the direct
            // submit. For example, with a limit of 2 and 3 lessons given free, the dialog opens.
            CSDialogStandard4Input.with()
                .maxLength(300)
                .title(rstr(R.string.porder_submit_exapprove_dialog_title))
                .bright { _, _, o ->
                    buffer.exApproveNote = o as String
                    submit()
                }.show(supportFragmentManager)
            return
        }
        submit()
    }

    /**
     * Rebuilds the seller list from scratch each time. The main seller goes first with type 1, and
     * each extra row with a positive percent goes after it with type 2; every entry carries the
     * same priceFinally.
     */
    private fun addListSales() {
        selectedSale.clear()
        // The main seller is always added, using targetSaleId and the logged-in user's name.
        selectedSale.add(
            PushOrderLessonSaleBean(
                targetSaleId,
                1,
                CSLocalRepo.name(),
                proportion,
                buffer.priceFinally
            )
        )
        // At most two picked entries are joined with "、" into the ids and names of one row.
        if (selectedOtherSale.isNotEmpty()) {
            // 如果第一个协作销售员有比例
            if (proportion2 ?: 0.00 > 0) {
                selectedSale.add(
                    PushOrderLessonSaleBean(
                        selectedOtherSale.take(2)
                            .joinToString(separator = "、", transform = Slot2SaleId),
                        2,
                        selectedOtherSale.take(2)
                            .joinToString(separator = "、", transform = Slot2SaleName),
                        proportion2,
                        buffer.priceFinally
                    )
                )
            }
        }
        // Row 3 follows the same rules as row 2 and uses its own transforms.
        if (selectedOtherSale1.isNotEmpty()) {
            if (proportion3 ?: 0.00 > 0) {
                selectedSale.add(
                    PushOrderLessonSaleBean(
                        selectedOtherSale1.take(2)
                            .joinToString(separator = "、", transform = Slot3SaleId),
                        2,
                        selectedOtherSale1.take(2)
                            .joinToString(separator = "、", transform = Slot3SaleName),
                        proportion3,
                        buffer.priceFinally
                    )
                )
            }
        }
    }

    /**
     * Wires the coupon, note, count, discount, one-price, deposit, submit, other-coach, start-date
     * and valid-days rows.
     */
    private fun setupClickEvent() {
        findViewById<CSStandardRowBlock>(R.id.apol_porder_coupon).setOnClickListener {
            startActivity(POrderUseCouponActivity.obtain(this))
        }
        // The row shows at most 10 characters of the note, cut off with an ellipsis; the dialog
        // below accepts up to 100 and buffer.note keeps the full text.
        findViewById<CSStandardRowBlock>(R.id.apol_order_note).eleEnd()
            ?.filters = arrayOf(InputFilter.LengthFilter(10))
        findViewById<CSStandardRowBlock>(R.id.apol_order_note).eleEnd()
            ?.ellipsize = TextUtils.TruncateAt.END
        findViewById<CSStandardRowBlock>(R.id.apol_order_note).setOnClickListener {
            CSDialogStandard4Input.with()
                .maxLength(100)
                .title(rstr(R.string.porder_lesson_order_note))
                .bright(rstr(R.string.btn_confirm)) { _, _, o ->
                    findViewById<CSStandardRowBlock>(R.id.apol_order_note)
                        .eleEnd()
                        ?.setTextColor(rcolor(R.color.grey_515151))
                    findViewById<CSStandardRowBlock>(R.id.apol_order_note)
                        .eleEnd()
                        ?.text = o as String
                    buffer.note = o as String
                }.show(supportFragmentManager)
        }
        // A count change stores the new count, recomputes the valid days, and refreshes the final
        // price and the seller shares. Any valid days typed by hand are overwritten; for example,
        // 30 days at a count of 3 gives 90.
        findViewById<CSPOrderCountOperator>(R.id.apol_porder_lesson_count_operator)
            .setCountChangeListener {
                // The operator value is passed through formatNum before toInt, so the count is
                // parsed from its formatted text.
                buffer.count = CSSysUtil.formatNum(it).toInt()
                // Before the lesson loads, validDays is 0.
                validDays = (lessonInfo?.validDays ?: 0) * buffer.count
                findViewById<CSStandardRowBlock>(R.id.apol_other_valid_days).eleEnd()?.text =
                    SpannableString("${validDays}天")
                calculateFinallyPrice()
                inSaleEndPrice()
            }
        findViewById<CSPOrderCountOperator>(R.id.apol_porder_lesson_present_count_operator)
            .setCountChangeListener {
            }
        findViewById<CSPOrderCountOperator>(R.id.apol_porder_discount_operator)
            .setCountChangeListener {
                //切换折扣为选中
                toggleStateDiscount(true)
                // Moving the discount operator also switches the discount mode to percent and
                // stores the raw operator value as the percent.
                buffer.discountType = PODiscountType.PERCENT
                buffer.discountPricePercent = it.toDouble()
                calculateFinallyPrice()
                inSaleEndPrice()
            }
        // Tapping the discount row only switches back to percent mode; the stored percent stays as
        // it is.
        findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).setOnClickListener {
            toggleStateDiscount(true)
            buffer.discountType = PODiscountType.PERCENT
            calculateFinallyPrice()
            inSaleEndPrice()
        }
        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price)
            .eleEnd()
            ?.setOnClickListener {
                setupOnePriceDialog()
            }
        //选择可用定金
        findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).setOnClickListener {
            if (depositListDatas.isNotEmpty()) {
                // The deposit sheet does not open while the list holds only the empty placeholder
                // added in onLessonDeposit.
                if (depositListDatas[0].flagEmpty == -1) return@setOnClickListener
                CSBtmDialogDepositListView.with()
                    .setSelectDataList(depositListDatas)
                    .setNotSelectDataList(depositNotListDatas)
                    .listener(this).show(supportFragmentManager)
            }
        }
        // Whether a one-price exists is judged from the "¥" prefix that setupOnePriceDialog writes
        // into the row.
        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).setOnClickListener {
            // 尚未设置一口价时先弹出输入框
            if (findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()
                    ?.text?.contains("\u00A5") == false
            ) {
                // Clicking the end view opens setupOnePriceDialog through the listener set above.
                // If the end view or its text is null, the test is not false, so the else branch
                // runs.
                findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()?.performClick()
            } else {
                // Returns to a one-price that was already entered without asking for it again.
                toggleStateDiscount(false)
                buffer.discountType = PODiscountType.ONE_PRICE
                calculateFinallyPrice()
                inSaleEndPrice()
            }
        }

        // Submitting always goes through initSaleInfo's checks first.
        findViewById<CSTextView>(R.id.porder_btm_submit).setOnClickListener {
            initSaleInfo()
        }
        // The picker's result comes back in launcher, which replaces selectedOtherCoach.
        findViewById<CSStandardRowBlock>(R.id.apol_other_coach).setOnClickListener {
            launcher.launch(
                POrderLessonSelectOtherCoachActivity.obtain(
                    this,
                    targetCoachId,
                    selectedOtherCoach,
                    lsnType
                )
            )

        }

        // The start-date picker runs from the current minute to a fixed end date; precise time is
        // turned off, so only a date is chosen.
        val services =
            CSDatePicker(this, this, CSDateUtils.now("yyyy-MM-dd HH:mm"), "2032-12-31 23:59:59")
        services.setTitle(rstr(R.string.dialog_date_picker_start_data_title))
        services.setScrollLoop(false)
        services.setCanShowPreciseTime(false)
        // The start date defaults to today. onTimeSelected overwrites it with the same yyyy-MM-dd
        // format.
        buffer.openTime = CSDateUtils.now("yyyy-MM-dd")
        findViewById<CSStandardRowBlock>(R.id.apol_other_coach_start_date).eleEnd()?.text =
            CSDateUtils.now("yyyy年M月d日")
        findViewById<CSStandardRowBlock>(R.id.apol_other_coach_start_date).eleEnd()
            ?.setTextColor(rcolor(R.color.grey_515151))
        // The row label has two lines: the label itself, then a small red hint.
        var sb = SpannableStringBuilder()
        sb.append("有效期开始日期")
        sb.append("\n")
        var ss = SpannableString("可选择未来的开始日期")
        ss.setSpan(
            ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
            0,
            ss.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(this, 10f)),
            0,
            ss.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.append(ss)
        findViewById<CSStandardRowBlock>(R.id.apol_other_coach_start_date).eleStart()?.text = sb
        // The picker opens at a moment ten seconds before now.
        findViewById<CSStandardRowBlock>(R.id.apol_other_coach_start_date).setOnClickListener {
            services.show(System.currentTimeMillis() - 10000)
        }
        /**
         * 手动修改有效天数
         */
        findViewById<CSStandardRowBlock>(R.id.apol_other_valid_days).setOnClickListener {
            CSDialogStandard4Input.with()
                .maxLength(4)
                .hideLength()
                .inputCenter()
                .existContent(validDays.toString())
                .inputHeight(CSSysUtil.dp2px(this, 45f))
                .inputTypeRaw(InputType.TYPE_CLASS_NUMBER)
                .inputKeyListener(DigitsKeyListener.getInstance("0123456789"))
                .title("修改有效天数")
                .bleft("取消")
                .bright("确定") { dialog, _, o ->
                    dialog.dismiss()
                    // Rejects text that is not a number and values below 1; the dialog has already
                    // closed, so only the toast shows.
                    if ((o as String).toIntOrNull() ?: 0 <= 0) {
                        CSToast.t(this, "有效天数不可小于1天")
                        return@bright
                    }
                    // Stores the typed days for submit. This holds until the count changes or the
                    // lesson detail loads again.
                    validDays = (o as String).toIntOrNull() ?: 0
                    findViewById<CSStandardRowBlock>(R.id.apol_other_valid_days).eleEnd()?.text =
                        SpannableString("${validDays}天")
                }.show(supportFragmentManager)
        }
    }

    /**
     * Asks for a one-price, showing the current one when it is positive. An accepted value
     * switches the discount mode, updates the row and recomputes the prices.
     */
    private fun setupOnePriceDialog() {
        CSDialogStandard4Input.with()
            .hideLength()
            .maxLength(8)
            .existContent(
                if (buffer.discountPriceJustOne <= 0) ""
                else buffer.discountPriceJustOne.toString()
            )
            .inputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            .inputFilter(InputFilterDecimalDigits())
            .title(rstr(R.string.porder_lesson_base_just_oneprice))
            .bright(rstr(R.string.btn_confirm)) { _, _, o ->
                val oneprice =
                    CSSysUtil.formatNum((o as String).toDoubleOrNull() ?: return@bright).toDouble()
                //一口价不能超过原价
                if (oneprice > buffer.priceOriginal) {
                    // The typed value is rounded through formatNum before this check, and a price
                    // equal to the original is allowed.
                    CSToast.t(this, "一口价不能高于原价")
                    return@bright
                }
                //切换为一口价
                toggleStateDiscount(false)
                // Mode and value are stored together, so calculateFinallyPrice uses the new price.
                buffer.discountType = PODiscountType.ONE_PRICE
                buffer.discountPriceJustOne = oneprice
                findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price)
                    .eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
                findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price)
                    .eleEnd()
                    ?.text = SpannableString(
                    "\u00A5" + CSSysUtil.formatNum(buffer.discountPriceJustOne, 0, false, true)
                )
                // Recalculates first, so the shares are drawn from the updated priceFinally.
                calculateFinallyPrice()
                inSaleEndPrice()
            }
            .show(supportFragmentManager)
    }

    /**
     * Shows the picked date and stores it as the start date sent in submit.
     */
    override fun onTimeSelected(timestamp: Long) {
        findViewById<CSStandardRowBlock>(R.id.apol_other_coach_start_date).eleEnd()?.text =
            CSDateUtils.format(timestamp, "yyyy-MM-dd")
        findViewById<CSStandardRowBlock>(R.id.apol_other_coach_start_date).eleEnd()
            ?.setTextColor(rcolor(R.color.grey_515151))
        buffer.openTime = CSDateUtils.format(timestamp, "yyyy-MM-dd")
    }


    /**
     * After the final price is computed, redraws the price summary and shows the lowest-price tip.
     * The tip shows when priceOriginal minus discountPriceTotal is below the lowest price for the
     * current count; for example, 1000 - 300 = 700 against a lowest price of 800 shows it.
     */
    override fun extendFinallyPrice() {
        findViewById<CSTextView>(R.id.porder_btm_finally_price_info).movementMethod =
            LinkMovementMethod.getInstance();
        findViewById<CSTextView>(R.id.porder_btm_finally_price_info).text =
            styleFinallyPriceTxt()
        // Uses the same test initSaleInfo uses to require an approval note.
        val lowestPrice: Double = lessonInfo?.obtainLowestPrice(buffer.count) ?: 0.00
        findViewById<CSTextView>(R.id.apol_lowest_price_tip).visibility =
            if (buffer.priceOriginal - buffer.discountPriceTotal < lowestPrice) View.VISIBLE
            else View.GONE
        if (buffer.priceOriginal - buffer.discountPriceTotal < lowestPrice) {
            findViewById<CSTextView>(R.id.apol_lowest_price_tip).text = String.format(
                Locale.getDefault(),
                rstr(R.string.porder_lowest_price_tip),
                CSSysUtil.formatNum(lowestPrice)
            )
        }
    }

    /**
     * Marks exactly one of the two modes, percent or one-price, as selected and colored; the other
     * is greyed.
     */
    private fun toggleStateDiscount(isPercent: Boolean) {
        findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).eleStart()?.isSelected =
            isPercent
        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleStart()?.isSelected =
            !isPercent
        if (isPercent) {
            findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).eleStart()
                ?.setTextColor(rcolor(R.color.colorPrimary))
            findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleStart()
                ?.setTextColor(rcolor(R.color.grey_8d8b93))
        } else {
            findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).eleStart()
                ?.setTextColor(rcolor(R.color.grey_8d8b93))
            findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleStart()
                ?.setTextColor(rcolor(R.color.colorPrimary))
        }
    }

    /**
     * Fills in the member's name and mobile, then requests the lesson detail with priceId from the
     * intent. Only COACH and SWIMCOACH make the request; any other lsnType requests nothing.
     */
    override fun memberInfo(b: MemberDetailBaseBean) {
        findViewById<CSStandardRowBlock>(R.id.apol_member_name).eleEnd()?.text =
            b.memberDTO?.name ?: ""
        findViewById<CSStandardRowBlock>(R.id.apol_member_mobile).eleEnd()?.text =
            b.memberDTO?.mobile ?: ""
        // Loading shows again because the lesson detail request starts here; onLessonDetail hides
        // it.
        loading()
        when (lsnType) {
            LsnType.COACH, LsnType.SWIMCOACH ->
                pushPresenter.coachLessonDetail(
                    intent.getStringExtra("priceId").orEmpty(),
                    memberIds ?: ""
                )
            else -> {}
        }

    }

    /**
     * Stores the lesson, sets the unit price and valid days, and fills in the product rows.
     */
    override fun onLessonDetail(b: POLessonDetailBean?) {
        loadingHide()
        lessonInfo = b
        buffer.priceSingle = lessonInfo?.price ?: 0.0
        // Uses the count already set, so a store default count applied earlier is multiplied in.
        validDays = (lessonInfo?.validDays ?: 0) * buffer.count
        findViewById<CSStandardRowBlock>(R.id.apol_other_valid_days).eleEnd()?.text =
            SpannableString("${validDays}天")
        findViewById<CSStandardRowBlock>(R.id.apol_product_type).eleEnd()?.text =
            b?.obtainLessonType(resources).orEmpty()
        findViewById<CSStandardRowBlock>(R.id.apol_product_lesson_name).eleEnd()?.text =
            b?.name.orEmpty()
        findViewById<CSStandardRowBlock>(R.id.apol_product_valid_day).eleEnd()?.text =
            SpannableString("${b?.validDays ?: 0}" + rstr(R.string.unit_day1))
        findViewById<CSStandardRowBlock>(R.id.apol_product_single_price).eleEnd()?.text =
            SpannableString(
                "\u00A5" + CSSysUtil.formatNum(b?.price ?: 0.0, 0, false, true)
            )
        findViewById<CSStandardRowBlock>(R.id.apol_product_lesson_type).eleEnd()?.text =
            b?.courseType(this).orEmpty()
        // Invokes the discount operator once the lesson's price is set.
        findViewById<CSPOrderCountOperator>(R.id.apol_porder_discount_operator).invoke()
    }

    /**
     * Records the limit on free lessons given without approval, and adds a red tip under the
     * present-count label when a limit is known.
     */
    override fun onBusiLessonSettings(b: BusiLessonSettings?) {
        // A null setting keeps any limit already stored.
        if (b?.noApprovalRequired != null) {
            this.presentLessonCountLimit = b.noApprovalRequired
        }
        // The label is rebuilt on every call, so the tip is never added twice.
        val sb = SpannableStringBuilder().apply {
            append(rstr(R.string.porder_lesson_base_present_count))
            /**
             * 赠送提醒
             */
            if (presentLessonCountLimit != null) {
                append("\n")
                val text =
                    SpannableString(
                        String.format(
                            Locale.getDefault(),
                            rstr(R.string.porder_lesson_present_tip),
                            CSSysUtil.formatNum(
                                presentLessonCountLimit!!
                            )
                        )
                    )
                text.setSpan(
                    ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                    0,
                    text.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                text.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(this@PushOrderLessonActivity, 10f)),
                    0,
                    text.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append(text)
            }
        }
        findViewById<CSStandardRowBlock>(R.id.apol_porder_lesson_present_count)
            .eleStart()?.text = sb
    }

    private fun submit() {
        push(
            PushOrderAction(
                CSLocalRepo.clubId(),
                null,
                null,
                2,
                null,
                null,
                validDays,
                null,
                null,
                buffer.note,
                lessonInfo?.id,
                CSSysUtil.formatNum(buffer.priceOriginal).toDouble(),
                when (lessonInfo?.privateCourseType) {
                    // The product code depends on two lesson fields. When privateCourseType is 2,
                    // courseType 2 and 4 give 10 and 12; otherwise courseType 1, 2 and 4 give 6, 5
                    // and 11. Any other pair gives 0, for example privateCourseType 1 with
                    // courseType 3.
                    2 -> {
                        when (lessonInfo?.courseType) {
                            2 -> 10
                            4 -> 12
                            else -> 0
                        }

                    }
                    else -> {
                        when (lessonInfo?.courseType) {
                            1 -> 6
                            2 -> 5
                            4 -> 11
                            else -> 0
                        }
                    }

                },
                CSSysUtil.formatNum(buffer.priceSingle).toDouble(),
                buffer.count,
                lessonInfo?.name,
                CSSysUtil.formatNum(
                    lessonInfo?.obtainLowestPushPrice() ?: 0.0
                ).toDouble(),
                memberDetailBean?.memberDTO?.clubMemberId(),
                memberDetailBean?.memberDTO?.mobile,
                memberDetailBean?.memberDTO?.name,
                findViewById<CSPOrderCountOperator>(R.id.apol_porder_lesson_present_count_operator)
                    .value()
                    .toInt(),
                when (buffer.discountType) {
                    // Discount kind is sent as 1 for percent and 2 for one-price.
                    PODiscountType.PERCENT -> 1
                    PODiscountType.ONE_PRICE -> 2
                },
                CSSysUtil.formatNum(
                    when (buffer.discountType) {
                        // In percent mode the operator value is scaled by 0.1, so 85 is sent as
                        // 8.5.
                        PODiscountType.PERCENT -> findViewById<CSPOrderCountOperator>(
                            R.id.apol_porder_discount_operator
                        ).value() * 0.1
                        // In one-price mode the stored one-price is sent instead.
                        PODiscountType.ONE_PRICE -> buffer.discountPriceJustOne
                    }
                ).toDouble(),
                CSSysUtil.formatNum(buffer.priceFinally).toDouble(),
                null,
                lessonInfo?.coursePriceId,
                targetCoachId,
                intent.getStringExtra("coachName").orEmpty(),
                null,
                buffer.openTime,
                null,
                null,
                lessonInfo?.duration,
                buffer.exApproveNote,
                null,
                null,
                null,
                if (selectedOtherCoach.isEmpty()) null
                else selectedOtherCoach.joinToString(separator = ",", transform = SubmitSecondOrEmpty),
                buffer.deposit,
                buffer.memberDepositIdList,
                selectedSale,
                null,
                null,
                lessonInfo?.supportStoreIdsMember,
                buffer.contractNum
            )
        )
    }

    /**
     * 选择其他教练的返回结果
     * @param result ActivityResult
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // A missing list counts as empty, which clears any earlier selection.
                val c = result.data?.getParcelableArrayListExtra<CSStringPair>("selectedCoach")
                    ?: arrayListOf()
                if (selectedOtherCoach.isNotEmpty()) {
                    selectedOtherCoach.clear()
                }
                // The list is replaced, not appended to, so each picker result becomes the whole
                // selection.
                selectedOtherCoach.addAll(c)
                findViewById<CSStandardRowBlock>(R.id.apol_other_coach).eleEnd()?.setTextColor(
                    rcolor(
                        if (selectedOtherCoach.isEmpty()) R.color.grey_8d8b93
                        else R.color.grey_515151
                    )
                )
                // The row shows the first two coaches, with "…" added when there are more; for
                // example, three coaches show as the first two names followed by "…".
                val sb = StringBuilder()
                sb.append(selectedOtherCoach.take(2)
                    .joinToString(separator = "、", transform = LauncherFirstOrEmpty))
                // The ellipsis depends on the size of the full list, not of the two entries shown.
                if (selectedOtherCoach.size > 2) {
                    sb.append("…")
                }
                findViewById<CSStandardRowBlock>(R.id.apol_other_coach).eleEnd()?.text =
                    if (selectedOtherCoach.isEmpty()) rstr(R.string.porder_lesson_order_other_coach_hint)
                    else sb.toString()
            }
        }

    /**
     * 选择协作销售员的返回结果，position 为 2 时对应第二行，否则对应第三行
     * @param result ActivityResult
     */
    private val selectSaleLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // The row marker sent to the picker comes back here. Any value other than 2,
                // including a missing one read as -1, updates row 3.
                val position = result.data?.getIntExtra("position", -1)
                val c = result.data?.getParcelableArrayListExtra<CSStringPair>("selectedSale")
                    ?: arrayListOf()
                val d = result.data?.getParcelableArrayListExtra<CSStringPair>("selectedSale1")
                    ?: arrayListOf()
                // Each row reads its own extra: "selectedSale" for row 2 and "selectedSale1" for
                // row 3.
                if (position != 2) {
                    if (selectedOtherSale1.isNotEmpty()) {
                        selectedOtherSale1.clear()
                    }
                    selectedOtherSale1.addAll(d)
                } else {
                    if (selectedOtherSale.isNotEmpty()) {
                        selectedOtherSale.clear()
                    }
                    selectedOtherSale.addAll(c)
                }
                val sb = StringBuilder()
                // While the names are joined for display, the matching ids are stored in
                // targetSaleId3, so the next picker call excludes them.
                if (position != 2) {
                    sb.append(selectedOtherSale1.take(2)
                        .joinToString(separator = "、", transform = Slot3SaleNameOrEmpty).also {
                            targetSaleId3 = selectedOtherSale1.take(2)
                                .joinToString(separator = "、", transform = Slot3SaleIdOrEmpty)
                        })
                } else {
                    sb.append(selectedOtherSale.take(2)
                        .joinToString(separator = "、", transform = Slot2SaleNameOrEmpty).also {
                            targetSaleId2 = selectedOtherSale.take(2)
                                .joinToString(separator = "、", transform = Slot2SaleIdOrEmpty)
                        })
                }
                // The joined names are written into the row that made the request, which is also
                // the text initSaleInfo checks for a chosen seller.
                findViewById<CSTextView>(if (position != 2) R.id.tv_push_order_lesson_sale_name3 else R.id.tv_push_order_lesson_sale_name2).text =
                    sb
            }
        }


    /**
     * Replaces the available deposit list. When the list ends up empty, the row says none are
     * available and a placeholder with flagEmpty -1 is stored, which the deposit row and
     * onClickRight both check.
     */
    override fun onLessonDeposit(b: List<MemberDepositBean>?) {
        loadingHide()
        //设置可用定金列表
        if (depositListDatas.isNotEmpty()) {
            depositListDatas.clear()
        }
        // A non-null list first sets the count text and arrow; an empty list is then overwritten
        // by the branch below.
        if (b != null) {
            depositListDatas.addAll(b)
            setTextEndDrawable(true)
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                "${depositListDatas.size}笔定金可用"
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit)?.eleEnd()
                ?.setTextColor(rcolor(R.color.red_f24c4c))
        }
        if (depositListDatas.isEmpty()) {
            setTextEndDrawable()
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                "暂无可用定金"
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit)?.eleEnd()
                ?.setTextColor(rcolor(R.color.grey_c6c6c6))
            // After this the list is never empty, so the checks on depositListDatas[0] are always
            // in range.
            depositListDatas.add(MemberDepositBean(flagEmpty = -1))
        }
    }


    /**
     * Replaces the unavailable deposit list, which is only handed to the deposit sheet, and stores
     * the same empty placeholder when nothing comes back.
     */
    override fun onLessonNotDeposit(b: List<MemberDepositBean>?) {
        loadingHide()
        //设置不可用定金列表
        if (depositNotListDatas.isNotEmpty()) {
            depositNotListDatas.clear()
        }
        if (b != null) {
            depositNotListDatas.addAll(b)
        }
        if (depositNotListDatas.isEmpty()) {
            depositNotListDatas.add(MemberDepositBean(flagEmpty = -1))
        }
    }

    /**
     * Receives the chosen deposits from the sheet as id and amount pairs. Their amounts are summed
     * into buffer.deposit and their ids into buffer.memberDepositIdList, then the row and prices
     * are refreshed.
     */
    override fun onClickRight(
        dialog: DialogFragment?,
        v: View?,
        obj: Any?
    ) {
        //拿到的集合
        var list: ArrayList<Pair<String, Double>> =
            obj as ArrayList<Pair<String, Double>>
        memberDepositIdList.clear()
        // Reset before summing, so picking again replaces the old total. For example, picking 200
        // and 300 gives 500.
        sun = 0.00
        // 遍历列表并计算列表单元素2的总和
        for (data in list) {
            sun += data.second
            memberDepositIdList.add(data.first)
        }
        // The buffer holds this same list object, so it follows later clears and adds.
        buffer.memberDepositIdList = memberDepositIdList
        findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
            ?.setTextColor(rcolor(R.color.grey_515151))
        //对sum进行样式调整
        if (sun > 0) {
            // A positive total is shown with two decimals and is checked against the payable
            // amount in initSaleInfo.
            buffer.deposit = sun
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                "\u00A5${
                    CSSysUtil.formatNum(
                        sun,
                        2,
                        false,
                        true
                    )
                }"
        } else {
            // An empty pick clears the deposit. The row text then goes back to the available
            // count, or to the none label when the placeholder is present.
            buffer.deposit = 0.0
            //判断是否有可用定金列表0为无
            if (depositListDatas.isNotEmpty()) {
                if (depositListDatas[0].flagEmpty == -1) {
                    setTextEndDrawable()
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                        "暂无可用定金"
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                        ?.setTextColor(rcolor(R.color.grey_c6c6c6))
                } else {
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                        "${depositListDatas.size}笔定金可用"
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                        ?.setTextColor(rcolor(R.color.red_f24c4c))
                    setTextEndDrawable(true)
                }
            } else {
                setTextEndDrawable()
                findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                    "暂无可用定金"
                findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                    ?.setTextColor(rcolor(R.color.grey_c6c6c6))
            }
        }
        // The deposit may change the final price, so it is recomputed and the shares are redrawn.
        calculateFinallyPrice()
        inSaleEndPrice()
    }

    /**
     * Shows or clears the arrow at the end of the deposit row. The padding is set the same way in
     * both branches; null is treated like false.
     */
    private fun setTextEndDrawable(isShowDrawable: Boolean? = false) {
        if (isShowDrawable == true) {
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                ?.setCompoundDrawables(
                    null,
                    null,
                    rdr(R.mipmap.icon_more_cfcfcf),
                    null
                )
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.compoundDrawablePadding =
                CSSysUtil.dp2px(this, 5f)
        } else {
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                ?.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.compoundDrawablePadding =
                CSSysUtil.dp2px(this, 5f)
        }
    }

    /**
     * Shows the contract number in the contract row.
     */
    override fun extendReceivedContractNo(no: String) {
        findViewById<CSStandardRowBlock>(R.id.apomc_order_contract).eleEnd()?.text = no
    }

    /**
     * Reads the store's default purchase count for this lesson kind and sets it on the count
     * operator. The reduce button is marked selected only when the count is above 1.
     */
    private fun setupStoreSettings() {
        // The setting key depends on the lesson kind: swimming or private lessons.
        val key = when (lsnType) {
            LsnType.SWIMCOACH -> "store.course.swimming.push_order_default_value"
            else -> "store.course.private.push_order_default_value"
        }
        pushPresenter.checkPaymentSettings(
            CSLocalRepo.curStoreId(),
            arrayListOf(key)
        ) { src ->
            // 未配置或无法解析时默认1期
            val count = src.firstOrNull { it.parameter == key }
                ?.paramValue?.toIntOrNull() ?: 1
            // Set after the reply arrives, replacing the count that init read from the operator.
            findViewById<CSPOrderCountOperator>(R.id.apol_porder_lesson_count_operator)
                .setValue(count.toFloat())
            findViewById<CSPOrderCountOperator>(R.id.apol_porder_lesson_count_operator)
                .btnReduce()?.setSelected(count > 1)
            findViewById<CSPOrderCountOperator>(R.id.apol_porder_lesson_count_operator)
                .invoke()
        }
    }

    /**
     * Builds the intent this screen reads in init.
     */
    companion object {

        /**
         * memberId is stored under the "memberIds" extra. lsnType defaults to COACH and travels as
         * a Serializable extra.
         */
        fun obtain(
            c: Context,
            targetMemberId: String?,
            priceId: String,
            coachId: String,
            coachName: String,
            memberId: String,
            lsnType: LsnType = LsnType.COACH
        ): Intent {
            return Intent(c, PushOrderLessonActivity::class.java)
                .putExtra("targetMemberId", targetMemberId)
                .putExtra("priceId", priceId)
                .putExtra("coachId", coachId)
                .putExtra("coachName", coachName)
                .putExtra("memberIds", memberId)
                .putExtra("lsnType", lsnType)
        }
    }
}
