/*
 * A two-button dialog configured by chained setters that return this. The setters only store
 * values in private fields. The overridden hooks hand those values, plus the button listeners and
 * countdown settings, to the parent wrapper. None of this state is written to the saved-instance
 * Bundle, so a fragment re-created by the FragmentManager starts again from these defaults.
 */
package com.dorritix.gym.util.dialog

import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.callback.IDialogClickLeftBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener

abstract class CSBaseDialogPairButton :
    CSBaseDialogStandardWrapper() {
    /**
     * Protected so subclasses can call or replace the listener that clickEventLeft forwards to.
     */
    protected var listenClickLeftBtn: IDialogClickLeftBtnListener? = null

    protected var listenClickRightBtn: IDialogClickRightBtnListener? = null

    private var title: CharSequence? = null
    private var isCancel = true
    private var isShowLeftButton = true
    private var contentBgResId: Int = 0
    private var contentHeight:Float = 0f

    private var btnLeftTxt: CharSequence? = null
    private var btnRightTxt: CharSequence? = null
    private var buttonType : DialogButtonType = DialogButtonType.UNSET
    /**
     * Stored only together with buttonType, via buttonCountDown, and handed back unchanged by
     * buttonCountDownProperty.
     */
    private var countDownSeconds : Long = 0L

    fun title(c: CharSequence): CSBaseDialogPairButton {
        this.title = c
        return this
    }

    fun bleft(
        t: CharSequence,
        listener: IDialogClickLeftBtnListener? = null
    ): CSBaseDialogPairButton {
        this.btnLeftTxt = t
        this.listenClickLeftBtn = listener
        return this
    }

    /**
     * Calling bright() with no arguments stores "" and clears any earlier right listener.
     */
    fun bright(
        t: CharSequence? = "",
        listener: IDialogClickRightBtnListener? = null
    ): CSBaseDialogPairButton {
        this.btnRightTxt = t
        this.listenClickRightBtn = listener
        return this
    }

    fun contentBackgroud(resId: Int): CSBaseDialogPairButton {
        this.contentBgResId = resId
        return this
    }

    fun contentHeight(height: Float): CSBaseDialogPairButton {
        this.contentHeight = height
        return this
    }

    fun cancel(enable: Boolean): CSBaseDialogPairButton {
        this.isCancel = enable
        return this
    }

    /**
     * This class has no setter that shows the left button again once it is hidden.
     */
    fun hideLeftBtn(): CSBaseDialogPairButton {
        this.isShowLeftButton = false
        return this
    }

    fun buttonCountDown(type: DialogButtonType, seconds: Long): CSBaseDialogPairButton {
        this.buttonType = type
        this.countDownSeconds = seconds
        return this
    }

    override fun clickEventLeft() {
        // Does nothing when no listener was set; the third argument is always null here.
        this.listenClickLeftBtn?.onClickLeft(this, vBtnLeft(), null)
    }

    override fun clickEventRight() {
        this.listenClickRightBtn?.onClickRight(this, vBtnRight(), null)
    }

    override fun titleContent(): CharSequence {
        // A missing title becomes "", so the parent receives an empty string rather than null.
        return this.title ?: ""
    }

    override fun buttonContent(): Pair<CharSequence, CharSequence> {
        return Pair<CharSequence, CharSequence>(this.btnLeftTxt ?: "", this.btnRightTxt ?: "")
    }

    override fun isShowLeftButton(): Boolean {
        return this.isShowLeftButton
    }

    override fun isShowContent(): Boolean {
        return true
    }

    override fun isShowTitle(): Boolean {
        return true
    }

    override fun isShowRightButton(): Boolean {
        return true
    }

    override fun disableCancelable(): Boolean {
        // Inverted: cancel(false) makes this return true.
        return !this.isCancel
    }

    override fun buttonCountDownProperty(): Pair<DialogButtonType, Long> {
        return Pair<DialogButtonType, Long>(this.buttonType, this.countDownSeconds)
    }

    override fun contentCustom(v: ConstraintLayout) {
        // 0 means no background was set; the 10dp padding is added only together with a
        // background.
        if (this.contentBgResId != 0){
            v.setBackgroundResource(this.contentBgResId)
            val padding = CSSysUtil.dp2px(v.context, 10f)
            v.setPadding(padding,padding,padding, padding)
        }
        // The height is used as raw pixels and truncated, not converted from dp like the padding,
        // so 120.7f gives a 120 px container.
        if (this.contentHeight > 0f){
            val layoutParams = v.layoutParams
            layoutParams.height = this.contentHeight.toInt()
            v.layoutParams = layoutParams
        }
    }
}
