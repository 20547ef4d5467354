/*
 * Builds a dialog whose body is a single text view and whose buttons come from the inherited
 * right-side button pair. Each chained setter stores a value and returns the same instance, and
 * those values are read only when contentCustom builds the view, so they must be set before then.
 * Both click handlers can dismiss first and then call whichever listener is set, passing null as
 * the last argument.
 */
package com.dorritix.gym.util.dialog

import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.util.dialog.callback.IDialogClickLeftBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.widget.CSTextView

/**
 * description: 标准的右侧按钮组对话框
 */
class CSDialogStandardRight : CSBaseDialogPairRightButton() {
    private var msg: CharSequence? = null
    private var textSize = 14f
    /**
     * Zero means "unset": contentCustom then uses the grey resource, so passing fully transparent
     * black to contentTxtColor also gives grey.
     */
    private var textColor = 0x00000000
    private var isNeedCenter = false
    private var isNeedScroll = false
    /**
     * False by default, so button clicks only notify the listeners and the dialog stays open
     * unless clickDimiss() was called.
     */
    private var isClickDismiss = false

    companion object {
        fun with(): CSDialogStandardRight {
            return CSDialogStandardRight()
        }
    }

    fun center(): CSDialogStandardRight {
        isNeedCenter = true
        return this
    }

    fun message(msg: CharSequence): CSDialogStandardRight {
        this.msg = msg
        return this
    }

    fun contentTxtSize(sizeSp: Float): CSDialogStandardRight {
        textSize = sizeSp
        return this
    }

    fun contentTxtColor(color: Int): CSDialogStandardRight {
        textColor = color
        return this
    }

    fun scroll(): CSDialogStandardRight {
        isNeedScroll = true
        return this
    }

    fun clickDimiss(): CSDialogStandardRight {
        isClickDismiss = true
        return this
    }

    override fun contentCustom(v: ConstraintLayout) {
        super.contentCustom(v)
        CSTextView(requireContext()).let {
            it.layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
            // TextView's float textSize is in sp, so the default is 14 sp.
            it.textSize = textSize
            if (textColor == 0x00000000) {
                it.setTextColor(rcolor(R.color.grey_8d8b93))
            } else {
                it.setTextColor(textColor)
            }
            it.text = msg ?: ""
            // The scroll bar and ScrollingMovementMethod together let a long message scroll by
            // touch inside the text view.
            if(isNeedScroll){
                it.isVerticalScrollBarEnabled = true
                it.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                it.scrollBarFadeDuration = 500
                it.movementMethod = ScrollingMovementMethod.getInstance()
            }
            // A null or empty message hides the view with GONE so it takes no space, though it is
            // still added to the layout.
            it.visibility = if (TextUtils.isEmpty(msg)) View.GONE else View.VISIBLE
            if (isNeedCenter) {
                it.gravity = Gravity.CENTER
            } else {
                it.gravity = Gravity.START
            }
            v.addView(it, it.layoutParams)
        }
    }

    override fun clickEventLeft() {
        // The dismiss comes before the listener call, but the listener still receives this dialog
        // as its first argument.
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
