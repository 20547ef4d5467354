/*
 * Builds a pair-button dialog whose content is an optional message above a rounded input box with
 * a live character counter. The fluent setters only store values in private fields, and
 * contentCustom reads them while it builds the views in code, so they take effect only if set
 * before contentCustom runs. extend then shows or hides the title, focuses the input and loads any
 * existing text. The right button trims the input, refuses empty text with a toast, and otherwise
 * hands the text to the right listener and dismisses. The keyboard is requested visible on
 * creation and hidden on dismiss when the host is an AppCompatActivity.
 */
package com.dorritix.gym.util.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.KeyListener
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSTextView

class CSDialogStandard4Input : CSBaseDialogPairButton() {

    private var msg: CharSequence? = null
    private var inputHint: String = ""
    private var inputFilter: InputFilter? = null
    /**
     * Serves as both the LengthFilter cap and the counter's denominator, so the default shows
     * "0/1000".
     */
    private var inputMaxLength = 1000
    private var inputTxtColor: Int = 0
    private var inputTxtSize = 14f
    /**
     * 0 means no height was given, and contentCustom then substitutes 90dp.
     */
    private var inputContainerHeight: Int = 0
    private var isDisableTitle: Boolean = false
    /**
     * 0 means the EditText keeps its default input type.
     */
    private var inputType: Int = 0
    /* EditText raw inputType **/
    private var inputTypeRaw: Int = 0
    /* 不显示字数限制 **/
    private var isHiddenLengthLimit: Boolean = false
    /**
     * Defaults to an empty string rather than null, so extend always calls setText and moves the
     * cursor, even when existContent was never called.
     */
    private var inputExistContent: CharSequence? = ""
    private var isNeedInputCenter: Boolean = false
    private var inputKeyListener: KeyListener? = null

    companion object {
        fun with(): CSDialogStandard4Input {
            return CSDialogStandard4Input()
        }
    }

    fun message(msg: CharSequence): CSDialogStandard4Input {
        this.msg = msg
        return this
    }

    fun hint(hint: String): CSDialogStandard4Input {
        this.inputHint = hint
        return this
    }

    fun maxLength(length: Int): CSDialogStandard4Input {
        this.inputMaxLength = length
        return this
    }

    fun inputHeight(height: Int): CSDialogStandard4Input {
        this.inputContainerHeight = height
        return this
    }

    fun disableTitle(): CSDialogStandard4Input {
        this.isDisableTitle = true
        return this
    }

    fun inputType(type: Int): CSDialogStandard4Input {
        this.inputType = type
        return this
    }

    fun inputTypeRaw(type: Int): CSDialogStandard4Input {
        this.inputTypeRaw = type
        return this
    }

    fun inputFilter(inputFilter: InputFilter): CSDialogStandard4Input {
        this.inputFilter = inputFilter
        return this
    }

    fun hideLength(): CSDialogStandard4Input {
        this.isHiddenLengthLimit = true
        return this
    }

    fun existContent(content: CharSequence): CSDialogStandard4Input {
        this.inputExistContent = content
        return this
    }

    fun inputCenter(): CSDialogStandard4Input {
        this.isNeedInputCenter = true
        return this
    }

    fun inputKeyListener(listener: KeyListener): CSDialogStandard4Input {
        this.inputKeyListener = listener
        return this
    }

