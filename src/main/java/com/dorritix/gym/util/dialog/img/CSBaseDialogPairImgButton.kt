/*
 * A chainable builder for an image dialog with a title and two buttons, layered on the
 * image-dialog template. The setters only record values in private fields and return this, so they
 * must be called before show(); the base class's onViewCreated later reads those fields through
 * the overridden hooks. The title and content area are always visible and the right button always
 * shows. Button clicks are forwarded to whichever listener was passed to bleft or bright, and
 * subclasses still have to supply titleContentImg.
 */
package com.dorritix.gym.util.dialog.img

import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.callback.IDialogClickLeftBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener

/**
 * 图片的 对话框
 *
 */
abstract class CSBaseDialogPairImgButton: CSBaseDialogStandardImgWrapper() {

    private var title:CharSequence? = null
    private var btnLeftTxt:CharSequence? = null
    private var btnRightTxt:CharSequence? = null

    /**
     * A value of 0 or less keeps the layout's own height; a positive value is truncated and used
     * as pixels, so 120.7f becomes 120.
     */
    private var contentHeight: Float = 0F
    /**
     * A value of 0 means no background is set and no padding is added.
     */
    private var contentBgResId:Int = 0

    private var isCancel = true
    private var isShow = true

    private var isShowLeftButton = true

    protected var listenClickLeftBtn: IDialogClickLeftBtnListener? = null
    protected var listenClickRightBtn: IDialogClickRightBtnListener? = null

    fun title(c:CharSequence) : CSBaseDialogPairImgButton{
        this.title = c
        return this
    }

    /**
     * The listener may be null, in which case clicking the left button does nothing.
     */
    fun bleft(t:CharSequence,listener: IDialogClickLeftBtnListener? = null) : CSBaseDialogPairImgButton{
        this.btnLeftTxt = t
        listenClickLeftBtn = listener
        return this
    }

    /**
     * The default empty text makes the base class fall back to its confirm string.
     */
    fun bright(t:CharSequence="",listener: IDialogClickRightBtnListener? = null) : CSBaseDialogPairImgButton{
        this.btnRightTxt = t
        listenClickRightBtn = listener
        return this
    }

    fun contentBackgroud(resId:Int): CSBaseDialogPairImgButton{
        this.contentBgResId = resId
        return this
    }

    fun contentHeight(height:Float): CSBaseDialogPairImgButton{
        this.contentHeight = height
        return this
    }

    fun cancel(enable:Boolean): CSBaseDialogPairImgButton{
        isCancel = enable
        return this
    }

    fun hideLeftBtn(): CSBaseDialogPairImgButton{
        isShowLeftButton = false
        return this
    }

    fun isShow(isShow:Boolean): CSBaseDialogPairImgButton{
        this.isShow = isShow
        return this
    }

    /**
     * The base class sets isCancelable to the negation of this value, so cancel(true) leaves the
     * dialog cancelable.
     */
    override fun disableCancelable(): Boolean {
        return !isCancel
    }

    override fun isShowTitle(): Boolean {
        return true
    }

    override fun isShowContent(): Boolean {
        return true
    }

    /**
     * An empty title makes the base class show its default title string instead.
     */
    override fun titleContent(): CharSequence {
        return title ?: ""
    }

    override fun isShowLeftButton(): Boolean {
        return isShowLeftButton
    }

    override fun isShowRightButton(): Boolean  = true

    /** @return left button text and right button text*/
    override fun buttonContent(): Pair<CharSequence, CharSequence> {
        return Pair<CharSequence, CharSequence>(btnLeftTxt?:"", btnRightTxt?:"")
    }

    /** add-on content view*/
    override fun contentCustom(v: ConstraintLayout) {

        if(contentBgResId!=0){
            v.setBackgroundResource(contentBgResId)
            // The 10dp padding is added only together with the background.
            val p = CSSysUtil.dp2px(v.context, 10f)
            v.setPadding(p,p,p,p)
        }

        if(contentHeight > 0f ){
            val layoutParams = v.layoutParams
            layoutParams.height = contentHeight.toInt() //更改控件的高
            v.layoutParams = layoutParams
        }

    }

    override fun clickEventLeft() {
        // The listener receives this dialog and the left button view, with null as the third
        // argument.
        listenClickLeftBtn?.onClickLeft(this,vBtnLeft(),null)
    }

    override fun clickEventRight() {
        listenClickRightBtn?.onClickRight(this,vBtnRight(),null)
    }
}
