/*
 * Builds a dialog on CSBaseDialogPairImgButton with an image on top, an optionally scrolling text
 * message in the middle, and left and right buttons below. A caller creates it with with() and
 * chains option methods that each store one field and return the dialog. The overridden hooks
 * contentCustom, titleContentImg and the two click handlers read those fields when they run, so
 * options take effect only if set before then.
 */
package com.dorritix.gym.util.dialog.img

import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.widget.CSTextView

/**
 * 上方图片
 * 中间文本消息 带多行滚动
 * 下方 左右按钮
 */
class CSDialogImgStandard : CSBaseDialogPairImgButton() {

    /**
     * Set by clickDimiss; makes each button dismiss the dialog before its listener is called.
     */
    private var isClickDismiss = false
    private var isNeedCenter = false
    private var isNeedScroll = false
    /**
     * In sp, as TextView.textSize interprets it; stays 14 unless contentTxtSize changes it.
     */
    private var textSize = 14.0f
    /**
     * 0 means unset, so contentCustom falls back to grey_8d8b93 and 0 itself can't be used as a
     * color.
     */
    private var textColor: Int = 0
    private var msg: CharSequence? = null
    /**
     * Image resource returned by titleContentImg; stays 0 unless setIntImg is called.
     */
    private var src : Int = 0

    companion object {

        fun with(): CSDialogImgStandard {
            return CSDialogImgStandard()
        }
    }

    fun center(): CSDialogImgStandard {
        this.isNeedCenter = true
        return this
    }

    fun message(msg: CharSequence): CSDialogImgStandard {
        this.msg = msg
        return this
    }

    fun contentTxtSize(sizeSp: Float): CSDialogImgStandard {
        this.textSize = sizeSp
        return this
    }

    fun contentTxtColor(color: Int): CSDialogImgStandard {
        this.textColor = color
        return this
    }

    fun scroll(): CSDialogImgStandard {
        this.isNeedScroll = true
        return this
    }

    fun clickDimiss(): CSDialogImgStandard {
        this.isClickDismiss = true
        return this
    }

    /**
     * 传入上方图片
     */
    fun setIntImg(src : Int): CSDialogImgStandard {
        this.src = src
        return this
    }

    override fun contentCustom(v: ConstraintLayout) {
        super.contentCustom(v)
        val contentTV = CSTextView(requireContext())
        contentTV.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        contentTV.textSize = textSize
        contentTV.setTextColor(if (textColor == 0) rcolor(R.color.grey_8d8b93) else textColor)
        contentTV.text = msg ?: ""
        // The movement method lets the text scroll on touch, and the scrollbar settings draw a bar
        // inside the view that fades 500 ms after scrolling stops.
        if (isNeedScroll) {
            contentTV.isVerticalScrollBarEnabled = true
            contentTV.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            contentTV.setScrollBarFadeDuration(500)
            contentTV.movementMethod = ScrollingMovementMethod.getInstance()
        }
        // GONE when msg is null or empty, so no space is reserved for an absent message.
        contentTV.visibility = if (TextUtils.isEmpty(msg)) View.GONE else View.VISIBLE
        if (isNeedCenter) {
            contentTV.gravity = Gravity.CENTER
        } else {
            contentTV.gravity = Gravity.START
        }
        v.addView(contentTV, contentTV.layoutParams)
    }

    override fun titleContentImg(): Int {
        return src
    }

    /**
     * Both click handlers follow the same order: the optional dismiss comes first, then the
     * listener, which receives null as its third argument.
     */
    override fun clickEventLeft() {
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
