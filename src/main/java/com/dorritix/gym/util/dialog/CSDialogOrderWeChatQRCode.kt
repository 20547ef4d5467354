/*
 * A non-cancelable dialog that shows a class check-in QR code along with the class time, name and
 * coach. Callers get an instance from the companion factory and chain setters such as attach,
 * data, isPrivateShow, disableTitle and whenDismiss before show, because onViewCreated reads those
 * fields once to fill the views. If an order id was attached, it also starts two RxJava interval
 * timers. onDismiss disposes both timers and then notifies the dismiss listener. The presenter is
 * bound to this dialog in onCreate.
 */
package com.dorritix.gym.util.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.dorritix.gym.R
import com.dorritix.gym.bean.data.DialogWeChatQRBean
import com.dorritix.gym.bean.work.busi.OrderDetailBean
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IPORecordDetail
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * 课程签到码
 */
class CSDialogOrderWeChatQRCode : CSBaseDialog(), IPORecordDetail {

    /**
     * Start and end times must match "yyyy-MM-dd HH:mm:ss", since onViewCreated parses both with
     * that pattern.
     */
    private var classTime: String? = null               //课程时间
    private var classTimeEnd: String? = null            //课程时间
    private var className: String? = null               //课程名称
    private var classCoach: String? = null              //课程教练
    private var url: String? = null                     //二维码链接

    private var orderId: String? = null                 //订单ID
    /**
     * Holds the 30-minute timer, while disposableOrderState holds the 12-second one; both are
     * disposed when the dialog is dismissed.
     */
    private var disposable: Disposable? = null
    private var disposableOrderState: Disposable? = null
    private var dataInfo: DialogWeChatQRBean? = null
    /**
     * When true, the title view is hidden and the time line's top margin grows from 20dp to 33dp.
     */
    private var isDisableTitle = false
    /**
     * The default true shows the "会员消课码" title and false shows "团课签到码".
     */
    private var isPrivate = true

    private var listenClose: IDialogClickRightBtnListener? = null
    private var isNeedCloseDialog = false
    private val presenter: PushOrderPresenter = PushOrderPresenter()
    private var listenDismiss: IDialogDismissListener? = null

    companion object {
        /**
         * Each call returns a new dialog, so configuration must be chained on that same instance.
         */
        fun with() = CSDialogOrderWeChatQRCode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(
            STYLE_NORMAL,
            R.style.AppDialogStandard
        )
        // Attaching here, before the view exists, binds the presenter to this dialog as its
        // IPORecordDetail view.
        presenter.attach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_order_wechatt_qr_code, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back key and outside taps will not close the dialog; the refresh view's click calls
        // dismiss.
        isCancelable = false
        // Seconds are dropped from the start, and the end keeps only HH:mm, so a class running
        // 09:00:00 to 10:00:00 reads "…09:00 -10:00".
        requireView().findViewById<CSTextView>(R.id.tmp_block1).text =
            "上课时间：" + CSDateUtils.format(
                CSDateUtils.parse(
                    classTime ?: "",
                    "yyyy-MM-dd HH:mm:ss"
                ).time, "yyyy-MM-dd HH:mm"
            ) + " -" + CSDateUtils.format(
                CSDateUtils.parse(
                    classTimeEnd ?: "",
                    "yyyy-MM-dd HH:mm:ss"
                ).time, "HH:mm"
            )
        requireView().findViewById<CSTextView>(R.id.tmp_block2).text = "课程名称：$className"
        requireView().findViewById<CSTextView>(R.id.tmp_block4).text = "上课教练：$classCoach"
        requireView().findViewById<CSTextView>(R.id.tmp_block0).visibility =
            if (isDisableTitle) View.GONE else View.VISIBLE


        requireView().findViewById<CSTextView>(R.id.tmp_block1).apply {
            // The safe cast yields null for non-margin params, which leaves the margin untouched;
            // reassigning layoutParams requests a new layout.
            layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = CSSysUtil.dp2px(requireContext(), if (isDisableTitle) 33F else 20F)
            }
        }

