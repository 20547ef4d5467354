/*
 * Lets a subclass screen set up and submit a push order for a member, with the price shown live.
 * The shared POrderBuffer holds all order inputs: calculateFinallyPrice fills in its derived
 * totals, and styleFinallyPriceTxt renders them. Member details arrive through memberInfoPresenter
 * into onMDOverview, which passes them to the subclass via memberInfo. push sends the order
 * through pushPresenter, and the result comes back in onPushCompleted or onFailed. Subclasses
 * react to a chosen contract number, a recalculated price and a finished trial-card push through
 * the open extend hooks.
 */
package com.dorritix.gym.ui.work.porder

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.EnumContractProductType
import com.dorritix.gym.bean.member.MemberDetailBaseBean
import com.dorritix.gym.bean.porder.PODiscountType
import com.dorritix.gym.bean.porder.POrderBuffer
import com.dorritix.gym.bean.porder.PushOrderRecordDetail
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.ui.work.busi.porecord.PushOrderRecordActivity
import com.dorritix.gym.ui.work.busi.porecord.PushOrderRecordDetailActivity
import com.dorritix.gym.ui.work.member.IMemberDetailOverview
import com.dorritix.gym.ui.work.member.MemberDetailPresenter
import com.dorritix.gym.ui.work.porder.view.IPushOrderCard
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSpanTextClick
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.util.dialog.CSPOrderDiscountDetailDialog
import com.dorritix.gym.util.dialog.extraShowTip
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSStandardRowBlock
import kotlin.math.abs

