/*
 * Shows a tip dialog with one confirm button, built on `CSBaseDialogStandardWrapper`. The
 * chainable setters only store values in fields. The overrides then feed those values to the
 * wrapper: title text, button text, visibility flags, a cancellable flag and a body text view.
 * These setters must be called before the dialog is shown, because the overrides read the fields
 * when the view is built. The button dismisses the dialog before notifying its listener, and a
 * separate listener hears every dismissal.
 */
package com.dorritix.gym.util.dialog

import android.content.DialogInterface
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorritix.gym.R
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.widget.CSTextView

class CSDialogSingleBtnTip : CSBaseDialogStandardWrapper() {

    companion object {
        fun with(): CSDialogSingleBtnTip {
            return CSDialogSingleBtnTip()
        }
    }

    private var title: CharSequence? = null
    private var msg: CharSequence? = null
    private var btnTxt: CharSequence? = null
    /**
     * When false, the body text is aligned to the start edge.
     */
    private var isNeedCenter = false
    /**
     * When true, the body gets `LinkMovementMethod`, so clickable spans in the message respond to
     * taps.
     */
    private var isClickable = false
    /**
     * Cancellable by default; `disableCancel` clears this.
     */
    private var isNeedCancelable = true
    private var listenClickRightBtn: IDialogClickRightBtnListener? = null
    private var listenDismiss: IDialogDismissListener? = null

    fun title(c: CharSequence): CSDialogSingleBtnTip {
        this.title = c
        return this
    }

    fun message(c: CharSequence): CSDialogSingleBtnTip {
        this.msg = c
        return this
    }

    fun center(): CSDialogSingleBtnTip {
        this.isNeedCenter = true
        return this
    }

    fun btnTxt(t: CharSequence): CSDialogSingleBtnTip {
        this.btnTxt = t
        return this
    }

    fun listen(listener: IDialogClickRightBtnListener): CSDialogSingleBtnTip {
        this.listenClickRightBtn = listener
        return this
    }

    fun clickable(): CSDialogSingleBtnTip {
        this.isClickable = true
        return this
    }

    fun disableCancel(): CSDialogSingleBtnTip {
        this.isNeedCancelable = false
        return this
    }

    fun whenDismiss(listener: IDialogDismissListener): CSDialogSingleBtnTip {
        this.listenDismiss = listener
        return this
    }

    /**
     * The flag is inverted because the wrapper asks whether cancelling is disabled.
     */
    override fun disableCancelable(): Boolean {
        return !isNeedCancelable
    }

    /**
     * Dismissal starts before the listener runs. The listener gets this dialog, the right button
     * view and null as the extra argument.
     */
    override fun clickEventRight() {
        dismiss()
        listenClickRightBtn?.onClickRight(this, vBtnRight(), null)
    }

    override fun isShowContent(): Boolean {
        return true
    }

    override fun isShowLeftButton(): Boolean {
        return false
    }

    override fun isShowRightButton(): Boolean {
        return true
    }

    override fun isShowTitle(): Boolean {
        return true
    }

    override fun titleContent(): CharSequence {
        return this.title ?: ""
    }

    /**
     * The first value is the left button text, left empty because that button is hidden. A null or
     * empty `btnTxt` falls back to `R.string.btn_ok`, so `btnTxt("")` shows the default label.
     */
    override fun buttonContent(): Pair<CharSequence, CharSequence> {
        return Pair("", if (TextUtils.isEmpty(btnTxt)) {
            rstr(R.string.btn_ok)
        } else {
            this.btnTxt ?: ""
        })
    }

    override fun contentCustom(v: ConstraintLayout) {
        // A new body view is created and added on each call, filled from the current field values.
        val contentTxt = CSTextView(requireContext())
        contentTxt.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentTxt.textSize = 14F
        contentTxt.setTextColor(rcolor(R.color.grey_8d8b93))
        contentTxt.text = this.msg ?: ""
        // A null or empty message hides the body (GONE), so it takes no layout space.
        contentTxt.visibility = if (TextUtils.isEmpty(this.msg)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        if (isNeedCenter) {
            contentTxt.gravity = Gravity.CENTER
        } else {
            contentTxt.gravity = Gravity.START
        }
        if (isClickable) {
            contentTxt.movementMethod = LinkMovementMethod.getInstance()
        }
        v.addView(contentTxt, contentTxt.layoutParams)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, whether from the button, from cancelling or from a direct
        // `dismiss()` call.
        this.listenDismiss?.onIDismiss()
    }
}
