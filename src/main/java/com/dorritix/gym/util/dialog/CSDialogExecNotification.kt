/*
 * Shows a prompt with a close icon and a button that calls CSPushHelper.openAppNotification. The
 * action button dismisses first and then makes that call. The close icon tells the close listener
 * before dismissing. Both paths end in onDismiss, which passes the dismissal on to the optional
 * dismiss listener.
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
import com.dorritix.gym.util.push.openAppNotification
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

import im.ashen1.push.CSPushHelper

class CSDialogExecNotification : CSBaseDialog() {
    companion object {
        fun with() = CSDialogExecNotification()
    }

    /**
     * 回调监听
     */
    private var listenClose: IDialogClickRightBtnListener? = null

    /**
     * 回调监听
     */
    private var listenDismiss: IDialogDismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.dialog_push_app, container, false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CSTextView>(R.id.dialog_push_app_btn).setOnClickListener {
            // Because this path dismisses without touching listenClose, only the dismiss listener
            // hears about it.
            dismiss()
            CSPushHelper.openAppNotification(requireContext())
        }
        requireView().findViewById<CSImageView>(R.id.dialog_app_close).setOnClickListener {
            // The listener gets this dialog, the tapped view and a null third argument. The dialog
            // dismisses afterwards whatever the listener does.
            listenClose?.onClickRight(this, it, null)
            dismiss()
        }
    }

    fun doOnClose(listener: IDialogClickRightBtnListener): CSDialogExecNotification {
        listenClose = listener
        return this
    }

    /**
     * 注册销毁监听
     * @param listener IDialogDismissListener
     * @return CSDialogExecNotification
     */
    fun whenDismiss(listener: IDialogDismissListener): CSDialogExecNotification {
        listenDismiss = listener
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