        if (isPrivate) {
            requireView().findViewById<CSTextView>(R.id.tmp_block0).text = "会员消课码"
        } else {
            requireView().findViewById<CSTextView>(R.id.tmp_block0).text = "团课签到码"
        }

        requireView().findViewById<CSTextView>(R.id.dialog_porder_order_state_refresh)
            .setOnClickListener {
                dismiss()
            }

        // Polling starts only when attach supplied a non-empty order id.
        if (!orderId.isNullOrEmpty()) {
            executeOrderQrInfo()
            executeOrderState()
        }

        // Runs whether or not an order id is set, so the loading state is always cleared.
        onOrderQrInfo()
    }

    fun attach(orderId: String): CSDialogOrderWeChatQRCode = apply {
        this.orderId = orderId
    }

    fun disableTitle(): CSDialogOrderWeChatQRCode = apply {
        this.isDisableTitle = true
    }

    fun doOnClose(listener: IDialogClickRightBtnListener): CSDialogOrderWeChatQRCode = apply {
        this.listenClose = listener
    }

    fun whenDismiss(listener: IDialogDismissListener): CSDialogOrderWeChatQRCode = apply {
        this.listenDismiss = listener
    }

    /**
     * 是否是私教课
     */
    fun isPrivateShow(isPrivate: Boolean): CSDialogOrderWeChatQRCode = apply {
        this.isPrivate = isPrivate
    }

    /**
     * Must be called before show, because the values are read only in onViewCreated.
     */
    fun data(
        classTime: String?,               //课程时间
        classTimeEnd: String?,            //课程时间
        className: String?,               //课程名称
        classCoach: String?,              //课程教练
        url: String?                      //二维码链接
    ): CSDialogOrderWeChatQRCode = apply {
        this.classTime = classTime
        this.classTimeEnd = classTimeEnd
        this.className = className
        this.classCoach = classCoach
        this.url = url
    }

    /**
     * Disposing here keeps the interval timers from ticking after the dialog is gone; the listener
     * runs last.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        disposable?.dispose()
        disposableOrderState?.dispose()
        listenDismiss?.onIDismiss()
    }

    fun show(fm: FragmentManager) {
        // Uses the class's simple name as the fragment tag.
        show(fm, this::class.java.simpleName)
    }

    override fun onRecordDetail(b: OrderDetailBean?) {

    }

    private fun onOrderQrInfo() {
        reqLoadingHide()
        // With no url the image view keeps its layout default and no load is attempted.
        if (url.isNullOrEmpty()) {
            return
        }
        // The image load runs through presenter.launchWithLife, with a rounded grey shape as the
        // placeholder.
        presenter.launchWithLife {
            CSImageLoader.display(
                requireView().findViewById<CSImageView>(R.id.dialog_porder_qrcode)!!,
                Uri.parse(url),
                R.drawable.shape_corner5_solid_f4f4f4
            )
        }
    }

    /**
     * Clears the loading state and only logs the error; no retry follows.
     */
    override fun onFailed(e: Throwable, code: Int) {
        reqLoadingHide()
        CSLogger.e(this, "onFailed: $e")
    }


    private fun executeOrderQrInfo() {
        // Disposing the previous subscription first means a repeated call leaves a single timer
        // running.
        disposable?.dispose()
        // Emits at once and then every 30 minutes on RxJava's computation scheduler; each tick is
        // only logged.
        disposable = Observable.interval(0, 30, TimeUnit.MINUTES)
            .doOnNext {
                CSLogger.e(this, "executeOrderQrInfo interval doOnNext")
            }
            .doOnError {
                CSLogger.e(this, "executeOrderQrInfo interval doOnError: $it")
            }
            .subscribe()
    }

    private fun executeOrderState() {
        disposableOrderState?.dispose()
        // Ticks at 0s, 12s, 24s and onward until dismissal disposes it; each tick writes a log
        // line.
        disposableOrderState = Observable.interval(0, 12, TimeUnit.SECONDS)
            .doOnNext {
                CSLogger.e(this, "executeOrderState interval doOnNext")

            }
            .doOnError {
                CSLogger.e(this, "executeOrderState interval doOnError: $it")
            }
            .subscribe()
    }
}
