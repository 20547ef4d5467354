/*
 * Builds a standard dialog with a title, one row of two bold centred values split by a thin grey
 * divider, and a single confirm button. The base wrapper drives the layout through the overridden
 * hooks: it asks which parts to show, reads the title and button texts, and calls contentCustom to
 * fill the content area. Callers set texts and listeners through chained setters after with().
 * clickEventRight closes the dialog first and then notifies the listen callback, and any dismissal
 * reaches the whenDismiss callback.
 */
package com.dorritix.gym.util.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.annotation.NonNull
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.widget.CSTextView

class CSDialogMainHomeDataDetail : CSBaseDialogStandardWrapper() {

    private var title: CharSequence? = null
    private var contLeft: CharSequence? = null
    private var contRight: CharSequence? = null

    private var btnTxt: CharSequence? = null

    private var listenClickRightBtn: IDialogClickRightBtnListener? = null
    private var listenDismiss: IDialogDismissListener? = null

    companion object {
        fun with(): CSDialogMainHomeDataDetail = CSDialogMainHomeDataDetail()
    }

    /**
     * Defaults to true and only disableCancel turns it off; disableCancelable reports the inverse,
     * so after disableCancel() it returns true.
     */
    private var isNeedCancelable = true

    override fun isShowContent(): Boolean = true
    override fun isShowRightButton(): Boolean = true
    override fun disableCancelable(): Boolean = !this.isNeedCancelable
    override fun isShowLeftButton(): Boolean = false
    override fun isShowTitle(): Boolean = true

    /**
     * A title that was never set is shown as an empty string.
     */
    override fun titleContent(): CharSequence = this.title ?: ""

    /**
     * The left text stays empty because the left button is hidden. The right text falls back to
     * R.string.btn_ok when btnTxt is null or empty, so btnTxt("") still shows the default, while
     * btnTxt("Save") gives ("", "Save").
     */
    override fun buttonContent(): Pair<CharSequence, CharSequence> {
        return Pair("", if (TextUtils.isEmpty(btnTxt)) rstr(R.string.btn_ok) else btnTxt ?: "")
    }

    override fun contentCustom(v: ConstraintLayout) {
        // A 1dp by 15dp divider is constrained to all four parent edges, so it sits in the centre
        // of the content area, between the two texts.
        val line = View(requireContext()).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                CSSysUtil.dp2px(requireContext(), 1F),
                CSSysUtil.dp2px(requireContext(), 15F)
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            setBackgroundColor(rcolor(R.color.grey_dbdbdb))

        }

        val contTvLeft = CSTextView(requireContext()).apply {
            id = R.id.csdmhdd_cont_tv_left
            // The two text views form a horizontal chain, each one's start or end pointing at the
            // other's id. With MATCH_CONSTRAINT widths they split the row width equally, so the
            // ids set here must match the ids used in the opposite view's constraints.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToStart = R.id.csdmhdd_cont_tv_right
            }
            textSize = 14F
            setTextColor(rcolor(R.color.color_black))
            text = this@CSDialogMainHomeDataDetail.contLeft ?: ""
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
        }

        val contTvRight = CSTextView(requireContext()).apply {
            id = R.id.csdmhdd_cont_tv_right
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToEnd = R.id.csdmhdd_cont_tv_left
            }
            textSize = 14F
            setTextColor(rcolor(R.color.color_black))
            text = this@CSDialogMainHomeDataDetail.contRight ?: ""
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
        }

        v.addView(contTvLeft, contTvLeft.layoutParams)
        v.addView(line, line.layoutParams)
        v.addView(contTvRight, contTvRight.layoutParams)
    }

    fun title(c: CharSequence): CSDialogMainHomeDataDetail {
        this.title = c
        return this
    }

    fun contRight(c: CharSequence): CSDialogMainHomeDataDetail {
        this.contRight = c
        return this
    }

    fun contLeft(c: CharSequence): CSDialogMainHomeDataDetail {
        this.contLeft = c
        return this
    }

    fun btnTxt(t: CharSequence): CSDialogMainHomeDataDetail {
        this.btnTxt = t
        return this
    }

    fun listen(listener: IDialogClickRightBtnListener): CSDialogMainHomeDataDetail {
        this.listenClickRightBtn = listener
        return this
    }

    fun disableCancel(): CSDialogMainHomeDataDetail {
        this.isNeedCancelable = false
        return this
    }

    fun whenDismiss(listener: IDialogDismissListener): CSDialogMainHomeDataDetail {
        this.listenDismiss = listener
        return this
    }

    override fun clickEventRight() {
        this.dismiss()
        // Because dismiss runs first, the callback receives a dialog that is already closing,
        // together with the right button view and no extra data.
        if (null != this.listenClickRightBtn) this.listenClickRightBtn?.onClickRight(this, vBtnRight(), null)
    }

    override fun onDismiss(@NonNull dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs for every close, including the dismiss in clickEventRight, so a caller using
        // both listen and whenDismiss gets both callbacks on a button press.
        if (null != this.listenDismiss) this.listenDismiss?.onIDismiss()
    }
}