    @SuppressLint("SetTextI18n")
    override fun contentCustom(v: ConstraintLayout) {

        // The message and the input container constrain to each other's IDs, which forms a
        // vertical chain inside v. A null or empty message makes this view GONE.
        val vMsg = CSTextView(v.context).apply {
            id = R.id.csdsi_ele_msg
            val mLp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = R.id.csdsi_ele_input_container
                bottomMargin = CSSysUtil.dp2px(v.context, 15f)
            }
            layoutParams = mLp
            textSize = 14f
            setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.grey_8d8b93,
                    null
                )
            )
            setLineSpacing(CSSysUtil.dp2px(v.context, 5f).toFloat(), 1f)
            text = this@CSDialogStandard4Input.msg ?: ""
            visibility = if (TextUtils.isEmpty(this@CSDialogStandard4Input.msg)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        // 输入框容器默认高度
        if (inputContainerHeight == 0) {
            // The pixel value is written back into the field, so a later contentCustom call sees
            // it and not 0.
            inputContainerHeight = CSSysUtil.dp2px(v.context, 90f)
        }
        val rlContainer = ConstraintLayout(v.context).apply {
            id = R.id.csdsi_ele_input_container
            val iLp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                inputContainerHeight
            ).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = R.id.csdsi_ele_msg
            }
            layoutParams = iLp
            setBackgroundResource(R.drawable.shape_corner4_solid_f8f9f9)
            // The 10dp bottom padding is added only when the counter is shown, which leaves room
            // for it under the input.
            setPadding(
                CSSysUtil.dp2px(v.context, 10f),
                0,
                CSSysUtil.dp2px(v.context, 10f),
                if (isHiddenLengthLimit) {
                    0
                } else {
                    CSSysUtil.dp2px(v.context, 10f)
                }
            )
        }
        val mInput = CSEditTextView(v.context).apply {
            id = R.id.csdsi_ele_input
            val iLp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                if (!isHiddenLengthLimit) {
                    // The 15dp gap is the strip where the counter sits, since the counter is
                    // constrained below the input and above the container's bottom.
                    bottomMargin = CSSysUtil.dp2px(requireContext(), 15f)
                }
            }
            layoutParams = iLp
            textSize = 13f
            setHintTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.grey_8d8b93,
                    null
                )
            )
            setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color_black,
                    null
                )
            )
            background = null
            if (isNeedInputCenter) {
                gravity = Gravity.CENTER
            } else {
                gravity =
                    Gravity.TOP or Gravity.START
            }
            // The LengthFilter always comes first, so maxLength still applies alongside a custom
            // filter. Assigning this array replaces any filters the view already had.
            filters = if (inputFilter != null) {
                arrayOf(InputFilter.LengthFilter(inputMaxLength), inputFilter!!)
            } else {
                arrayOf(InputFilter.LengthFilter(inputMaxLength))
            }
            hint = inputHint
            // The qualified name is needed because inside apply the bare inputType would refer to
            // the EditText's own property.
            if (this@CSDialogStandard4Input.inputType != 0) {
                inputType = this@CSDialogStandard4Input.inputType
            }
            // Set after inputType because setInputType installs its own key listener, which would
            // replace this one.
            if (inputKeyListener != null) {
                keyListener = inputKeyListener
            }
            // setRawInputType changes only the type reported to the keyboard and keeps the key
            // listener set above, so it is applied last.
            if (inputTypeRaw != 0) {
                setRawInputType(inputTypeRaw)
            }
        }
        val vMaxLength = CSTextView(v.context).apply {
            id = R.id.csdsi_ele_input_length
            val iLp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = R.id.csdsi_ele_input
                topMargin = CSSysUtil.dp2px(v.context, 3f)
            }
            layoutParams = iLp
            setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.grey_8d8b93,
                    null
                )
            )
            textSize = 10f
            // The counter always starts at "0/max". Because the watcher below is attached to the
            // input, a later setText (including the preloaded content in extend) updates it.
            text = SpannableString("0/${inputMaxLength}")
        }

        // INVISIBLE rather than GONE keeps the counter in the layout while hiding it. The bottom
        // margin is reset so the input reaches the container's bottom.
        if (isHiddenLengthLimit) {
            vMaxLength.visibility = View.INVISIBLE
            val lp = mInput.layoutParams as ConstraintLayout.LayoutParams
            lp.bottomMargin = 0
            mInput.layoutParams = lp
        }

        /* VIEW 添加到视图上 **/
        with(mInput) {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The counter shows the current length over the cap, e.g. typing 5 characters
                    // with maxLength(200) shows "5/200". Null text counts as 0.
                    vMaxLength.text = SpannableString("${s?.length ?: 0}/${inputMaxLength}")
                }

            })
        }
        rlContainer.addView(mInput)
        rlContainer.addView(vMaxLength)

        v.addView(vMsg)
        v.addView(rlContainer)
    }

    override fun extend(v: View) {
        // The title is removed with GONE only when disableTitle was called.
        vTitle().visibility = if (isDisableTitle) View.GONE else View.VISIBLE
        val mInput = vContentContainer().findViewById<CSEditTextView>(R.id.csdsi_ele_input)
        mInput.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            inputExistContent?.let {
                setText(it)
                // Places the cursor after the preloaded text.
                setSelection(length())
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val ctx = context
        if (ctx is AppCompatActivity)
            // requireView() throws IllegalStateException if the fragment has no view at this
            // point.
            CSSysUtil.hideKeyboardViaFragment(ctx, requireView())
    }

    override fun clickEventLeft() {
        val input = vContentContainer().findViewById<CSEditTextView>(R.id.csdsi_ele_input)
        // The left listener gets the input view and null content whatever was typed, and the
        // dialog then closes.
        listenClickLeftBtn?.onClickLeft(this, input, null)
        dismiss()
    }

    override fun clickEventRight() {
        val input = vContentContainer().findViewById<CSEditTextView>(R.id.csdsi_ele_input)
        // For example, "  abc " becomes "abc", and whitespace-only input becomes empty and is
        // rejected.
        val content = input?.text?.trim()?.toString() ?: ""
        if (TextUtils.isEmpty(content)) {
            CSToast.t(input.context, resources.getString(R.string.toast_input_empty))
            // Returns without dismissing, so the dialog stays open for correction.
            return
        }
        listenClickRightBtn?.onClickRight(this, input, content)
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Asks the window to show the keyboard, which works together with requestFocus in extend.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }
}
