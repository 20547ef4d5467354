/*
 * Shows a two-button dialog with a text message, built on `CSBaseDialogPairButton`. The chainable
 * setters store the message and its styling. `contentCustom` adds the base content first and then
 * a text view built from those fields. Button taps go to the left and right listeners inherited
 * from the base. The dialog dismisses itself first only if `clickDimiss` was called; otherwise the
 * caller must dismiss it.
 */
package com.dorritix.gym.util.dialog

import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorritix.gym.R
import com.dorritix.gym.widget.CSTextView

class CSDialogStandard : CSBaseDialogPairButton() {

    companion object {
        fun with(): CSDialogStandard {
            return CSDialogStandard()
        }
    }

    private var msg: CharSequence? = null
    private var isNeedCenter = false
    private var isNeedScroll = false
    /**
     * Given in sp, because `TextView.textSize` is set in sp; the default is 14.
     */
    private var textSize = 14f
    /**
     * Zero means use the default grey, so a caller passing 0 gets the grey rather than colour 0.
     */
    private var textColor = 0
    /**
     * When false, button taps leave the dialog open.
     */
    private var isClickDismiss = false

    fun center(): CSDialogStandard {
        isNeedCenter = true
        return this
    }

    fun message(msg: CharSequence): CSDialogStandard {
        this.msg = msg
        return this
    }

    fun contentTxtSize(sizeSp: Float): CSDialogStandard {
        this.textSize = sizeSp
        return this
    }

    fun contentTxtColor(color: Int): CSDialogStandard {
        this.textColor = color
        return this
    }

    fun scroll(): CSDialogStandard {
        this.isNeedScroll = true
        return this
    }

    fun clickDimiss(): CSDialogStandard {
        this.isClickDismiss = true
        return this
    }


    override fun contentCustom(v: ConstraintLayout) {
        // The base content is added first, so this text view is appended after it.
        super.contentCustom(v)

        val contentTxt = CSTextView(requireContext())
        contentTxt.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentTxt.textSize = textSize
        contentTxt.setTextColor(if (textColor == 0) rcolor(R.color.grey_8d8b93) else textColor)
        contentTxt.text = this.msg ?: ""
        // Scrolling uses `ScrollingMovementMethod` with an inside-overlay scrollbar that fades
        // after 500 ms.
        if (isNeedScroll) {
            contentTxt.isVerticalScrollBarEnabled = true
            contentTxt.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            contentTxt.scrollBarFadeDuration = 500
            contentTxt.movementMethod = ScrollingMovementMethod.getInstance()
        }
        // A null or empty message hides the view (GONE), so it takes no space.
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
        v.addView(contentTxt, contentTxt.layoutParams)
    }

    override fun clickEventLeft() {
        // The listener is called whether or not the dialog dismissed itself.
        if (isClickDismiss) {
            dismiss()
        }
        listenClickLeftBtn?.onClickLeft(this, vBtnLeft(), null)
    }

    override fun clickEventRight() {
        if (isClickDismiss) {
            dismiss()
        }
        listenClickRightBtn?.onClickRight(this, vBtnRight(), null)
    }
}
