/*
 * Shows a low-SMS-balance notice with two buttons, filling in a remaining count and a required
 * count given through onData. The builder-style setters only store listeners and strings, and
 * onViewCreated reads them once. So onData and the click listeners must be set before show, and
 * later calls do not refresh the visible text. Neither button dismisses the dialog itself, so the
 * registered listener has to. onDismiss passes every dismissal on to the optional dismiss
 * listener.
 */
package com.dorritix.gym.util.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.dorritix.gym.R
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.widget.CSTextView

class CSDialogCustomizedGroupSms : CSBaseDialog() {
    companion object {
        fun with() = CSDialogCustomizedGroupSms()
    }

    /**
     * 回调监听
     */
    private var listenClose: IDialogClickRightBtnListener? = null
    /**
     * Bound to the dialog_sms_custom_btn_ok button, while listenClose is bound to
     * dialog_sms_blance_btn.
     */
    private var listenCloseRight: IDialogClickRightBtnListener? = null

    /**
     * 回调监听
     */
    private var listenDismiss: IDialogDismissListener? = null

    /**
     * 参数
     */
    private var topCount: String = ""
    /**
     * Both strings go into the message as given; if left empty, the text shows no number.
     */
    private var conCount: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.dialog_group_sms_customized, container, false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside touch can close this dialog, and that path still reaches
        // onDismiss.
        isCancelable = true
        /**
         * 按钮
         */
        requireView().findViewById<CSTextView>(R.id.dialog_sms_custom_btn_ok)
            .setOnClickListener {
                // With no listener registered, a tap does nothing and the dialog stays open.
                listenCloseRight?.onClickRight(this@CSDialogCustomizedGroupSms, it, null)
            }
        requireView().findViewById<CSTextView>(R.id.dialog_sms_blance_btn)
            .setOnClickListener {
                listenClose?.onClickRight(this@CSDialogCustomizedGroupSms, it, null)
            }
        /**
         * 数据展示
         */
        requireView().findViewById<CSTextView>(R.id.tmp_block0).text = "短信剩余${topCount}条"
        requireView().findViewById<CSTextView>(R.id.tmp_block1).text =
            "本次发送需要扣除${conCount}条，门店当前短信数不足，请充值后再进行发送。"
    }

    fun doOnClose(listener: IDialogClickRightBtnListener): CSDialogCustomizedGroupSms {
        listenClose = listener
        return this
    }

    fun doOnCloseRight(listener: IDialogClickRightBtnListener): CSDialogCustomizedGroupSms {
        listenCloseRight = listener
        return this
    }

    /**
     * 注册销毁监听
     * @param listener IDialogDismissListener
     * @return CSDialogCustomizedGroupSms
     */
    fun whenDismiss(listener: IDialogDismissListener): CSDialogCustomizedGroupSms {
        listenDismiss = listener
        return this
    }

    /**
     * 初始化数据
     */
    fun onData(topCount: String, conCount: String): CSDialogCustomizedGroupSms {
        this.topCount = topCount
        this.conCount = conCount
        return this
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listenDismiss?.onIDismiss()
    }

    /**
     * Uses the class simple name as the fragment tag.
     */
    fun show(fm: FragmentManager) {
        show(fm, javaClass.simpleName)
    }
}
