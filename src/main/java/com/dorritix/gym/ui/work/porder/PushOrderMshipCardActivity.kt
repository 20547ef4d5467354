/*
 * Builds the order screen for selling a membership card to a member. It shows the card passed in
 * the intent and collects gift days or entries, an opening method and optional date, a percent or
 * fixed-price discount, deposits, a note, a contract and up to three sellers with percentage
 * shares, then submits one PushOrderAction. init() reads the intent, seeds buffer with the sell
 * price and a count of 1, requests the usable and unusable deposit lists, and wires every row.
 * Each price-changing action writes buffer's discount or deposit fields, then calls
 * calculateFinallyPrice() and after it inSaleEndPrice(), so the seller share amounts follow
 * buffer.priceFinally. The submit button runs initSaleInfo(), which validates and then either
 * submits directly or first asks for an approval note when the price falls below the lowest push
 * price.
 */
package com.dorritix.gym.ui.work.porder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.dorritix.gym.R
import com.dorritix.gym.bean.CSStringPair
import com.dorritix.gym.bean.EnumContractProductType
import com.dorritix.gym.bean.PushOrderLessonSaleBean
import com.dorritix.gym.bean.member.MemberDetailBaseBean
import com.dorritix.gym.bean.porder.PODiscountType
import com.dorritix.gym.bean.porder.POMSCardBean
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.bean.work.MemberDepositBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.porder.coupon.POrderUseCouponActivity
import com.dorritix.gym.ui.work.porder.view.IDepositListView
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.InputFilterDecimalDigits
import com.dorritix.gym.util.dialog.CSBtmDialogDepositListView
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.util.dialog.CSDialogStandard4List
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
 * Acts as its own deposit view and its own dialog listener. Deposit results from
 * MemberDepositPresenter arrive in onLessonDeposit and onLessonNotDeposit, and the deposit
 * picker's confirm button arrives in onClickRight.
 */
