/*
 * Base screen for purchase results. init looks up the title, the pay-state icon, the pay-state
 * text and the tip views in activity_purchase_completed, then passes them to extendOrderState and
 * extendPurchaseTip. The empty defaults of those two methods leave the views as laid out, so
 * subclasses fill them in. Tapping the title's left image finishes the activity.
 */
package com.dorritix.gym.ui.pay

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView

abstract class BasePurchaseCompletedActivity : BaseActivityWrapperStandard() {

    override fun init() {
        val title = findViewById<CSStandardBlockTitle>(R.id.apc_title)

        val titleTvLeft = title.leftImage()
        // leftImage may return null, in which case no back handler is attached.
        titleTvLeft?.setOnClickListener { finish() }


        val ivState = findViewById<CSImageView>(R.id.apc_iv_order_pay_state)
        val stateTv = findViewById<CSTextView>(R.id.apc_tv_order_pay_state)
        extendOrderState(ivState, stateTv)

        val tip = findViewById<CSTextView>(R.id.apc_tv_order_pay_tip)
        extendPurchaseTip(tip)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_purchase_completed
    }

    open fun extendOrderState(ivState: CSImageView, tvState: CSTextView) {}

    open fun extendPurchaseTip(tvTip: CSTextView) {}
}
