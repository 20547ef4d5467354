/*
 * Shows a push order's purchase result. obtain builds the launching intent with orderId and
 * orderPayState, initPre stores orderPayState, and the base hooks then pick the icon, state text
 * and tip from that value. State 1 shows the success icon and text and links to order management.
 * State 3 shows the cancel icon and text and links to push order records. Any other value leaves
 * the layout unchanged.
 */
package com.dorritix.gym.ui.pay

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.ui.work.busi.order.ClubOrderManageActivity
import com.dorritix.gym.ui.work.busi.porecord.PushOrderRecordActivity
import com.dorritix.gym.util.CSSpanTextClick
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

class PushOrderPurchaseCompletedActivity : BasePurchaseCompletedActivity() {

    companion object {
        /**
         * Callers pass the pay state that the hooks branch on; only 1 and 3 change the screen.
         */
        fun obtain(c: Context, orderId: String, orderPayState: Int): Intent {
            return Intent(c, PushOrderPurchaseCompletedActivity::class.java)
                .putExtra("orderId", orderId)
                .putExtra("orderPayState", orderPayState)
        }
    }

    /**
     * Starts at 0 and stays 0 when the extra is missing, matching neither branch. The hooks
     * therefore need initPre to have run before they read it.
     */
    private var orderPayState = 0

    override fun initPre() {
        orderPayState = intent.getIntExtra("orderPayState", 0)
    }

    override fun extendOrderState(ivState: CSImageView, tvState: CSTextView) {
        when (orderPayState) {
            1 -> {
                ivState.setImageResource(R.mipmap.icon_order_pay_state_success)
                tvState.text = rstr(R.string.porder_completed_order_state_success)
            }
            3 -> {
                ivState.setImageResource(R.mipmap.icon_order_pay_state_cancel)
                tvState.text = rstr(R.string.porder_completed_order_state_cancel)
            }
        }
    }

    override fun extendPurchaseTip(tvTip: CSTextView) {
        // Without LinkMovementMethod the clickable span would render but ignore taps.
        tvTip.movementMethod = LinkMovementMethod.getInstance()
        tvTip.setTextColor(rcolor(R.color.grey_515151))


        when (orderPayState) {
            1 -> {
                tvTip.text =
                    stylePurchaseTip(rstr(R.string.porder_completed_order_tip_success), "订单管理") {
                        startActivity(ClubOrderManageActivity.obtain(this))
                    }
            }
            3 -> {
                tvTip.text =
                    stylePurchaseTip(rstr(R.string.porder_completed_order_tip_cancel), "推单记录") {
                        startActivity(PushOrderRecordActivity.obtain(this))
                    }

            }
        }
    }

    /**
     * Sizes all of src at 14sp via sp2px, then colors the first occurrence of key and makes it
     * clickable. For example, if key starts at index 6 and has 4 characters, both spans cover 6 to
     * 10. key must occur in src, because indexOf gives -1 otherwise and setSpan rejects a negative
     * start.
     */
    private fun stylePurchaseTip(src: String, key: String, onclick: () -> Unit): CharSequence {

        val spannableTxt = SpannableString(src)
        val i = spannableTxt.indexOf(key)
        // Exclusive-exclusive flags keep a span from growing when text is inserted at its ends.
        spannableTxt.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(this, 14f)),
            0,
            spannableTxt.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableTxt.setSpan(
            ForegroundColorSpan(rcolor(R.color.colorPrimary)),
            i,
            i + key.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The click span covers the same range as the color span, and its onClick runs the
        // caller's lambda, which starts the next activity.
        spannableTxt.setSpan(object :
            CSSpanTextClick(rcolor(R.color.colorPrimary)) {
            override fun onClick(widget: View) {
                onclick()
            }
        }, i, i + key.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableTxt
    }
}
