/*
 * Shows a fixed information dialog inflated from a layout that has three tip texts and one OK
 * button. The first two tips have their opening characters colored with the primary color, and the
 * third is plain. The OK button only calls the close listener and does not dismiss the dialog
 * itself, so closing is left to that listener or to normal cancellation. Any dismissal, however it
 * happens, calls the dismiss listener. Both listeners are set through chained builder calls before
 * show.
 */
package com.dorritix.gym.util.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.dorritix.gym.R
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.widget.CSTextView

class CSDialogMGroupSms : CSBaseDialog() {

    private var listenClose: IDialogClickRightBtnListener? = null
    private var listenDismiss: IDialogDismissListener? = null

    companion object {
        fun with(): CSDialogMGroupSms {
            return CSDialogMGroupSms()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_group_sms_balance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A cancelable dialog can be closed with back or an outside touch, and that path also
        // reaches onDismiss and the dismiss listener.
        isCancelable = true

        requireView().findViewById<CSTextView>(R.id.tmp_block1).also {
            val tmpSp = SpannableString(rstr(R.string.final_tip_group_sms_detail_tip0))
            // The span covers characters 0 to 3 because the end index 4 is exclusive, so the
            // string needs at least 4 characters.
            tmpSp.setSpan(ForegroundColorSpan(rcolor(R.color.colorPrimary)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.text = tmpSp
        }

        requireView().findViewById<CSTextView>(R.id.tmp_block2).also {
            val tmpSp = SpannableString(rstr(R.string.final_tip_group_sms_detail_tip1))
            // Same pattern as above, but this span covers characters 0 to 4 (end index 5,
            // exclusive).
            tmpSp.setSpan(ForegroundColorSpan(rcolor(R.color.colorPrimary)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.text = tmpSp
        }

        requireView().findViewById<CSTextView>(R.id.tmp_block3).also {
            it.text = rstr(R.string.final_tip_group_sms_detail_tip2)
        }

        requireView().findViewById<CSTextView>(R.id.dialog_sms_blance_btn_ok).also {
            // Passes this dialog and the clicked view with a null value; nothing here closes the
            // dialog.
            it.setOnClickListener { v ->
                listenClose?.onClickRight(this, v, null)
            }
        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        listenDismiss?.onIDismiss()
    }

    fun show(fm: FragmentManager) {
        super.show(fm, this.javaClass.simpleName)
    }

    fun doOnClose(listener: IDialogClickRightBtnListener): CSDialogMGroupSms {
        listenClose = listener

        return this
    }

    fun whenDismiss(listener: IDialogDismissListener): CSDialogMGroupSms {
        listenDismiss = listener

        return this
    }
}
