/*
 * Shows the details of one of the user's orders. `init` first resolves the order id, then fills
 * every section from a null bean to blank them and show their empty state, then requests the
 * detail. `onMineOrderDetail` fills the product, email, order, recommendation and receipt sections
 * from the loaded bean. Email updates, email resends and a successful invoice application all call
 * `executeOrderDetail` again, so the whole screen is rebuilt from fresh data. The presenter
 * reports results back through `IMineOrderDetail` and `IOPOrderReceiptSent`.
 */
package com.dorritix.gym.ui.mine.orders

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.MineOrderDetail
import com.dorritix.gym.bean.MineOrderListBean
import com.dorritix.gym.ui.operation.FmCommonOpRecommends
import com.dorritix.gym.ui.operation.IOPOrderReceiptSent
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.receipt.OrderReceiptApplyEditorActivity
import com.dorritix.gym.ui.work.busi.order.IMineOrderDetail
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import kotlin.text.toDoubleOrNull

class MineOrderDetailActivity : BaseActivityWrapperStandard(), IMineOrderDetail, IOPOrderReceiptSent {
    /**
     * The presenter is attached in `init`, and its callbacks (`onMineOrderDetail`, `onFailed`,
     * `onOrderReceiptSent`) arrive on this activity.
     */
    private val presenter = OperationModulePresenter()
    /**
     * Filled once in `init` and reused by every reload. It stays empty if neither the extras nor
     * the launch URI supply an id.
     */
    private var orderId = ""
    override fun layoutResId(): Int {
        return R.layout.activity_mine_order_detail
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        presenter.attach(this)
        CSStatusBarUtil.statusBarColor(this, rcolor(R.color.color_white), isDarkFont = true)
        findViewById<CSStandardBlockTitle>(R.id.amod_title).leftImage()?.setOnClickListener { finish() }
        val listData = intent.getParcelableExtra<MineOrderListBean>("orderListData")
        // The id inside the list bean wins over the plain "orderId" extra. `obtain` always writes
        // both extras, but the plain extra may be an empty string.
        orderId = if (listData != null && listData.obtainOrderId() != null) {
            listData.obtainOrderId()!!
        } else {
            intent.getStringExtra("orderId") ?: ""
        }
        // A deep link's query parameter takes precedence over the extras
        if (intent.data != null) {
            orderId = intent.data?.getQueryParameter("orderId") ?: ""
        }
        // These calls pass no bean, so every section shows empty text before the request returns.
        setupProductInfo()
        setupEmail()
        setupOrderInfo()
        executeOrderDetail()
    }

    /**
     * Shows the loading overlay. `onMineOrderDetail` or `onFailed` hides it when the request
     * finishes.
     */
    private fun executeOrderDetail() {
        loading()
        presenter.mineOrderDetail(orderId)
    }

    @SuppressLint("SetTextI18n")
    private fun setupProductInfo(b: MineOrderDetail? = null) {
        (findViewById<CSStandardColumnDivideLine>(R.id.block_mine_order_item_line).layoutParams as ViewGroup.MarginLayoutParams).let {
            it.leftMargin = CSSysUtil.dp2px(this, 12f)
            it.rightMargin = CSSysUtil.dp2px(this, 12f)
            findViewById<CSStandardColumnDivideLine>(R.id.block_mine_order_item_line).layoutParams = it
        }
        // An empty image URL leaves the rounded placeholder shape in the cover view.
        CSImageLoader.display(findViewById<CSImageView>(R.id.block_common_orders_cover),
            Uri.parse(b?.fullImgUrl ?: ""),
            R.drawable.shape_corner4_solid_f4f4f4, isRound = true, roundRadius = 4)
        findViewById<CSTextView>(R.id.block_common_orders_title).text = b?.productName ?: ""
        findViewById<CSStandardRowBlock>(R.id.block_mine_order_top_row).eleStart()?.text =
            b?.type(this) ?: ""
        findViewById<CSTextView>(R.id.block_common_orders_spec).text = b?.spec(this) ?: ""
        findViewById<CSTextView>(R.id.block_common_orders_right).text =
            b?.payInfo(this) ?: ""
    }

