/*
 * Shows a payment QR code for an order and polls the order's status until it reaches a finished
 * state. The builder calls attach, disableTitle, doOnClose and whenDismiss must run before show,
 * because onViewCreated reads orderId and isDisableTitle only once. With an order id set, two
 * RxJava intervals call the presenter: QR info every 30 minutes and order detail every 12 seconds.
 * Results come back through onOrderQrInfo and onRecordDetail. Status 1, 3 or 6 opens the completed
 * screen and closes both the dialog and its host activity; dismissing disposes both intervals.
 */
package com.dorritix.gym.util.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.dorritix.gym.R
import com.dorritix.gym.bean.porder.PushOrderPrepayQrInfoBean
import com.dorritix.gym.bean.work.busi.OrderDetailBean
import com.dorritix.gym.ui.pay.PushOrderPurchaseCompletedActivity
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IPOPrepayOrderQrInfo
import com.dorritix.gym.ui.work.porder.view.IPORecordDetail
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSQrCodeHelper
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.FastClickController
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * 支付二维码生成
 */
class CSDialogPOrderQRCode : CSBaseDialog()
    , IPOPrepayOrderQrInfo, IPORecordDetail {

    companion object {
        /**
         * Returns a new instance so the setters below can be chained before show.
         */
        fun with(): CSDialogPOrderQRCode =
            CSDialogPOrderQRCode()
    }

    /**
     * Attached in onCreate; its responses arrive through the IPOPrepayOrderQrInfo and
     * IPORecordDetail overrides below.
     */
    private val presenter: PushOrderPresenter = PushOrderPresenter()
    private var listenDismiss: IDialogDismissListener? = null
    private var listenClose: IDialogClickRightBtnListener? = null
    /**
     * When null or empty, no polling starts, both refresh buttons only show a toast, and close
     * calls the listener directly.
     */
    private var orderId: String? = null
    /**
     * Read only in onViewCreated, so calling disableTitle after the view exists has no effect.
     */
    private var isDisableTitle: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogStandard)
        presenter.attach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_push_order_qr_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back press and outside taps cannot dismiss, so the dialog closes only through the close
        // listener or a finished order status.
        this.isCancelable = false

        requireView().findViewById<CSTextView>(R.id.tmp_block0).visibility =
            if (isDisableTitle) View.GONE else View.VISIBLE

        requireView().findViewById<CSTextView>(R.id.tmp_block1).apply {
            layoutParams = (this.layoutParams as? MarginLayoutParams)?.apply {
                // The top margin is 33dp when the title block is hidden and 20dp when it is shown.
                topMargin = CSSysUtil.dp2px(
                    requireContext(),
                    if (isDisableTitle) 33F else 20F
                )
            }
        }

        val connectStr = rstr(R.string.porder_completed_tip2_key)
        requireView().findViewById<CSTextView>(R.id.tmp_block2).apply {
            SpannableString(rstr(R.string.porder_completed_tip1)).let {
                // The key string must occur inside the tip text, since both spans start at its
                // first index and end key-length characters later.
                it.setSpan(StyleSpan(Typeface.BOLD),
                    it.indexOf(connectStr),
                    it.indexOf(connectStr) + connectStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.setSpan(
                    ForegroundColorSpan(rcolor(R.color.color_black)),
                    it.indexOf(connectStr),
                    it.indexOf(connectStr) + connectStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = it
            }
        }

        /**
         * 有订单时先查询订单状态，结果返回后再根据【isNeedCloseDialog】回调关闭
         */
        requireView().findViewById<CSImageView>(R.id.dialog_porder_qrcode_close)
            .setOnClickListener {
                // With an order id, close first re-checks the status; the listener is called later
                // from onRecordDetail, and only if the order is not finished.
                orderId.isNullOrEmpty().let { it1 ->
                    if (!it1) {
                        isNeedCloseDialog = true
                        executeOrderState()
                        return@setOnClickListener
                    }
                    listenClose?.onClickRight(this, view, null)
                }
            }

        requireView().findViewById<CSTextView>(R.id.dialog_porder_qrcode_refresh)
            .setOnClickListener {
                // Ignores rapid repeat taps so the polls are not restarted several times.
                if (FastClickController.isFastDoubleClick())
                    return@setOnClickListener

                if (orderId.isNullOrEmpty()) {
                    requireContext().let {
                        CSToast.t(it, "订单数据异常!")
                        return@setOnClickListener
                    }
                }

                // The loading state is hidden again in onOrderQrInfo or onFailed.
                reqLoading()
                executeOrderQrInfo()
            }

        requireView().findViewById<CSTextView>(R.id.dialog_porder_order_state_refresh)
            .setOnClickListener {
                if (FastClickController.isFastDoubleClick())
                    return@setOnClickListener

                if (orderId.isNullOrEmpty()) {
                    requireContext().let {
                        CSToast.t(it, "订单数据异常!")
                        return@setOnClickListener
                    }
                }

                executeOrderState()
            }

        // Both polls fire at once because each interval has a zero initial delay.
        if (!orderId.isNullOrEmpty()) {
            executeOrderQrInfo()
            executeOrderState()
        }
    }

    /**
     * Must be called before show for polling to start.
     */
    fun attach(orderId: String): CSDialogPOrderQRCode {
        this.orderId = orderId
        return this
    }

    fun disableTitle(): CSDialogPOrderQRCode {
        isDisableTitle = true
        return this
    }

    fun doOnClose(listener: IDialogClickRightBtnListener): CSDialogPOrderQRCode {
        this.listenClose = listener
        return this
    }

    fun whenDismiss(listener: IDialogDismissListener): CSDialogPOrderQRCode {
        this.listenDismiss = listener
        return this
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Stops both polls so the presenter is not asked for more data after dismissal.
        disposable?.dispose()
        disposableOrderState?.dispose()
        listenDismiss?.onIDismiss()
    }

    /**
     * 展示对话框
     */
    fun show(fm: FragmentManager) {
        super.show(fm, this::class.java.simpleName)
    }


    private var disposable: Disposable? = null
    private var disposableOrderState: Disposable? = null

    private fun executeOrderQrInfo() {
        // Disposing the old subscription first keeps a single QR poll running; a refresh restarts
        // the 30-minute cycle with an immediate request.
        disposable?.dispose()
        disposable =
            Observable.interval(0, 30, TimeUnit.MINUTES)
                .doOnNext {
                    CSLogger.e(this, "executeOrderQrInfo interval doOnNext")
                    // The interval's default scheduler runs this presenter call off the main
                    // thread.
                    presenter.prepayOrderQrInfo(orderId ?: "")
                }
                .doOnError {
                    CSLogger.e(this, "executeOrderQrInfo interval doOnError: ${it}")
                }
                .subscribe()
    }

    private fun executeOrderState() {
        // Restarting gives an immediate status check, for example right after a close tap, then
        // one every 12 seconds.
        disposableOrderState?.dispose()
        disposableOrderState =
            Observable.interval(0, 12, TimeUnit.SECONDS)
                .doOnNext {
                    CSLogger.e(this, "executeOrderState interval doOnNext")
                    // Polling is only started when orderId is non-empty.
                    presenter.recordDetail(orderId!!)
                }
                .doOnError {
                    CSLogger.e(this, "executeOrderState interval doOnError: ${it}")
                }
                .subscribe()
    }


    override fun onOrderQrInfo(b: PushOrderPrepayQrInfoBean?) {
        reqLoadingHide()
        // A null or empty payment request leaves the current QR image unchanged, though loading is
        // still hidden.
        b?.appPayRequest.let {
            if (it.isNullOrEmpty())
                return
        }
        presenter.launchWithLife {
            // Builds a 157dp square bitmap inside the presenter's lifecycle-bound launch; a null
            // result leaves the image as it was.
            CSQrCodeHelper.generateQrCodeBitmap(
                b?.appPayRequest!!,
                CSSysUtil.dp2px(requireContext(), 157F),
                CSSysUtil.dp2px(requireContext(), 157F))
                ?.let {
                    requireView().findViewById<CSImageView>(R.id.dialog_porder_qrcode)
                        .setImageBitmap(it)
                }
        }
    }

    override fun onRecordDetail(b: OrderDetailBean?) {
        // Status 1 opens the completed screen with type 1, and 3 and 6 both use type 3; any other
        // status keeps polling.
        when (b?.orderStatus) {
            1 -> {
                startActivity(PushOrderPurchaseCompletedActivity.obtain(requireContext(), orderId ?: "", 1))
                // Exceptions from dismiss are swallowed so the host activity still finishes.
                try {
                    dismiss()
                } catch (_: Exception) {
                }
                requireActivity().finish()
            }
            3, 6 -> {
                startActivity(PushOrderPurchaseCompletedActivity.obtain(requireContext(), orderId ?: "", 3))
                try {
                    dismiss()
                } catch (_: Exception) {
                }
                requireActivity().finish()
            }
        }

        /**
         * 订单未完成时才回调关闭
         */
        if (isNeedCloseDialog &&
            b?.orderStatus != 1 &&
            b?.orderStatus != 3 &&
            b?.orderStatus != 6
        ) {
            // Passes the dialog and its root view; clearing the flag means a close tap during
            // status 0 triggers exactly one listener call from the next response.
            listenClose?.onClickRight(this, view, null)
            isNeedCloseDialog = false
        }
    }

    /**
     * Only hides loading and logs; the intervals keep running, so the next tick retries.
     */
    override fun onFailed(e: Throwable, code: Int) {
        reqLoadingHide()
        CSLogger.e(this, "onFailed: $e")
    }

    /**
     * Set by the close button when an order exists and cleared after the close listener runs.
     */
    private var isNeedCloseDialog = false
}
