/*
 * A DialogFragment template for image dialogs, where subclasses fill in the content through hooks.
 * onCreate applies the dialog style, and onCreateView inflates a fixed layout. onViewCreated then
 * reads the abstract and open hooks in a fixed order to set cancelability, the image, the title,
 * the buttons and the content container. The view accessors call requireView, so they only work
 * while the fragment's view exists.
 */
package com.dorritix.gym.util.dialog.img

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.dorritix.gym.R
import com.dorritix.gym.util.dialog.CSBaseDialog
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

/**
 * 图片的 对话框
 */
abstract class CSBaseDialogStandardImgWrapper: CSBaseDialog() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it is in place before the dialog is built; the
        // first argument, 0, is STYLE_NORMAL.
        setStyle(0, R.style.AppDialogStandard)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_img_base_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isCancelable = !disableCancelable()

        vImg().setBackgroundResource(titleContentImg())


        vTitle().visibility = if (isShowTitle()) View.VISIBLE else View.GONE
        // An empty title falls back to a default string resource.
        vTitle().text = if (TextUtils.isEmpty(titleContent())) rstr(R.string.base_dialog_wrapper_def_title) else titleContent()
        extendTitle(vTitle())

        // The first value of the pair is the left button text and the second is the right button
        // text.
        val (left,right) = buttonContent()

        vBtnLeft().visibility = if(isShowLeftButton()) View.VISIBLE else View.GONE
        vBtnRight().visibility = if(isShowRightButton()) View.VISIBLE else View.GONE

        // Empty texts fall back to the cancel and confirm strings.
        vBtnLeft().text = if(!TextUtils.isEmpty(left)) left else rstr(R.string.btn_cancel)
        vBtnRight().text = if(!TextUtils.isEmpty(right)) right else rstr(R.string.btn_confirm)

        // The default click hooks do nothing, so a button does not dismiss the dialog unless a
        // subclass does so.
        vBtnLeft().setOnClickListener { clickEventLeft() }
        vBtnRight().setOnClickListener { clickEventRight() }

        vContentContainer().visibility = if (isShowContent()) View.VISIBLE else View.GONE

        // contentCustom runs even when the container has just been hidden.
        contentCustom(vContentContainer())

        // extend runs last, so it can override anything set above.
        extend(view)
    }

    /**
     * 展示
     */
    fun show(fm: FragmentManager) {
        // The tag is the runtime subclass's simple name.
        this.show(fm, javaClass.simpleName)
    }

    open fun clickEventLeft(){}
    open fun clickEventRight(){}
    open fun disableCancelable() = false
    open fun extendTitle(v: CSTextView) {}
    open fun extend(v: View) {}


    @DrawableRes abstract fun titleContentImg(): Int
    abstract fun isShowLeftButton(): Boolean
    abstract fun isShowRightButton(): Boolean
    abstract fun isShowTitle(): Boolean
    abstract fun isShowContent(): Boolean

    abstract fun titleContent(): CharSequence
    abstract fun contentCustom(v: ConstraintLayout)

    abstract fun buttonContent(): Pair<CharSequence, CharSequence>

    /**
     * Each accessor looks up its view by id on every call, and requireView throws if there is no
     * view.
     */
    open fun vTitle(): CSTextView = requireView().findViewById(R.id.dialog_base_title_img)
    open fun vImg(): CSImageView = requireView().findViewById(R.id.dialog_base_img)
    open fun vBtnLeft(): CSTextView = requireView().findViewById(R.id.dialog_base_button_left_img)
    open fun vBtnRight(): CSTextView = requireView().findViewById(R.id.dialog_base_button_right_img)
    open fun vContentContainer(): ConstraintLayout = requireView().findViewById(R.id.dialog_base_content_container_img)
}