class PushOrderMshipCardActivity : BasePushOrderActivityWrapper(), IDepositListView,
	IDialogClickRightBtnListener {

    /**
     * Card being sold, read from the "extra" intent extra in init(). When it is null, every use
     * falls back to 0, an empty string or null, so the screen still builds.
     */
    private var basicInfo: POMSCardBean? = null

    // 选中的开卡方式，-1 表示未选择
    var selectedEnableCardType = -1

    /**
     * Seller shares as percentages of buffer.priceFinally, for the main seller and for
     * collaborator slots 2 and 3. A field becomes null when its text is not a number or its slot
     * is deleted, and every reader treats null as 0. init() sets the main share to 100 through
     * initSaleShow().
     */
    private var proportion: Double? = 0.0
    private var proportion2: Double? = 0.0
    private var proportion3: Double? = 0.0

    companion object {

        /**
         * Builds the launch intent. The keys "extra", "targetMemberId" and "memberId" must match
         * the ones init() reads back.
         */
        fun obtain(
            c: Context,
            targetMemberId: String?,
            memberId: String?,
            extra: POMSCardBean?
        ): Intent {
            return Intent(c, PushOrderMshipCardActivity::class.java)
                .putExtra("extra", extra)
                .putExtra("targetMemberId", targetMemberId)
                .putExtra("memberId", memberId)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_push_order_mship_card
    }

    /**
     * Order matters here. presenter.attach(this) runs before the two deposit requests so their
     * results can reach this activity. buffer.priceSingle and buffer.count are set before any
     * price is computed. initSaleShow() sets the main share to 100 before inSaleEndPrice() first
     * draws the share amounts.
     */
    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.apomc_title).leftImage()?.setOnClickListener {
            finish()
        }
        presenter.attach(this)
        basicInfo = intent.getParcelableExtra("extra")
        targetMemberId = intent.getStringExtra("targetMemberId")
        memberId = intent.getStringExtra("memberId")
        CSSysUtil.statusBarColor(this, rcolor(R.color.colorPrimary), 0, false)

        // The unit price is the card's sell price, and one card is sold per order.
        buffer.priceSingle = basicInfo?.sellPrice ?: 0.0
        buffer.count = 1

        // The loading indicator covers both deposit requests. Each result callback calls
        // loadingHide().
        loading()
        presenter.getDepositAvailableList(memberId.toString(), 1)
        presenter.getDepositNotAvailableList(memberId.toString(), 2)

        setupCardInfo()
        setupCountOp()
        setupClickEvent()
        setupEnableCardTypes()

        // Runs the discount operator once at start and selects percent mode, so percent discount
        // is the default pricing mode.
        findViewById<CSPOrderCountOperator>(R.id.apol_porder_discount_operator).invoke()
        toggleStateDiscount(true)
        obtainMemberInfo(targetMemberId ?: "")
        initSaleShow()
        inSaleEndPrice()
        extendContractSettings(
            findViewById(R.id.apomc_order_contract),
            EnumContractProductType.CARD
        )
    }

    private fun setupClickEvent() {
        // A LengthFilter on a TextView also applies to setText, so the row shows at most 10
        // characters with an ellipsis. buffer.note keeps the whole input, which the dialog allows
        // up to 100 characters.
        findViewById<CSStandardRowBlock>(R.id.apomc_order_note).eleEnd()?.filters =
            arrayOf(InputFilter.LengthFilter(10))
        findViewById<CSStandardRowBlock>(R.id.apomc_order_note).eleEnd()?.ellipsize =
            TextUtils.TruncateAt.END
        findViewById<CSStandardRowBlock>(R.id.apomc_order_note).setOnClickListener {
            CSDialogStandard4Input.with()
                .maxLength(100)
                .title(rstr(R.string.porder_lesson_order_note))
                .bright(rstr(R.string.btn_confirm)) { _, _, obj ->
                    findViewById<CSStandardRowBlock>(R.id.apomc_order_note).eleEnd()
                        ?.setTextColor(rcolor(R.color.grey_515151))
                    findViewById<CSStandardRowBlock>(R.id.apomc_order_note).eleEnd()?.text =
                        obj as String
                    // The stored note is the one sent later as the note field of PushOrderAction
                    // in submit().
                    buffer.note = obj
                }
                .show(supportFragmentManager)
        }

        val sDate: String = CSDateUtils.now("yyyy-MM-dd HH:mm")
        // The selectable range runs from now to now plus 1000L*60*60*24*365*10 ms. That is
        // 315,360,000,000 ms, or 3650 days. The leading 1000L keeps the product in Long.
        val eDate: String = CSDateUtils.now("yyyy-MM-dd HH:mm", 1000L * 60 * 60 * 24 * 365 * 10)
        // The picker is given limits with minutes, but the chosen date is stored and shown as
        // yyyy-MM-dd only. submit() sends it as cardOpenDay.
        val picker = CSDatePicker(this, { timeInMillis: Long ->
            buffer.cardEnableOnDate = CSDateUtils.format(timeInMillis, "yyyy-MM-dd")
            findViewById<CSStandardRowBlock>(R.id.apomc_mship_card_enable_date).eleEnd()?.text =
                buffer.cardEnableOnDate
        }, sDate, eDate)
        picker.setTitle(rstr(R.string.dialog_date_picker_title))
        picker.setScrollLoop(false)
        picker.setCanShowPreciseTime(false)
        findViewById<CSStandardRowBlock>(R.id.apomc_mship_card_enable_date).setOnClickListener {
            findViewById<CSStandardRowBlock>(R.id.apomc_mship_card_enable_date).eleEnd()?.setTextColor(
                rcolor(R.color.grey_515151)
            )
            picker.show(System.currentTimeMillis())
        }

        // The coupon screen is started without a result callback, so nothing on this screen reads
        // a coupon back from it.
        findViewById<CSStandardRowBlock>(R.id.apol_porder_coupon).setOnClickListener {
            startActivity(POrderUseCouponActivity.obtain(this))
        }

        findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).setOnClickListener {
            // An empty list or the placeholder entry (flagEmpty == -1, added by onLessonDeposit)
            // means there is nothing to choose, so the dialog does not open.
            if (depositListDatas.isEmpty()) return@setOnClickListener
            if (depositListDatas[0].flagEmpty == -1) return@setOnClickListener

            // Both lists go to the bottom dialog. Its confirm button calls onClickRight on this
            // activity, which applies the chosen deposits.
            val dialog = CSBtmDialogDepositListView.with()
                .setSelectDataList(depositListDatas)
                .setNotSelectDataList(depositNotListDatas)
                .listener(this)
            dialog.show(supportFragmentManager)
        }

        //价格计算
        findViewById<CSPOrderCountOperator>(R.id.apol_porder_discount_operator).setCountChangeListener { value ->
            toggleStateDiscount(true)
            // Any change of the percent operator forces percent mode and stores the new value
            // before recalculating, even if one-price mode was active.
            buffer.discountType = PODiscountType.PERCENT
            buffer.discountPricePercent = value.toDouble()
            calculateFinallyPrice()
            inSaleEndPrice()
        }
        // Tapping the row switches back to percent mode. It keeps the last stored
        // buffer.discountPricePercent instead of reading the operator again.
        findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).setOnClickListener {
            toggleStateDiscount(true)
            buffer.discountType = PODiscountType.PERCENT
            calculateFinallyPrice()
            inSaleEndPrice()
        }
        // Opens the fixed-price input. A stored price of 0 or less prefills an empty field. Input
        // is limited to 8 characters and decimal digits.
        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()?.setOnClickListener {
            CSDialogStandard4Input.with()
                .hideLength()
                .maxLength(8)
                .existContent((if (buffer.discountPriceJustOne <= 0) "" else buffer.discountPriceJustOne).toString())
                .inputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .inputFilter(InputFilterDecimalDigits())
                .title(rstr(R.string.porder_lesson_base_just_oneprice))
                .bright(rstr(R.string.btn_confirm)) { _, _, obj ->
                    val value = CSSysUtil.formatNum((obj as String).toDoubleOrNull() ?: return@bright).toDouble()
                    // The fixed price may not exceed buffer.priceOriginal. Input that is not a
                    // number returns earlier without any change.
                    if (value > buffer.priceOriginal) {
                        CSToast.t(this, "一口价不能高于原价")
                        return@bright
                    }
                    // The mode switch, the stored price and the row text change together, and only
                    // after the value is accepted. Then the totals are recalculated.
                    toggleStateDiscount(false)
                    buffer.discountType = PODiscountType.ONE_PRICE
                    buffer.discountPriceJustOne = value
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()?.text =
                        SpannableString("¥" + CSSysUtil.formatNum(buffer.discountPriceJustOne, 0, false, true))
                    calculateFinallyPrice()
                    inSaleEndPrice()
                }
                .show(supportFragmentManager)
        }
        // The end text holds "¥" only after a fixed price was entered. Without it, the tap is
        // forwarded to the end element to open the price input. Otherwise the tap only switches to
        // one-price mode with the stored price.
        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).setOnClickListener {
            val content = findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()
            val text = content?.text
            // If the end view or its text is null, the else branch runs and switches mode without
            // asking for a price.
            if (content != null
                && (text != null
                        && !text.contains("¥"))) {
                findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()?.performClick()
            } else {
                toggleStateDiscount(false)
                buffer.discountType = PODiscountType.ONE_PRICE
                calculateFinallyPrice()
                inSaleEndPrice()
            }
        }

        // Submission always goes through initSaleInfo()'s checks. submit() is never called
        // directly from the button.
        findViewById<CSTextView>(R.id.porder_btm_submit).setOnClickListener {
            initSaleInfo()
        }
    }

    /**
     * Fills the card header with the type, name, price and validity, and labels the gift row by
     * card type.
     */
    private fun setupCardInfo() {
        //会员卡类型
        findViewById<CSTextView>(R.id.item_porder_select_mship_card_type).text =
            basicInfo?.obtainCardType(resources) ?: ""
        // For supportStoreType 0 or 2, a second line with the multi-store label follows the name.
        // Size, bold and color spans cover only the text before the first newline, so the label
        // keeps the view's default style.
        if (basicInfo?.supportStoreType == 0 || basicInfo?.supportStoreType == 2) {
            findViewById<CSTextView>(R.id.item_porder_select_mship_card_name).apply {
                val first =
                    basicInfo?.cardName + '\n' + rstr(R.string.porder_select_mship_card_multi_store)
                text = SpannableString(first).apply {
                    setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(this@PushOrderMshipCardActivity, 24f)),
                        0,
                        this.indexOf("\n"),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        this.indexOf("\n"),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#4D2F0F")),
                        0,
                        this.indexOf("\n"),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } else {
            findViewById<CSTextView>(R.id.item_porder_select_mship_card_name).apply {
                // Single-store cards style the whole name with the same three spans.
                val result = SpannableString(basicInfo?.cardName ?: "").apply {
                    setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(this@PushOrderMshipCardActivity, 24f)),
                        0,
                        this.length,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        this.length,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#4D2F0F")),
                        0,
                        this.length,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                text = result
            }
        }

        //信息
        findViewById<CSTextView>(R.id.item_porder_select_mship_card_price).text = SpannableString(
            "¥" + CSSysUtil.formatNum(
                basicInfo?.sellPrice ?: 0.0
            )
        ).apply {
            // Only the first character, the "¥" sign, gets the smaller 14sp size. The number keeps
            // the view's size.
            setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(this@PushOrderMshipCardActivity, 14f)),
                0,
                1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // obtainValid returns a pair, shown as "first:second".
        val vdays = basicInfo?.obtainValid(resources)
        findViewById<CSTextView>(R.id.item_porder_select_mship_card_valid_day).text =
            SpannableString(vdays?.first + ":" + vdays?.second)

        //赠送天数/次数
        if (basicInfo?.cardType == 1 || basicInfo?.cardType == 3) {
            // Card types 1 and 3 give gift entries and use the times unit. Every other type,
            // including a null card, gives gift days.
            findViewById<CSStandardRowBlock>(R.id.apomc_mship_card_present_card).eleStart()?.text =
                rstr(R.string.porder_mship_card_present_times)
            findViewById<CSStandardRowBlock>(R.id.apomc_mship_card_present_card).eleEnd()?.text =
                rstr(R.string.unit_times)
        } else {
            findViewById<CSStandardRowBlock>(R.id.apomc_mship_card_present_card).eleStart()?.text =
                rstr(R.string.porder_mship_card_present)
            findViewById<CSStandardRowBlock>(R.id.apomc_mship_card_present_card).eleEnd()?.text =
                rstr(R.string.unit_day1)
        }

        // Opens the card detail screen for the product id, or for an empty id when the card is
        // null.
        findViewById<CSTextView>(R.id.item_porder_select_mship_card_detail).setOnClickListener {
            startActivity(
                POrderMshipCardDetailActivity.obtain(
                    this,
                    basicInfo?.productId ?: ""
                )
            )
        }
    }

    /**
     * Rebuilds the gift row label with the card's maximum gift amount as a small red note. It runs
     * on every gift count change and replaces the label set in setupCardInfo().
     */
    private fun setupPresentTips() {
        val spanEndAddOne = SpannableStringBuilder()
        if (basicInfo?.cardType == 1 || basicInfo?.cardType == 3) {
            spanEndAddOne.append(rstr(R.string.porder_mship_card_present_times))
        } else {
            spanEndAddOne.append(rstr(R.string.porder_mship_card_present))
        }
        // The limit follows the same type split as the label: maxGiftEntrance for types 1 and 3,
        // maxGiftDays otherwise. A missing value counts as 0.
        val endVal =
            if (basicInfo?.cardType == 1 || basicInfo?.cardType == 3) basicInfo?.maxGiftEntrance
                ?: 0 else basicInfo?.maxGiftDays ?: 0
        // A limit of 0 shows the plain label with no note.
        if (endVal != 0) {
            if (basicInfo?.cardType == 1 || basicInfo?.cardType == 3) {
                val first = String.format(
                    Locale.getDefault(),
                    rstr(R.string.porder_mship_card_present_times_tip),
                    endVal.toString()
                )
                spanEndAddOne.append(
                    SpannableString("($first)").apply {
                        setSpan(
                            ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                            0,
                            this.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            AbsoluteSizeSpan(CSSysUtil.sp2px(this@PushOrderMshipCardActivity, 10f)),
                            0,
                            this.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                )
            } else {
                val first = String.format(
                    Locale.getDefault(),
                    rstr(R.string.porder_mship_card_present_tip),
                    endVal.toString()
                )
                spanEndAddOne.append(
                    SpannableString("($first)").apply {
                        setSpan(
                            ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                            0,
                            this.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            AbsoluteSizeSpan(CSSysUtil.sp2px(this@PushOrderMshipCardActivity, 10f)),
                            0,
                            this.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                )
            }
        }

        // Replaces the start text whole, so notes from earlier calls never pile up.
        findViewById<CSStandardRowBlock>(R.id.apomc_mship_card_present_card).eleStart()
            ?.text = spanEndAddOne
    }

    //商品实际推送价格
    private fun setupPushOrderPrice() {
        // Labels the push-price row and adds a red warning with the lowest push price when the
        // discounted price is below it.
        val span = SpannableStringBuilder()
        span.append(rstr(R.string.porder_mship_price))
        val lowPrice = basicInfo?.obtainLowestPushPrice() ?: 0.0

        // Example: original 1000 minus total discount 300 gives 700. If obtainLowestPushPrice()
        // returns 800, then 700 < 800 and the warning shows. initSaleInfo() uses the same test to
        // ask for an approval note.
        if ((buffer.priceOriginal - buffer.discountPriceTotal) < lowPrice) {
            val vtip = String.format(
                Locale.getDefault(),
                rstr(R.string.porder_mship_price_tip),
                CSSysUtil.formatNum(lowPrice)
            )
            span.append(SpannableString("($vtip)").apply {
                setSpan(
                    ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                    0,
                    this.length,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(this@PushOrderMshipCardActivity, 10f)),
                    0,
                    this.length,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    StyleSpan(Typeface.NORMAL),
                    0,
                    this.length,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            })
        }
        findViewById<CSTextView>(R.id.tmp_block4).text = span
    }

    /**
     * Refreshes the bottom price text and then the push-price warning, so the warning always
     * matches the latest buffer values.
     */
    override fun extendFinallyPrice() {
        // LinkMovementMethod lets clickable spans in the styleFinallyPriceTxt() text respond to
        // taps.
        findViewById<CSTextView>(R.id.porder_btm_finally_price_info).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<CSTextView>(R.id.porder_btm_finally_price_info).text = styleFinallyPriceTxt()
        setupPushOrderPrice()
    }

    /**
     * Marks the active discount mode. true selects and colors the percent row, false the one-price
     * row, and the other row is greyed. It only changes views, never buffer.
     */
    private fun toggleStateDiscount(percent: Boolean) {
        findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).eleStart()?.isSelected =
            percent
        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleStart()?.isSelected =
            !percent

        if (percent) {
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
     * Builds the opening-method choices from the card's bit set and wires the dialog that picks
     * one.
     */
    private fun setupEnableCardTypes() {
        // 开卡方式按位组合：1、2、4 分别对应三种可选方式
        val openType = basicInfo?.openMethod ?: 0
        // Each pair holds the id stored in selectedEnableCardType and sent in submit(), plus the
        // styled label shown in the list.
        val arrays = ArrayList<Pair<Int, SpannableString>>()
        // Bit 1 is set for 1, 3, 5 and 7. Example: openMethod 5 (bits 1 and 4) offers ids 1 and 3
        // but not 2. A missing value, 0, offers none.
        if (openType == 1 || openType == 3 || openType == 5 || openType == 7) {
            arrays.add(
                Pair(
                    1, SpannableString(rstr(R.string.porder_mship_card_enable_type0)).apply {
                        setSpan(
                            AbsoluteSizeSpan(CSSysUtil.sp2px(this@PushOrderMshipCardActivity, 13f)),
                            0,
                            this.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            ForegroundColorSpan(rcolor(R.color.grey_8d8b93)),
                            0,
                            this.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                )
            )
        }

        // Bit 2 adds id 2. Its label carries cartOpenLimit inside parentheses.
        if (openType == 2 || openType == 3 || openType == 6 || openType == 7) {
            arrays.add(
                Pair(
                    2, SpannableString(
                        rstr(R.string.porder_mship_card_enable_type1)
                                + '(' + (basicInfo?.cartOpenLimit ?: 0) + rstr(R.string.porder_mship_card_enable_type1_tip) + ')'
                    ).apply {
                        // Text before the first "(" gets the normal 13sp grey style. From "(" to
                        // the end it is small red text for the limit.
                        setSpan(
                            AbsoluteSizeSpan(CSSysUtil.sp2px(this@PushOrderMshipCardActivity, 13f)),
                            0,
                            this.indexOf("("),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            ForegroundColorSpan(rcolor(R.color.grey_8d8b93)),
                            0,
                            this.indexOf("("),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            AbsoluteSizeSpan(CSSysUtil.sp2px(this@PushOrderMshipCardActivity, 10f)),
                            this.indexOf("("),
                            this.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                            this.indexOf("("),
                            this.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                )
            )
        }

        // Bit 4 maps to id 3, the only option that needs a chosen opening date.
        if (openType == 4 || openType == 5 || openType == 6 || openType == 7) {
            arrays.add(
                Pair(
                    3, SpannableString(rstr(R.string.porder_mship_card_enable_type2)).apply {
                        setSpan(
                            AbsoluteSizeSpan(CSSysUtil.sp2px(this@PushOrderMshipCardActivity, 13f)),
                            0,
                            this.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            ForegroundColorSpan(rcolor(R.color.grey_8d8b93)),
                            0,
                            this.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                )
            )
        }
        val adapter = PushOrderMshipCardActivityEnableCardTypesAdapter(this, arrays)

        findViewById<CSStandardRowBlock>(R.id.apomc_mship_card_enable_type).setOnClickListener {
            CSDialogStandard4List.with()
                .adapter(adapter)
                .title(rstr(R.string.porder_mship_card_enable_type_hint))
                .bleft(rstr(R.string.btn_cancel))
                .bright(rstr(R.string.btn_confirm)) { c, _, _ ->
                    if (selectedEnableCardType == -1) {
                        // With nothing selected, the toast shows and the dialog stays open,
                        // because dismiss() is skipped.
                        CSToast.t(this@PushOrderMshipCardActivity, rstr(R.string.porder_mship_card_enable_type_hint))
                        return@bright
                    }
                    // The date row is shown only for id 3 and hidden for the others. A date chosen
                    // earlier stays in buffer.cardEnableOnDate.
                    findViewById<CSStandardRowBlock>(R.id.apomc_mship_card_enable_date).visibility =
                        if (selectedEnableCardType == 3) View.VISIBLE else View.GONE
                    // Finds the label of the chosen id, or an empty string if no option has it.
                    val typeText =
                        (arrays.firstOrNull { it.first == selectedEnableCardType }?.second ?: "")
                    // Drops the parenthesised limit note, so the row shows only the method name in
                    // the selected color.
                    findViewById<CSStandardRowBlock>(R.id.apomc_mship_card_enable_type).eleEnd()
                        ?.let {
                            it.text =
                                SpannableString(if (typeText.contains("(")) typeText.subSequence(
                                    0,
                                    typeText.indexOf("(")
                                ).toString() else typeText).apply {
                                    setSpan(
                                        ForegroundColorSpan(rcolor(R.color.grey_515151)),
                                        0,
                                        this.length,
                                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                        }
                    c.dismiss()
                }
                .show(supportFragmentManager)
        }
    }

    /**
     * Caps the gift operator at the card's maximum gift entries for types 1 and 3, or its maximum
     * gift days otherwise. Then every count change re-renders the gift label.
     */
    private fun setupCountOp() {
        val info = basicInfo
        findViewById<CSPOrderCountOperator>(R.id.apomc_mship_card_present_card_operator).also {
            if (info?.cardType == 1 || info?.cardType == 3) {
                it.customValMax = (info?.maxGiftEntrance ?: 0).toFloat()
            } else {
                it.customValMax = (info?.maxGiftDays ?: 0).toFloat()
            }
        }
        findViewById<CSPOrderCountOperator>(R.id.apomc_mship_card_present_card_operator).setCountChangeListener { _ ->
            setupPresentTips()
        }
        // The cap and listener are assigned first, then reSetup() and invoke() are called on the
        // operator.
        findViewById<CSPOrderCountOperator>(R.id.apomc_mship_card_present_card_operator).reSetup()
        findViewById<CSPOrderCountOperator>(R.id.apomc_mship_card_present_card_operator).invoke()
    }

    //获取会员信息结果
    override fun memberInfo(b: MemberDetailBaseBean) {
        // A missing member DTO leaves both rows empty instead of failing.
        findViewById<CSStandardRowBlock>(R.id.apomc_member_name).eleEnd()?.text =
            b.memberDTO?.name ?: ""
        findViewById<CSStandardRowBlock>(R.id.apomc_member_mobile).eleEnd()?.text =
            b.memberDTO?.mobile ?: ""
    }

    /**
     * Collects buffer, card, member, seller and view values into one PushOrderAction and pushes
     * it. Callers run it only after initSaleInfo()'s checks or after the approval note is entered.
     */
    private fun submit() {
        val info = basicInfo
        // The card's validDay is sent only for card types 2 and 4, and null for other types.
        val vday = if (info?.cardType == 2 || info?.cardType == 4) info?.validDay else null
        val b = memberDetailBean
        val clubMemberId = b?.memberDTO?.clubMemberId()
        val mobile = b?.memberDTO?.mobile
        val mname = b?.memberDTO?.name
        val name = info?.cardName
        val num = buffer.count
        // The opening date is sent only when the card uses opening by date. A date picked for
        // another card type is ignored.
        val cardOpenDay = if (info?.isCardTypeOpenOnDate() == true) buffer.cardEnableOnDate else null
        val proType = basicInfo?.cardType
        val proId = basicInfo?.productId
        val note = buffer.note
        // Each amount is rounded through CSSysUtil.formatNum and parsed back, so the action
        // carries the same figures the screen formats.
        val payPrice = CSSysUtil.formatNum(buffer.priceFinally).toDouble()
        val originPrice = CSSysUtil.formatNum(buffer.priceOriginal).toDouble()
        val sellingPrice = CSSysUtil.formatNum(buffer.priceSingle).toDouble()
        // In percent mode the operator value is scaled by 0.1, so a value of 85 is sent as 8.5. In
        // one-price mode the fixed price is sent.
        val discountPrice = when (buffer.discountType) {
            PODiscountType.PERCENT -> CSSysUtil.formatNum(
                findViewById<CSPOrderCountOperator>(
                    R.id.apol_porder_discount_operator
                ).value() * 0.1
            ).toDouble()
            PODiscountType.ONE_PRICE -> CSSysUtil.formatNum(buffer.discountPriceJustOne).toDouble()
        }
        // The API discount codes are 1 for percent and 2 for fixed price.
        val discountType = when (buffer.discountType) {
            PODiscountType.PERCENT -> 1
            PODiscountType.ONE_PRICE -> 2
        }
        //赠送数量
        val giveTimes =
            findViewById<CSPOrderCountOperator>(R.id.apomc_mship_card_present_card_operator).value().toInt()
        //推送价格
        val lowestSell = CSSysUtil.formatNum(basicInfo?.obtainLowestPushPrice() ?: 0.0).toDouble()
        val especialApproveNote: String? = buffer.exApproveNote
        val memberDepositIdList = buffer.memberDepositIdList
        val deposit = buffer.deposit
        val arr = selectedSale
        val openLimit = info?.allowedLeave

        //适用门店Id
        val supportStoreType = info?.supportStoreType
        var ssList: String?
        if (supportStoreType != null && supportStoreType == 0) {
            // Store type 0 sends "all". Any other type sends the card's store list joined with
            // commas, or null when the list is missing.
            ssList = "all"
        } else {
            val tempList = info?.ssList
            ssList = tempList?.joinToString(",", "", "")
        }
        //合同
        val isCarryContract = buffer.contractNum
        // PushOrderAction takes its arguments by position, so any change to its parameter order
        // must be matched here argument for argument.
        val action = PushOrderAction(
            CSLocalRepo.clubId(), null, null, 1, null, null, vday, null, null, note,
            proId, originPrice, proType, sellingPrice, num, name,
            lowestSell, clubMemberId, mobile, mname, giveTimes, discountType,
            discountPrice, payPrice, null, null, null, null,
            selectedEnableCardType, cardOpenDay, null, null, null, especialApproveNote,
            null, null, null, null, deposit, memberDepositIdList, arr,
            openLimit, supportStoreType, ssList, isCarryContract
        )
        // push() is given the complete action.
        push(action)
    }

    /**
     * Usable and unusable deposits for the member. When a request yields nothing, each list holds
     * one placeholder built with -1 instead of being empty.
     */
    private val depositListDatas = ArrayList<MemberDepositBean>()
    private val depositNotListDatas = ArrayList<MemberDepositBean>()
    /**
     * Ids of the deposits chosen in the dialog. It is filled by onClickRight and handed to
     * buffer.memberDepositIdList.
     */
    private var memberDepositIdList: ArrayList<String> = ArrayList()
    /**
     * Presenter serving the two deposit requests. It is attached in init() before they are made.
     */
    private val presenter: MemberDepositPresenter = MemberDepositPresenter()

    /**
     * Replaces the usable deposit list and updates the deposit row: a count in red with an arrow
     * when deposits exist, or grey "none" text without an arrow.
     */
    override fun onLessonDeposit(b: List<MemberDepositBean>?) {
        loadingHide()
        if (depositListDatas.isNotEmpty())
            depositListDatas.clear()

        // A non-null but empty list first writes a zero count here. The empty check below then
        // overwrites it.
        if (b != null) {
            depositListDatas.addAll(b)
            setTextEndDrawable(true)
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                depositListDatas.size.toString() + "笔定金可用"
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                ?.setTextColor(rcolor(R.color.red_f24c4c))
        }

        if (depositListDatas.isEmpty()) {
            setTextEndDrawable()
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                "暂无可用定金"
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                ?.setTextColor(rcolor(R.color.grey_c6c6c6))
            // The placeholder is what the deposit row's click guard and onClickRight look for
            // through flagEmpty == -1.
            depositListDatas.add(MemberDepositBean(-1))
        }
    }

    /**
     * Replaces the unusable deposit list, adding the same placeholder when nothing came back. The
     * dialog receives this list too.
     */
    override fun onLessonNotDeposit(b: List<MemberDepositBean>?) {
        loadingHide()
        if (depositNotListDatas.isNotEmpty()) depositNotListDatas.clear()
        b?.let { depositNotListDatas.addAll(it) }
        if (depositNotListDatas.isEmpty()) {
            depositNotListDatas.add(MemberDepositBean(-1))
        }
    }

    /**
     * Receives the confirmed deposits as (id, amount) pairs. It sums the amounts and collects the
     * ids, stores both in buffer, updates the row, then recalculates the price.
     */
    override fun onClickRight(dialog: DialogFragment, v: View?, obj: Any?) {
        val temp = obj as ArrayList<Pair<String, Double>>
        memberDepositIdList.clear()
        var total = 0.0
        temp.forEach {
            total += it.second
            memberDepositIdList.add(it.first)
        }
        // buffer now holds this list object, and the next confirm clears and refills it.
        buffer.memberDepositIdList = memberDepositIdList

        findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
            ?.setTextColor(rcolor(R.color.grey_515151))
        // Example: deposits of 200.0 and 300.0 give a total of 500.0, shown with two decimals and
        // used as buffer.deposit.
        if (total > 0) {
            buffer.deposit = total
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                SpannableString("¥" + CSSysUtil.formatNum(total, 2, false, true))
        } else {
            // With no amount chosen, the deposit is reset to 0. The row goes back to the "count
            // available" or "none available" text, depending on whether the usable list holds real
            // entries or only the placeholder.
            buffer.deposit = 0.0
            //再校验一下是否有定金
            if (depositListDatas.isNotEmpty()) {
                if (depositListDatas[0].flagEmpty == -1) {
                    setTextEndDrawable()
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                        "暂无可用定金"
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                        ?.setTextColor(rcolor(R.color.grey_c6c6c6))
                } else {
                    setTextEndDrawable(true)
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                        SpannableString(depositListDatas.size.toString() + "笔定金可用")
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                        ?.setTextColor(rcolor(R.color.red_f24c4c))
                }
            } else {
                setTextEndDrawable()
                findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                    "暂无可用定金"
                findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                    ?.setTextColor(rcolor(R.color.grey_c6c6c6))
            }
        }
        // Recalculation runs whether or not a deposit was chosen, so clearing a selection also
        // updates the final price and the seller amounts.
        calculateFinallyPrice()
        inSaleEndPrice()
    }

    /**
     * Shows or removes the end arrow on the deposit row. The default false, and null, both remove
     * it. Padding is set the same way in both branches.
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
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                ?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
        } else {
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                ?.setCompoundDrawables(null, null, null, null)
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                ?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
        }
    }

    /**
     * Redraws the three seller amounts as priceFinally × share × 0.01. Example: a final price of
     * 2000 and shares of 60, 40 and null give 1200, 800 and 0. It must run after
     * calculateFinallyPrice() to show current figures.
     */
    fun inSaleEndPrice() {
        //根据本次售出金额计算出 销售员金额和
        findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price).text = "(" +
                CSSysUtil.formatNum(buffer.priceFinally * ((proportion ?: 0.0) * 0.01)) + ")元"
        findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price2).text = "(" +
                CSSysUtil.formatNum(buffer.priceFinally * ((proportion2 ?: 0.0) * 0.01)) + ")元"
        findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price3).text = "(" +
                CSSysUtil.formatNum(buffer.priceFinally * ((proportion3 ?: 0.0) * 0.01)) + ")元"
    }

    //销售员
    private fun initSaleShow() {
        // The main seller starts with the full 100 share, so a sale without collaborators passes
        // the share-sum check as it stands.
        proportion = 100.0
        findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price).text = "(" +
                CSSysUtil.formatNum(buffer.priceFinally * ((proportion ?: 0.0) * 0.01)) + ")元"
        //主销售员
        findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion).setText("100")

        //协作销售1展示
        findViewById<CSImageView>(R.id.iv_push_order_lesson_sale_btn).setOnClickListener {
            // The add button reveals slot 2 first and slot 3 on the next tap. Once slot 3 is
            // visible the button is hidden.
            if (findViewById<ConstraintLayout>(R.id.cl_tmp_block2).visibility == View.VISIBLE) {
                findViewById<ConstraintLayout>(R.id.cl_tmp_block3).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.cl_tmp_block2).visibility = View.VISIBLE
            }

            if (findViewById<ConstraintLayout>(R.id.cl_tmp_block3).visibility == View.VISIBLE) {
                findViewById<CSImageView>(R.id.iv_push_order_lesson_sale_btn).visibility =
                    View.GONE
            }
        }

        //删除协助销售1
        findViewById<CSImageView>(R.id.iv_push_order_lesson_detail2).setOnClickListener {
            // Deleting slot 2 clears its selection, id, name, share and amount, hides the block
            // and brings the add button back. Deleting slot 3 does the same for slot 3.
            selectedOtherSale.clear()
            targetSaleId2 = null
            findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).text = null
            proportion2 = null
            findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion2).text =
                null
            findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price2).text = "(0)元"
            findViewById<ConstraintLayout>(R.id.cl_tmp_block2).visibility = View.GONE
            findViewById<CSImageView>(R.id.iv_push_order_lesson_sale_btn).visibility = View.VISIBLE
        }
        //删除协助销售2
        findViewById<CSImageView>(R.id.iv_push_order_lesson_detail3).setOnClickListener {
            targetSaleId3 = null
            selectedOtherSale1.clear()
            findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).text = ""
            proportion3 = null
            findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion3).text =
                null
            findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price3).text = "(0)元"
            findViewById<ConstraintLayout>(R.id.cl_tmp_block3).visibility = View.GONE
            findViewById<CSImageView>(R.id.iv_push_order_lesson_sale_btn).visibility = View.VISIBLE
        }

        // Opens seller selection with all three current ids, this slot's selection and slot number
        // 2 or 3. selectSaleLauncher uses the returned position to decide which slot to fill.
        findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).setOnClickListener {
            selectSaleLauncher.launch(
                POrderLessonSelectSaleActivity.obtain(
                    this@PushOrderMshipCardActivity, targetSaleId, targetSaleId2,
                    targetSaleId3, selectedOtherSale, 2
                )
            )
        }

        findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).setOnClickListener {
            selectSaleLauncher.launch(
                POrderLessonSelectSaleActivity.obtain(
                    this@PushOrderMshipCardActivity, targetSaleId, targetSaleId2,
                    targetSaleId3, selectedOtherSale1, 3
                )
            )
        }

        findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name).text =
            CSLocalRepo.name()
        // Each share field updates its share field and amount text on every keystroke. Text that
        // is not a number, including an empty field, sets the share to null and the amount to 0.
        findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    proportion = s.toString().toDoubleOrNull()
                    findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price).text = "(" +
                            CSSysUtil.formatNum(
                                buffer.priceFinally * ((proportion ?: 0.0) * 0.01)
                            ) + ")元"
                    CSLogger.e(
                        "proportion :" +
                                buffer.priceFinally + "/" + ((proportion
                            ?: 0.0) * 0.01) + "/" + proportion
                    )
                }

                override fun afterTextChanged(s: Editable?) {
                    // After each change the input is trimmed to two decimal places by
                    // editTextNumDouble().
                    editTextNumDouble(s)
                }
            })
        findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion2).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    proportion2 = s.toString().toDoubleOrNull()
                    findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price2).text = "(" +
                            CSSysUtil.formatNum(
                                buffer.priceFinally * ((proportion2 ?: 0.0) * 0.01)
                            ) + ")元"
                    CSLogger.e(
                        "proportion2 :" +
                                buffer.priceFinally + "/" + ((proportion2
                            ?: 0.0) * 0.01) + "/" + proportion2
                    )
                }

                override fun afterTextChanged(s: Editable?) {
                    editTextNumDouble(s)

                }
            })
        findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion3).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    proportion3 = s.toString().toDoubleOrNull()
                    findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price3).text = "(" +
                            CSSysUtil.formatNum(
                                buffer.priceFinally * ((proportion3 ?: 0.0) * 0.01)
                            ) + ")元"
                    CSLogger.e(
                        "proportion3 :" +
                                buffer.priceFinally + "/" + ((proportion3
                            ?: 0.0) * 0.01) + "/" + proportion3
                    )
                }

                override fun afterTextChanged(s: Editable?) {
                    editTextNumDouble(s)
                }
            })
    }

    /**
     * Keeps at most two digits after the decimal point by deleting the first extra digit. Changing
     * an Editable inside afterTextChanged fires the watchers again, which repeats this until two
     * decimals remain.
     */
    fun editTextNumDouble(s: Editable?) {
        val temp = s.toString()
        val str = temp
        val posDot = temp.indexOf(".")
        // Returns at once when there is no dot, or when the dot is the first character.
        if (posDot <= 0) return
        // Example: "12.345" has its dot at index 2 and 6 - 2 - 1 = 3 decimals, so the character at
        // index 5 is deleted, leaving "12.34".
        if (str.length - posDot - 1 > 2 && s != null) {
            s.delete(posDot + 3, posDot + 4)
        }
    }

    /**
     * Validates in a fixed order and stops at the first failed check with a toast: shares, seller
     * names, opening method, opening date, deposit, then the lowest price. Only then does it
     * submit.
     */
    private fun initSaleInfo() {
        // Null shares count as 0, and the sum must be exactly 100. Example: 60 + 40 + null passes,
        // and 60 + 30 fails as below 100.
        if (((proportion ?: 0.0) + (proportion2 ?: 0.0) + (proportion3 ?: 0.0)) > 100) {
            ToastUtils.s(this, "销售比例大于100")
            return
        }
        if (((proportion ?: 0.0) + (proportion2 ?: 0.0) + (proportion3 ?: 0.0)) < 100) {
            ToastUtils.s(this, "销售比例小于100")
            return
        }
        // The main seller must hold a share above 0, even when the collaborators already make up
        // 100.
        if ((proportion ?: 0.0) == 0.0) {
            ToastUtils.s(this, "请输入主销售员比例")
            return
        }
        // For each collaborator slot, a share needs a chosen name and a chosen name needs a share.
        // Both empty is allowed.
        if (findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).text.isNullOrEmpty() && (proportion2
                ?: 0.0) != 0.0
        ) {
            ToastUtils.s(this, "请选择协作销售员")
            return
        }
        if (!findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).text.isNullOrEmpty() && (proportion2
                ?: 0.0) == 0.0
        ) {
            ToastUtils.s(this, "请填写协作销售员比例")
            return
        }
        if (findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).text.isNullOrEmpty() && (proportion3
                ?: 0.0) != 0.0
        ) {
            ToastUtils.s(this, "请选择协作销售员")
            return
        }
        if (!findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).text.isNullOrEmpty() && (proportion3
                ?: 0.0) == 0.0
        ) {
            ToastUtils.s(this, "请填写协作销售员比例")
            return
        }
        // The seller list is rebuilt before the remaining checks, and again on each attempt, so it
        // always reflects the current shares.
        addListSales()

        // The opening method is required for every card.
        if (selectedEnableCardType == -1) {
            CSToast.t(this@PushOrderMshipCardActivity, rstr(R.string.porder_mship_card_enable_type_hint))
            return
        }

        val item = basicInfo
        //是否指定开卡日期
        if (item?.isCardTypeOpenOnDate() == true) {
            // For cards that open by date, choosing option 3 requires a date from the picker.
            if (selectedEnableCardType == 3 && buffer.cardEnableOnDate.orEmpty().isEmpty()) {
                CSToast.t(this, "请选择开卡时间")
                return
            }
        }
        // The deposit used may not exceed buffer.discountPriceDepositIs.
        if (buffer.deposit > buffer.discountPriceDepositIs) {
            CSToast.t(this, "定金使用金额不可大于商品应付金额")
            return
        }
        val lowestSell = item?.obtainLowestPushPrice() ?: 0.0
        // Below the lowest push price, the order goes out only from the approval dialog's confirm
        // button, with the entered note stored as exApproveNote. Cancelling leaves the order
        // unsent.
        if ((buffer.priceOriginal - buffer.discountPriceTotal) < lowestSell) {
                CSDialogStandard4Input.with()
                    .maxLength(300)
                    .title(rstr(R.string.porder_submit_exapprove_dialog_title))
                    .bright { _, _, obj ->
                        buffer.exApproveNote = obj as String
                        submit()
                    }
                    .show(supportFragmentManager)
        }else{
            //提交订单
            submit()
        }
    }

    /**
     * Chosen collaborators for slots 2 and 3, filled from the selection screen's result. Only
     * their first two entries are shown and sent.
     */
    private var selectedOtherSale = ArrayList<CSStringPair>()
    private var selectedOtherSale1 = ArrayList<CSStringPair>()
    private var selectedSale = ArrayList<PushOrderLessonSaleBean>()
    /**
     * The main seller is the current user's id.
     */
    private var targetSaleId: String? = CSLocalRepo.userIdBusi()
    private var targetSaleId2: String? = null
    private var targetSaleId3: String? = null

    // 展示选择的协作销售员
    private val selectSaleLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Results other than RESULT_OK are ignored. The launcher is created as a field
            // initializer, which registers it before the activity starts, as
            // registerForActivityResult requires.
            if (it.resultCode == RESULT_OK) {
                // A position of 2 fills slot 2 from the "selectedSale" extra. Any other value,
                // including a missing one, fills slot 3 from "selectedSale1".
                val position = it.data?.getIntExtra("position", -1)
                val list = it.data?.getParcelableArrayListExtra<CSStringPair>("selectedSale") ?: arrayListOf()
                val list1 = it.data?.getParcelableArrayListExtra<CSStringPair>("selectedSale1") ?: arrayListOf()
                if (position != null && position == 2) {
                    if (selectedOtherSale.isNotEmpty()) {
                        selectedOtherSale.clear()
                    }
                    selectedOtherSale.addAll(list)
                } else {
                    if (selectedOtherSale1.isNotEmpty()) {
                        selectedOtherSale1.clear()
                    }
                    selectedOtherSale1.addAll(list1)
                }
                val stringBuilder = StringBuilder()
                if (position != null && position == 2) {
                    // Names and ids of the first two chosen sellers are joined with "、" by the
                    // given transform functions. The joined ids become targetSaleId2 or
                    // targetSaleId3, which are passed back on the next selection.
                    stringBuilder.append(selectedOtherSale.take(2).joinToString("、", transform = PushOrderMshipCardActivitySlot2SaleNameOrEmpty))
                    targetSaleId2 =
                        selectedOtherSale.take(2).joinToString("、", transform = PushOrderMshipCardActivitySlot2SaleIdOrEmpty)
                } else {
                    stringBuilder.append(selectedOtherSale1.take(2).joinToString("、", transform = PushOrderMshipCardActivitySlot3SaleNameOrEmpty))
                    targetSaleId3 =
                        selectedOtherSale1.take(2).joinToString("、", transform = PushOrderMshipCardActivitySlot3SaleIdOrEmpty)
                }
                // The joined names are written to the slot's name view. initSaleInfo() checks that
                // view for emptiness.
                findViewById<CSTextView>(if (position != null && position == 2) R.id.tv_push_order_lesson_sale_name2 else R.id.tv_push_order_lesson_sale_name3).text =
                    stringBuilder
            }
        }


    /**
     * 将销售员信息放入list
     */
    private fun addListSales() {
        selectedSale.clear()
        // totalAmount carries the whole final price for every entry, not the seller's share; the share
        // is sent separately as percent.
        selectedSale.add(
            element = PushOrderLessonSaleBean(
                saleId = targetSaleId,
                type = 1,
                saleName = CSLocalRepo.name(),
                percent = proportion,
                totalAmount = buffer.priceFinally
            )
        )
        // A collaborator is added only when someone is selected and the share is above 0. The main
        // seller is always first with type 1, and collaborators get type 2.
        if (selectedOtherSale.isNotEmpty()) {
            // saleId and saleName are joined from the first two chosen entries, the same entries
            // the slot shows.
            if ((proportion2 ?: 0.0) > 0) {
                selectedSale.add(
                    element = PushOrderLessonSaleBean(
                        saleId = selectedOtherSale.take(2).joinToString("、", transform = PushOrderMshipCardActivitySlot2SaleId),
                        type = 2,
                        saleName = selectedOtherSale.take(2).joinToString("、", transform = PushOrderMshipCardActivitySlot2SaleName),
                        percent = proportion2,
                        totalAmount = buffer.priceFinally
                    )
                )
            }
        }
        // Slot 3 follows the same rule as slot 2.
        if (selectedOtherSale1.isNotEmpty()) {
            if ((proportion3 ?: 0.0) > 0) {
                selectedSale.add(
                    element = PushOrderLessonSaleBean(
                        saleId = selectedOtherSale1.take(2).joinToString("、", transform = PushOrderMshipCardActivitySlot3SaleId),
                        type = 2,
                        saleName = selectedOtherSale1.take(2).joinToString("、", transform = PushOrderMshipCardActivitySlot3SaleName),
                        percent = proportion3,
                        totalAmount = buffer.priceFinally
                    )
                )
            }
        }
    }

    /**
     * Shows the received contract number in the contract row.
     */
    override fun extendReceivedContractNo(no: String) {
        findViewById<CSStandardRowBlock>(R.id.apomc_order_contract).eleEnd()?.text = no }
}