    @SuppressLint("SetTextI18n")
    private fun setupEmail(b: MineOrderDetail? = null) {
        // Only order types 1 and 2 show the email block. A null bean maps to -1, so the block is
        // hidden and none of the listeners below are set up.
        when (b?.orderType ?: -1) {
            1, 2 -> {
                findViewById<ConstraintLayout>(R.id.amod_email_container).visibility = View.VISIBLE
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.amod_email_container).visibility = View.GONE
                return
            }
        }
        val ssb = SpannableStringBuilder()
        // The label and the address form one span, and the whole string is bolded from index 0 to
        // its length.
        val sSpannableKey: SpannableString =
            SpannableString(
                "${rstr(R.string.mine_order_email)}: ${
                    b?.email ?: ""
                }")
        sSpannableKey.setSpan(StyleSpan(Typeface.BOLD),
            0,
            sSpannableKey.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(sSpannableKey)

        findViewById<CSStandardRowBlock>(R.id.amod_email_send_state).eleStart()?.text =
            ssb
        findViewById<CSStandardRowBlock>(R.id.amod_email_send_state).eleEnd()?.text =
            b?.emailSendState(this)
        // The dialog opens prefilled with the current address. On send, the typed text is cast to
        // String and passed to `updateEmail` with this order's id.
        findViewById<CSTextView>(R.id.amod_email_btn_update).setOnClickListener {
            CSDialogStandard4Input.with()
                .hint(rstr(R.string.mine_order_email_update_hint))
                .existContent(b?.email ?: "")
                .hideLength()
                .inputHeight(CSSysUtil.dp2px(this, 40f))
                .inputCenter()
                .message(rstr(R.string.mine_order_email_update_msg))
                .title(rstr(R.string.mine_order_email_update))
                .bleft(rstr(R.string.btn_cancel)) { dialog, _, _ ->
                    dialog.dismiss()
                }
                .bright(rstr(R.string.btn_send)) { dialog, _, params ->
                    updateEmail(b?.orderId ?: "", params as String)
                    dialog.dismiss()
                }.show(supportFragmentManager)
        }
        findViewById<CSTextView>(R.id.amod_email_btn_resend).setOnClickListener {
            resendEmail(b?.orderId ?: "")
        }
    }

    /**
     * On success, a confirmation shows for 1200 ms through the loading overlay, and its completion
     * callback reloads the detail so the new address and send state appear. On failure, the
     * overlay is hidden and the error is shown as a toast.
     */
    private fun updateEmail(orderId: String, email: String) {
        loading()
        presenter.updateOrderEmail(orderId, email) { success, error ->
            if (success) {
                loading(
                    rstr(R.string.main_op_order_update_email_success),
                    false, 1200L
                ) {
                    executeOrderDetail()
                }
            } else {
                loadingHide()
                CSToast.t(this, error)
            }
        }
    }

