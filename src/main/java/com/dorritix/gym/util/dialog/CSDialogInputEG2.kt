/*
 * Builds a text-input dialog on top of CSBaseDialogPairButton, where the builder methods only
 * store settings in fields that are read later while the views are built. contentCustom creates a
 * rounded container holding a header row, a CSEditTextView and a 1dp bottom line, and adds it to
 * the given layout. extend then hides or shows the title, focuses the input found by its id and
 * preloads any existing text. The right button trims the input and either shows a toast when it is
 * empty or passes the text to the right-button listener and dismisses. Dismissing notifies the
 * dismiss listener and hides the keyboard.
 */
package com.dorritix.gym.util.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.util.dialog.callback.IDialogInputEGExtendBlock
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSStandardRowBlock

class CSDialogInputEG2: CSBaseDialogPairButton() {
    companion object {
        fun with(): CSDialogInputEG2 {
            return CSDialogInputEG2()
        }
    }

    private var msg: CharSequence? = null
    private var inputTxtColor: Int = 0
    private var inputTxtSize: Float = 14f
    private var inputHint: String = ""
    /**
     * Applied as an InputFilter.LengthFilter in contentCustom, so it counts characters and
     * truncates typed or pasted text past the limit.
     */
    private var inputMaxLength: Int = 100
    /**
     * Zero means the edit text keeps its default input type, because contentCustom only applies a
     * non-zero value.
     */
    private var inputType = 0
    private var inputFilter: InputFilter? = null
    /**
     * Defaults to empty, and extend skips null or empty values, so nothing is preloaded unless
     * existContent is given a non-empty value.
     */
    private var inputExistContent: CharSequence? = ""

    private var extendBlockCallback : IDialogInputEGExtendBlock? = null
    /**
     * Stored in pixels; zero or negative is replaced in contentCustom by 84dp, and that pixel
     * value is written back to this field.
     */
    private var inputContainerHeight: Int = 0

    private var listenDismiss : IDialogDismissListener? = null

    private var isDisableTitle: Boolean = false

    /**
     * Each builder setter returns this for chaining and only records a value, so it has to be
     * called before the dialog builds its views to take effect.
     */
    fun hint(hint: String): CSDialogInputEG2 {
        this.inputHint = hint
        return this
    }

    fun maxLength(length: Int) : CSDialogInputEG2 {
        this.inputMaxLength = length
        return this
    }

    fun inputHeight(height: Int) : CSDialogInputEG2 {
        this.inputContainerHeight = height
        return this
    }

    fun disableTitle() : CSDialogInputEG2 {
        isDisableTitle = true
        return this
    }

    fun inputType(type: Int): CSDialogInputEG2 {
        this.inputType = type
        return this
    }

    fun inputFilter(inputFilter: InputFilter): CSDialogInputEG2 {
        this.inputFilter = inputFilter
        return this
    }

    fun existContent(content: CharSequence?): CSDialogInputEG2 {
        this.inputExistContent = content
        return this
    }

    fun extendBlock(call : IDialogInputEGExtendBlock) : CSDialogInputEG2 {
        this.extendBlockCallback = call
        return this
    }

    fun whenDismiss(listener: IDialogDismissListener): CSDialogInputEG2 {
        listenDismiss = listener
        return this
    }

    override fun contentCustom(v: ConstraintLayout) {
        val vInputContainer = ConstraintLayout(v.context).also {
            it.id = R.id.csdieg2_ele_input_container
            // For example, at a density of 2.0 an unset height becomes 168px, and a later rebuild
            // on the same instance reuses those 168px.
            if (inputContainerHeight <= 0) {
                inputContainerHeight = CSSysUtil.dp2px(v.context, 84f)
            }

            val lp = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, inputContainerHeight)
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            it.layoutParams = lp
            it.setBackgroundResource(R.drawable.shape_corner4_solid_f8f9f9)
            it.setPadding(CSSysUtil.dp2px(v.context, 10f), CSSysUtil.dp2px(v.context, 14f), CSSysUtil.dp2px(v.context, 16f), CSSysUtil.dp2px(v.context, 14f))
        }

        // 标题行
        val vBlockHeader = CSStandardRowBlock(v.context)
        vBlockHeader.id = R.id.csdieg2_ele_block
        val lpBlockHeader = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lpBlockHeader.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        // Header bottom to input top, together with input top to header bottom, links the two
        // views in a vertical chain between the container's top and bottom.
        lpBlockHeader.bottomToTop = R.id.csdieg2_ele_input
        vBlockHeader.layoutParams = lpBlockHeader
        vBlockHeader.margin(0, 0)
        vBlockHeader.eleStart()?.setTextColor(rcolor(R.color.grey_8d8b93))

