package com.dorritix.gym.ui.operation

import android.view.View
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.operation.OpProductPurchaseSpec
import com.dorritix.gym.bean.operation.OpPurchasePreOrderBuffer
import com.dorritix.gym.ui.operation.checkout.OpPurchaseCheckoutOrderActivity
import com.dorritix.gym.util.dialog.CSBottomDialogOpProductPurchaseSpec
import java.math.BigDecimal

/**
 * Base of the operation product detail screens (1 training course, 2 activity plan, 3 poster).
 * The subclass names its product and lists its purchase specs; the bottom "buy now" button lets
 * the user choose specs (the stores for a course, the formats for a poster; an activity plan has
 * one) and hands them to the checkout with the product's order type.
 */
abstract class BaseOpProductDetailActivity : BaseActivityWrapperStandard() {

    private var curProductType = 0
    private var productId = ""
    private var classificationId = ""

    fun setCurProductType(type: Int) {
        curProductType = type
    }

    fun setProductId(id: String) {
        productId = id
    }

    fun setClassificationId(id: String) {
        classificationId = id
    }

    fun getClassificationId(): String = classificationId

    /**
     * The specs the product can be bought in; empty until its detail has arrived.
     */
    abstract fun obtainProductPurchaseSpecList(): ArrayList<OpProductPurchaseSpec>

    /**
     * Order type of the checkout: poster 1, activity plan 2, training course 3.
     */
    private fun orderType(): Int = when (curProductType) {
        1 -> 3
        2 -> 2
        3 -> 1
        else -> 0
    }

    /**
     * Wires the "buy now" button; the bottom container stays as the subclass shows or hides it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun setupBottomBuyNow(container: View, btnNow: View) {
        btnNow.setOnClickListener {
            val specs = obtainProductPurchaseSpecList()
            if (specs.isEmpty()) return@setOnClickListener
            // One spec without choice (an activity plan) goes straight to the checkout.
            if (specs.size == 1 && curProductType == 2) {
                toCheckout(specs)
                return@setOnClickListener
            }
            CSBottomDialogOpProductPurchaseSpec.ofSmsPack(this)
                .title(
                    rstr(
                        if (curProductType == 1) R.string.main_op_purchase_dialog_spec_title0
                        else R.string.main_op_purchase_dialog_spec_title1
                    )
                )
                .emptyChooseToast(rstr(R.string.main_op_purchase_dialog_spec_empty))
                .data(specs)
                .listen(object : CSBottomDialogOpProductPurchaseSpec.Companion.IDialogOpProductPurchaseSpecCallback {
                    override fun onOpPurchaseSpecSelected(specs: ArrayList<OpProductPurchaseSpec>) {
                        toCheckout(specs)
                    }
                }).show()
        }
    }

    private fun toCheckout(specs: ArrayList<OpProductPurchaseSpec>) {
        var originTotal = BigDecimal.ZERO
        var resultTotal = BigDecimal.ZERO
        for (spec in specs) {
            originTotal = originTotal.add(BigDecimal.valueOf(spec.specOriginPrice ?: spec.specResultPrice ?: 0.0))
            resultTotal = resultTotal.add(BigDecimal.valueOf(spec.specResultPrice ?: 0.0))
        }
        startActivity(
            OpPurchaseCheckoutOrderActivity.obtain(
                this,
                OpPurchasePreOrderBuffer(
                    orderType = orderType(),
                    originalPrice = originTotal.toDouble(),
                    preferentialPrice = originTotal.minus(resultTotal).toDouble(),
                    actualPaymentPrice = resultTotal.toDouble(),
                    productId = productId,
                    classificationId = classificationId
                ),
                specs
            )
        )
    }
}