    /**
     * Follows the same success and failure path as `updateEmail`, but with the resend message.
     */
    private fun resendEmail(orderId: String) {
        loading()
        presenter.resendOrderEmail(orderId) { success, error ->
            if (success) {
                loading(
                    rstr(R.string.main_op_order_resend_email_success),
                    false, 1200L
                ) {
                    executeOrderDetail()
                }
            } else {
                loadingHide()
                CSToast.t(this, error)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupOrderInfo(b: MineOrderDetail? = null) {
        // The copy listener captures this call's bean. Before the detail loads, it copies an empty
        // string.
        findViewById<CSTextView>(R.id.amod_order_no_btn_copy).setOnClickListener {
            CSSysUtil.copyChar2Clipboard(this, b?.orderNum ?: "") {
                CSToast.t(this, rstr(R.string.final_toast_copy_clipboard_completed))
            }
        }
        findViewById<CSStandardRowBlock>(R.id.amod_order_no).eleStart()?.text = SpannableString(
            "${rstr(R.string.club_order_detail_text_order_numbering)}: " +
                    (b?.orderNum ?: ""))
        findViewById<CSStandardRowBlock>(R.id.amod_order_pay_channel)?.eleStart()?.text =
            SpannableString(
                "${rstr(R.string.club_order_detail_text_pay_method)}: " +
                        (b?.payment(this) ?: ""))
        findViewById<CSStandardRowBlock>(R.id.amod_order_pay_date)?.eleStart()?.text =
            SpannableString(
                "${rstr(R.string.club_order_detail_text_pay_time)}: " +
                        (b?.payTime ?: ""))
        // An empty or non-numeric price becomes 0.0 before formatting, so the row always shows the
        // currency sign followed by a number.
        findViewById<CSStandardRowBlock>(R.id.amod_order_price_total).eleEnd()?.text =
            SpannableString(
                "¥${CSSysUtil.formatNum(b?.originalPrice
                    ?.takeIf { it.isNotEmpty() }
                    ?.toDoubleOrNull() ?: 0.0, trimZero = true)}")
        findViewById<CSStandardRowBlock>(R.id.amod_order_price_real).eleEnd()?.text =
            SpannableString(
                "¥${CSSysUtil.formatNum(b?.actualPaymentPrice
                    ?.takeIf { it.isNotEmpty() }
                    ?.toDoubleOrNull() ?: 0.0, trimZero = true)}")
        // A discount is prefixed with "-" only when it is above zero. For example, "12.5" shows
        // "-¥" plus the formatted 12.5, while an empty or "0" value shows "¥" plus the formatted
        // zero, with no minus sign.
        val discount = b?.preferentialPrice
            ?.takeIf { it.isNotEmpty() }
            ?.toDoubleOrNull() ?: 0.0
        val discountDes = StringBuilder()
        if (discount > 0.0) {
            discountDes.append("-")
        }
        discountDes.append("¥").append(CSSysUtil.formatNum(discount, trimZero = true))
        findViewById<CSStandardRowBlock>(R.id.amod_order_price_discount).eleEnd()?.text =
            discountDes
    }

    /**
     * Hides the overlay left by `executeOrderDetail` or `sendOrderReceipt` and toasts the
     * throwable's message. The code is ignored.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    /**
     * Rebuilds every section from the loaded bean. The same path handles later reloads, so each
     * setup method overwrites the previous state.
     */
    override fun onMineOrderDetail(b: MineOrderDetail?) {
        loadingHide()
        setupProductInfo(b)
        setupEmail(b)
        setupOrderInfo(b)
        setupMoreRecommends(
            when (b?.orderType ?: 0) {
                1 -> 3
                2 -> 2
                3 -> 1
                else -> 0
            }, b?.classificationId ?: "", b?.productId ?: "")
        setupReceipt(b)
    }

    /**
     * Before the state is chosen, the secondary button is hidden and the failure message is
     * cleared. This stops a previous state from leaking into a reload.
     */
    private fun setupReceipt(b: MineOrderDetail? = null) {
        findViewById<CSTextView>(R.id.amod_btn_receipt_func1).visibility = View.VISIBLE
        findViewById<CSTextView>(R.id.amod_btn_receipt_func0).visibility = View.GONE
        findViewById<CSTextView>(R.id.amod_receipt_apply_fail_msg).text = ""
        // The first matching branch wins, so an order that has not applied for an invoice
        // (`isApplyInvoice` 0) shows the apply button whatever its invoice status is. A null bean
        // or an unlisted status matches no branch and leaves the primary button's earlier text and
        // listener in place.
        when {
            b?.isApplyInvoice == 0 -> {
                findViewById<CSTextView>(R.id.amod_btn_receipt_func1).text =
                    rstr(R.string.main_op_order_receipt_btn_apply)
                findViewById<CSTextView>(R.id.amod_btn_receipt_func1).setOnClickListener {
                    // The editor is opened through `launcher`, so returning with `RESULT_OK`
                    // reloads the detail.
                    launcher.launch(OrderReceiptApplyEditorActivity.obtain(this, b.orderId ?: ""))
                }
            }
            // Status 0 means the application is still being processed, and tapping only shows a
            // toast.
            b?.makeInvoiceStatus == 0 -> {
                findViewById<CSTextView>(R.id.amod_btn_receipt_func1).text =
                    rstr(R.string.main_op_order_receipt_btn_applyed)
                findViewById<CSTextView>(R.id.amod_btn_receipt_func1).setOnClickListener {
                    CSToast.t(this, "请稍等")
                }
            }
            // Status 1 means the invoice exists. The primary button opens its file link in a
            // browser, and the secondary button sends it to an email address.
            b?.makeInvoiceStatus == 1 -> {
                findViewById<CSTextView>(R.id.amod_btn_receipt_func1).text =
                    rstr(R.string.main_op_order_receipt_btn_download)
                findViewById<CSTextView>(R.id.amod_btn_receipt_func1).setOnClickListener {
                    CSSysUtil.browserTo(this, b.fullInvoiceFileLink)
                }
                findViewById<CSTextView>(R.id.amod_btn_receipt_func0).visibility = View.VISIBLE
                findViewById<CSTextView>(R.id.amod_btn_receipt_func0).setOnClickListener {
                    CSDialogStandard4Input.with().hint("请输入邮箱")
                        .inputCenter()
                        .hideLength()
                        .inputHeight(CSSysUtil.dp2px(this, 50f))
                        .existContent(b.email ?: "")
                        .bleft(rstr(R.string.btn_cancel)) { dialog, _, _ ->
                            dialog.dismiss()
                        }
                        .bright(rstr(R.string.btn_confirm)) { _, _, params ->
                            val email = params as String
                            loading()
                            presenter.sendOrderReceipt(b.orderId ?: "", b.electronicInvoiceId ?: "", email)
                        }.show(supportFragmentManager)
                }
            }
            // Status -1 means the application failed. The button reapplies through the same editor
            // and shows the failure reason from the bean.
            b?.makeInvoiceStatus == -1 -> {
                findViewById<CSTextView>(R.id.amod_btn_receipt_func1).text =
                    rstr(R.string.main_op_order_receipt_btn_reapply)
                findViewById<CSTextView>(R.id.amod_btn_receipt_func1).setOnClickListener {
                    launcher.launch(OrderReceiptApplyEditorActivity.obtain(this, b.orderId ?: ""))
                }
                findViewById<CSTextView>(R.id.amod_receipt_apply_fail_msg).text = b.makeInvoiceFailReason ?: ""
            }
        }
    }

    override fun onOrderReceiptSent() {}

    /**
     * `replace` swaps out any fragment already in the bottom container, so each reload leaves
     * exactly one recommendations fragment there.
     */
    private fun setupMoreRecommends(soKey: Int, tabType: String, productId: String) {
        val fmMoreRecommends = FmCommonOpRecommends.obtain(soKey, tabType, productId)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.amod_order_btm_extra, fmMoreRecommends)
            show(fmMoreRecommends)
        }.commit()
    }

    /**
     * Registered as a property initializer, so the registration happens while the activity is
     * constructed, before it is started, as the Activity Result API requires.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            executeOrderDetail()
        }
    }

    companion object {
        /**
         * Both extras are always put. `init` prefers the order id inside `listB` and falls back to
         * `orderId`.
         */
        fun obtain(c: Context, listB: MineOrderListBean? = null,
                   orderId: String = ""): Intent {
            return Intent(c, MineOrderDetailActivity::class.java)
                .putExtra("orderListData", listB)
                .putExtra("orderId", orderId)
        }
    }
}
