/*
 * The same builder as CSBaseDialogPairButton, built on CSBaseDialogStandardRightWrapper and
 * without the button countdown. The setters store values, and the hook overrides return them when
 * the wrapper's onViewCreated builds the view. Values set after that point are not applied to the
 * shown layout.
 */
package com.dorritix.gym.util.dialog

import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.callback.IDialogClickLeftBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener

abstract class CSBaseDialogPairRightButton :
    CSBaseDialogStandardRightWrapper() {
    /**
     * Invoked from clickEventLeft, which the wrapper attaches to the left button's click listener.
     */
    protected var listenClickLeftBtn: IDialogClickLeftBtnListener? = null

    protected var listenClickRightBtn: IDialogClickRightBtnListener? = null

    private var title: CharSequence? = null
    private var isCancel = true
    private var isShowLeftButton = true
    private var contentBgResId: Int = 0
    private var contentHeight:Float = 0f

    /**
     * Nothing is stored until the setters are called; buttonContent turns a null text into "".
     */
    private var btnLeftTxt: CharSequence? = null
    private var btnRightTxt: CharSequence? = null

    fun title(c: CharSequence): CSBaseDialogPairRightButton {
        this.title = c
        return this
    }

    fun bleft(
        t: CharSequence,
        listener: IDialogClickLeftBtnListener? = null
    ): CSBaseDialogPairRightButton {
        this.btnLeftTxt = t
        this.listenClickLeftBtn = listener
        return this
    }

    fun bright(
        t: CharSequence? = "",
        listener: IDialogClickRightBtnListener? = null
    ): CSBaseDialogPairRightButton {
        this.btnRightTxt = t
        this.listenClickRightBtn = listener
        return this
    }

    fun contentBackgroud(resId: Int): CSBaseDialogPairRightButton {
        this.contentBgResId = resId
        return this
    }

    fun contentHeight(height: Float): CSBaseDialogPairRightButton {
        this.contentHeight = height
        return this
    }

    fun cancel(enable: Boolean): CSBaseDialogPairRightButton {
        this.isCancel = enable
        return this
    }

    fun hideLeftBtn(): CSBaseDialogPairRightButton {
        this.isShowLeftButton = false
        return this
    }

    /**
     * With no listener, a tap does nothing, and this class does not dismiss the dialog.
     */
    override fun clickEventLeft() {
        this.listenClickLeftBtn?.onClickLeft(this, vBtnLeft(), null)
    }

    override fun clickEventRight() {
        this.listenClickRightBtn?.onClickRight(this, vBtnRight(), null)
    }

    override fun titleContent(): CharSequence {
        return this.title ?: ""
    }

    override fun buttonContent(): Pair<CharSequence, CharSequence> {
        // The wrapper treats "" as unset and shows btn_cancel or btn_confirm instead, so bright()
        // with its default "" shows the confirm label.
        return Pair<CharSequence, CharSequence>(this.btnLeftTxt ?: "", this.btnRightTxt ?: "")
    }

    /**
     * The wrapper sets the left button to GONE when this is false.
     */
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

    /**
     * The wrapper reads this once, in onViewCreated, to set isCancelable.
     */
    override fun disableCancelable(): Boolean {
        return !this.isCancel
    }

    /**
     * The wrapper calls this after setting the content container's visibility and before extend,
     * so extend can still override these changes.
     */
    override fun contentCustom(v: ConstraintLayout) {
        if (this.contentBgResId != 0){
            v.setBackgroundResource(this.contentBgResId)
            val padding = CSSysUtil.dp2px(v.context, 10f)
            v.setPadding(padding,padding,padding, padding)
        }
        if (this.contentHeight > 0f){
            val layoutParams = v.layoutParams
            layoutParams.height = this.contentHeight.toInt()
            v.layoutParams = layoutParams
        }
    }
}