        // 输入框
        val vInput = CSEditTextView(v.context)
        vInput.id = R.id.csdieg2_ele_input
        val lpInput = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lpInput.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        lpInput.topToBottom = R.id.csdieg2_ele_block
        lpInput.topMargin = CSSysUtil.dp2px(v.context, 12f)
        vInput.layoutParams = lpInput

        vInput.textSize = 13f

        vInput.setHintTextColor(ResourcesCompat.getColor(resources, R.color.grey_8d8b93, null))
        vInput.setTextColor(ResourcesCompat.getColor(resources, R.color.grey_515151, null))
        vInput.background = null

        vInput.gravity = Gravity.CENTER_VERTICAL
        vInput.setPadding(0, CSSysUtil.dp2px(v.context, 6f), 0, CSSysUtil.dp2px(v.context, 6f))

        // 拓展 filter
        vInput.filters = if (inputFilter != null) {
            // Filters run in array order, so the length limit is applied before the custom filter
            // sees the text.
            arrayOf(InputFilter.LengthFilter(inputMaxLength), inputFilter!!)
        } else {
            arrayOf<InputFilter>(InputFilter.LengthFilter(inputMaxLength))
        }
        vInput.hint = inputHint
        if (inputType != 0) {
            vInput.inputType = inputType
        }

        // 底部分割线
        val vLine = View(v.context)
        val lpLine2 = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CSSysUtil.dp2px(v.context, 1f))
        lpLine2.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        vLine.layoutParams = lpLine2
        vLine.setBackgroundColor(rcolor(R.color.grey_dbdbdb))

        // The callback gets the header and the input before they are added to the container, so
        // anything it changes is in place before the first layout.
        extendBlockCallback?.extend(vBlockHeader, vInput)

        vInputContainer.addView(vBlockHeader)
        vInputContainer.addView(vInput)
        vInputContainer.addView(vLine)
        v.addView(vInputContainer)


    }

    override fun extend(v: View) {
        val vTitle = vTitle()
        vTitle.visibility = if (isDisableTitle) View.GONE else View.VISIBLE

        // The safe cast gives null when the view is missing or is not a CSEditTextView, and every
        // use below is null-guarded.
        val vInput = vContentContainer().findViewById<View>(R.id.csdieg2_ele_input) as? CSEditTextView
        vInput?.let {
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
        }

        if (!inputExistContent.isNullOrEmpty()) {
            vInput?.setText(inputExistContent)
            // Moves the cursor to the end of the preloaded text; for example, a preloaded "abc"
            // puts it at index 3.
            vInput?.setSelection(vInput.length())
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        listenDismiss?.onIDismiss()

        // The keyboard is hidden only when the hosting context is an AppCompatActivity; otherwise
        // the dismiss listener still runs but this step is skipped.
        if (context is AppCompatActivity) {
            CSSysUtil.hideKeyboardViaFragment((context as AppCompatActivity), requireView())
        }
    }

    override fun clickEventLeft() {
        val vInput = vContentContainer().findViewById<CSEditTextView>(R.id.csdieg2_ele_input);
        // The left listener gets the input view but no text value, and the dialog is dismissed
        // whatever the listener does.
        listenClickLeftBtn?.onClickLeft(this, vInput, null)

        this.dismiss()
    }

    override fun clickEventRight() {
        val vInput = vContentContainer().findViewById<CSEditTextView>(R.id.csdieg2_ele_input);
        // Trimming comes before the empty check, so "  " becomes "" and is rejected, while " ab "
        // is passed on as "ab".
        val inputStr = vInput?.text?.trim()?.toString().orEmpty()
        if (TextUtils.isEmpty(inputStr)) {
            CSToast.t(vInput!!.context, resources.getString(R.string.toast_input_empty))
            // Returning before dismiss keeps the dialog open so the user can type something.
            return
        }

        listenClickRightBtn?.onClickRight(this, vInput, inputStr)

        this.dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Asks for the soft keyboard to be visible when the dialog window appears, which works
        // with the requestFocus in extend.
        val window = dialog?.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    override fun buttonContent(): Pair<CharSequence, CharSequence> {
        // Button labels in order: close first, then submit.
        return Pair(rstr(R.string.btn_close), rstr(R.string.btn_submit))
    }
}