abstract class BasePushOrderActivityWrapper : BaseActivityWrapperStandard(),
    IMemberDetailOverview, IPushOrderCard {

    protected val CODE_REQUEST_CONTRACT_NO = 30001

    /**
     * Set only by onMDOverview when a non-null detail arrives; stays null until the member request
     * succeeds.
     */
    protected var memberDetailBean: MemberDetailBaseBean? = null

    protected var targetMemberId: String? = null

    protected var memberId: String? = null

    private val memberInfoPresenter = MemberDetailPresenter()

    protected val pushPresenter = PushOrderPresenter()

    /**
     * Single mutable state for the order, written by subclasses, calculateFinallyPrice and the
     * contract-number result, and read by the price text and discount dialog.
     */
    protected val buffer = POrderBuffer()

    // receives the contract number chosen in the contract number settings screen
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val rNo = it?.data?.getStringExtra("contractNo") ?: ""
                // The buffer is updated before the hook runs, so subclasses see the new number in
                // buffer.contractNum too.
                buffer.contractNum = rNo
                extendReceivedContractNo(rNo)
            }
        }

    /**
     * Called only from onMDOverview, after loading is hidden and memberDetailBean is set.
     */
    abstract fun memberInfo(b: MemberDetailBaseBean)

    override fun initPre() {
        super.initPre()
        // Both presenters must be attached here, before obtainMemberInfo or push issue any request
        // that reports back to this screen.
        memberInfoPresenter.attach(this)
        pushPresenter.attach(this)
    }

    /**
     * Runs at the end of calculateFinallyPrice, after every derived buffer price is written.
     */
    open fun extendFinallyPrice() {

    }

    /**
     * Derives all totals from priceSingle, count, discount settings, couponPrice and deposit.
     * Example: 100 × 2 gives priceOriginal 200; PERCENT 8 gives tCost 200 − 160 = 40,
     * discountPriceDepositIs 160, and with coupon 10 and deposit 0 priceFinally 150.
     */
    protected fun calculateFinallyPrice() {
        buffer.priceOriginal = buffer.priceSingle * buffer.count
        val tCost = when (buffer.discountType) {
            PODiscountType.PERCENT -> {
                // discountPricePercent is scaled by 0.1, so 8 keeps 80% of the price and tCost is
                // the amount taken off.
                buffer.priceOriginal - buffer.priceOriginal * (buffer.discountPricePercent * 0.1)
            }
            PODiscountType.ONE_PRICE -> {
                // discountPriceJustOne is a fixed total; when it is above priceOriginal, e.g. 250
                // against 200, priceAttachment becomes 50 and tCost becomes −50, so the final
                // price rises to 250. priceAttachment is not reset by the other discount types.
                buffer.priceAttachment = if (buffer.discountPriceJustOne > buffer.priceOriginal) {
                    buffer.discountPriceJustOne - buffer.priceOriginal
                } else {
                    0.0
                }
                buffer.priceOriginal - buffer.discountPriceJustOne
            }
            else -> {
                // Any other discount type gives no discount, so discountPriceDepositIs equals
                // priceOriginal.
                0.0
            }
        }
        buffer.discountPriceTotal = tCost
        buffer.discountPriceDepositIs = buffer.priceOriginal - tCost
        buffer.priceFinally = buffer.priceOriginal - tCost - buffer.couponPrice - buffer.deposit
        // Coupons and deposit larger than the discounted price clamp the amount due at zero rather
        // than showing a negative total.
        if (buffer.priceFinally < 0) {
            buffer.priceFinally = 0.0
        }
        CSLogger.e("push.order.finally: $buffer")

        extendFinallyPrice()
    }

    /**
     * Builds the bottom price label: the final amount at 20sp, then optional 12sp red lines for a
     * one-price surcharge and for the summed deductions, then a tappable detail link whenever a
     * second line exists. Reads the buffer only, so calculateFinallyPrice must run first.
     */
    fun styleFinallyPriceTxt(): CharSequence {
        val sb = SpannableStringBuilder()
        sb.append(rstr(R.string.porder_btm_finally_price)).append(":¥")
        SpannableString(
            CSSysUtil.formatNum(buffer.priceFinally, isAddComma = true)
        ).also {
            it.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(this, 20f)),
                0,
                it.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sb.append(it)
        }

        //attachment?
        if (buffer.priceAttachment > 0.0 && buffer.discountType == PODiscountType.ONE_PRICE) {
            sb.append("\n").also {
                SpannableString(
                    "${rstr(R.string.porder_btm_finally_price_attachment)}¥${
                        CSSysUtil.formatNum(
                            abs(
                                buffer.priceAttachment
                            ), isAddComma = true
                        )
                    }"
                ).also {
                    it.setSpan(
                        ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                        0,
                        it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    it.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)),
                        0,
                        it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    sb.append(it)
                }
                sb.append(" ")
            }
        }
        // Sum of discount, coupon and deposit; a ONE_PRICE surcharge makes discountPriceTotal
        // negative and can cancel the others, hiding this line.
        val tCost = buffer.discountPriceTotal + buffer.couponPrice + buffer.deposit
        if (tCost > 0) {
            // The surcharge line may already have added the line break, so only one is added.
            if (!sb.contains("\n")) {
                sb.append("\n")
            }
            SpannableString(
                "${rstr(R.string.porder_btm_finally_price_coupon)}¥${
                    CSSysUtil.formatNum(
                        buffer.discountPriceTotal + buffer.couponPrice + buffer.deposit, isAddComma = true
                    )
                }"
            ).also {
                it.setSpan(
                    ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                    0,
                    it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                it.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)),
                    0,
                    it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                sb.append(it)
            }
            sb.append(" ")
        }
        // The newline doubles as a flag that some extra line was added; with no surcharge and no
        // deductions, no detail link is shown.
        if (sb.contains("\n")) {
            SpannableString("${rstr(R.string.porder_btm_finally_price_detail)}  ").also {
                it.setSpan(
                    ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                    0,
                    it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                it.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)),
                    0,
                    it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The image replaces only the last of the two trailing spaces, so the icon sits
                // after the text with one space between them.
                it.setSpan(
                    CSImgVerticalCenterSpan(this@BasePushOrderActivityWrapper, R.mipmap.icon_push_order_bottom_discount_detail),
                    it.length - 1,
                    it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The click span covers the whole link, icon included, and opens the discount
                // breakdown built from the current buffer.
                it.setSpan(object : CSSpanTextClick(rcolor(R.color.red_f24c4c)) {
                    override fun onClick(widget: View) {
                        CSPOrderDiscountDetailDialog.with(this@BasePushOrderActivityWrapper)
                            .data(buffer)
                            .show()
                    }
                }, 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sb.append(it)
            }
        }
        return sb
    }

    /**
     * Shows loading, which onMDOverview or onFailed hides when the presenter reports back.
     */
    fun obtainMemberInfo(memberId: String) {
        loading()
        memberInfoPresenter.detail(memberId)
    }

    /**
     * Routes by order type code to the matching presenter request; an unknown code sends nothing
     * and just hides the loading started above.
     */
    fun push(b: PushOrderAction) {
        loading()
        when (b.type) {
            1 -> pushPresenter.pushOrderMshipCard(b)
            2 -> pushPresenter.pushOrderCoachLesson(b)
            8 -> pushPresenter.pushOrderValidCard(b)
            7 -> pushPresenter.pushOrderPackage(b)
            5 -> pushPresenter.pushExpMshipCard(b)
            else -> loadingHide()
        }
    }

    /**
     * A null detail still hides loading but leaves memberDetailBean and the subclass unchanged.
     */
    override fun onMDOverview(b: MemberDetailBaseBean?) {
        loadingHide()
        b?.let {
            this.memberDetailBean = it
            memberInfo(it)
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSLogger.e("push order data failed.code: [$code]", javaClass.simpleName)
        CSLogger.e("push order data failed: [${e.message}]", javaClass.simpleName)
        e.printStackTrace()
        // Code 90027 shows a tip that cannot be cancelled; its button broadcasts the push-list
        // refresh action and closes this screen, while every other code only shows a toast.
        if (code == 90027) {
            CSDialogSingleBtnTip.with()
                .disableCancel()
                .message(e.message ?: "error")
                .listen { fragment, index, any ->
                    sendBroadcast(Intent().apply {
                        action = "android.intent.action.push_list_refresh"
                    })
                    finish()
                }
                .show(supportFragmentManager)
        } else {
            CSToast.t(this, e.message)
        }
    }

    open fun extendReceivedContractNo(no: String) {}

    open fun extendPushExpCardCompleted() {}

    override fun onPushCompleted(obj: PushOrderRecordDetail?, pushOrderType: Int) {
        CSLogger.e(this, "onPushCompleted buffer: $buffer")
        CSAnalysis.event("ldd_event_push_order")
        // Type 5 is the trial membership card push, which hands off to extendPushExpCardCompleted
        // after a 1.5 s message instead of checking orderStatus.
        if (pushOrderType == 5) {
            loading(rstr(R.string.porder_exp_mshipcard_success), v = false, delay = 1500) {
                extendPushExpCardCompleted()
            }
        } else {
            when (obj?.orderStatus) {
                // Status 4 opens the order detail screen when an order id came back, otherwise the
                // order record list, and closes this screen in both cases.
                4 -> {
                    loading(rstr(R.string.final_toast_submit_success), v = false, delay = 2000L) {
                        if (!obj?.memberOrderId.isNullOrEmpty()) {
                            startActivity(
                                PushOrderRecordDetailActivity.obtain(
                                    this,
                                    obj?.memberOrderId!!,
                                    true
                                )
                            )
                        } else {
                            startActivity(
                                PushOrderRecordActivity.obtain(this)
                            )
                        }
                        finish()
                    }
                }
                0 -> {
                    loading(rstr(R.string.final_toast_submit_success), v = false, delay = 1500) {
                        // Only these four types go on to the store-pay check and the completion
                        // dialog; for other types this branch ends after the success message.
                        if (pushOrderType == 1 ||
                            pushOrderType == 2 ||
                            pushOrderType == 7 ||
                            pushOrderType == 8) {
                            loading()
                            // The dialog is built inside the check's callback; both buttons close
                            // this screen, and the right one first opens the order detail screen
                            // with an empty id if none came back.
                            pushPresenter.checkStorePayEnable {
                                loadingHide()
                                CSDialogStandard.with()
                                    .extraShowTip(this)
                                    .center()
                                    .title(rstr(R.string.porder_completed_success))
                                    .bleft(rstr(R.string.btn_cancel)) { fragment, _, _ ->
                                        fragment.dismiss()
                                        finish()
                                    }
                                    .bright(rstr(R.string.club_push_order_detail_title)) { fragment, _, _ ->
                                        fragment.dismiss()
                                        startActivity(
                                            PushOrderRecordDetailActivity.obtain(
                                                this, obj?.memberOrderId ?: "", true
                                            )
                                        )
                                        finish()
                                    }
                                    .show(supportFragmentManager)
                            }
                        }
                    }
                }
                else -> {
                    // Any other status, or a null result, shows a tip whose text comes from the
                    // result itself or is empty.
                    CSDialogSingleBtnTip.with()
                        .title(obj?.obtain(resources) ?: "")
                        .show(supportFragmentManager)
                }
            }
        }
    }

    /**
     * The row is shown or hidden by the presenter's check for this product type; tapping it opens
     * the contract-number settings screen with the current number, and the choice returns through
     * launcher.
     */
    fun extendContractSettings(block: CSStandardRowBlock, type: EnumContractProductType) {
        pushPresenter.checkContractEnable(type) {
            block.visibility = if (it) View.VISIBLE else View.GONE
        }
        block.setOnClickListener {
            launcher.launch(POrderContractNoSettingActivity.obtain(this, buffer.contractNum))
        }
    }
}
