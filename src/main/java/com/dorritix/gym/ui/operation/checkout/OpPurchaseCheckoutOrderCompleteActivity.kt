/*
 * Fills the two hooks of BasePurchaseCompletedActivity: the state row gets a success icon and
 * text, and the tip becomes a link that starts a route and then closes this page. obtain builds
 * the launch intent with the order buffer and the classification id as extras.
 */
package com.dorritix.gym.ui.operation.checkout

import android.content.Context
import android.content.Intent

import com.dorritix.gym.R
import com.dorritix.gym.bean.req.OpPurchaseBuffer
import com.dorritix.gym.ui.pay.BasePurchaseCompletedActivity
import com.dorritix.gym.util.route.CSRoutePath
import com.dorritix.gym.util.route.CSRouterHelper
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

/**
 * Shown once an operation-service order is paid, or needed no payment; the tip opens my orders.
 */
class OpPurchaseCheckoutOrderCompleteActivity : BasePurchaseCompletedActivity() {

    companion object {
        /**
         * The extras go under the keys "buffer" and "classificationId", so whatever reads them
         * must use the same keys. OpPurchaseBuffer has to be a type that putExtra accepts.
         */
        fun obtain(c: Context, buffer: OpPurchaseBuffer, classificationId: String): Intent =
            Intent(c, OpPurchaseCheckoutOrderCompleteActivity::class.java)
                .putExtra("buffer", buffer)
                .putExtra("classificationId", classificationId)
    }

    override fun extendOrderState(ivState: CSImageView, tvState: CSTextView) {
        ivState.setImageResource(R.mipmap.icon_order_pay_state_success)
        tvState.text = rstr(R.string.mine_order_state_pay_success)
    }

    override fun extendPurchaseTip(tvTip: CSTextView) {
        tvTip.text = rstr(R.string.main_op_purchase_completed_tip)
        tvTip.setOnClickListener {
            // My orders open through their route (/opservice/order).
            CSRouterHelper.touch(this, "${CSRouterHelper.SCHEME}://launcher${CSRoutePath.OPSERVICE_ORDER}")
            // finish() runs after the route is started, so pressing back on the opened page does
            // not return to this completion page.
            finish()
        }
    }
}
