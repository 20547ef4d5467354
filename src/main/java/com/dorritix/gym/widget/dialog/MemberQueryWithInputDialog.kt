/*
 * Shows a dialog with a title, one text input, a close button and a submit button that passes the
 * trimmed input to an IDialogWithInputListener. Callers build it with with() and configure it with
 * chained methods (ofAlias, ofRemark, ofTags, listen, clear, disableEmoji) that only write fields.
 * They then call show(fm), and onViewCreated reads those fields to set up the views, so
 * configuration has to come first. On submit, blank input is rejected with a toast, and so is
 * input with emoji when emoji are disabled. Otherwise the listener gets the text and the dialog
 * closes, and onDismiss can clear the input and always tries to hide the keyboard.
 */
package com.dorritix.gym.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSTextView
import com.vdurmont.emoji.EmojiManager

class MemberQueryWithInputDialog : DialogFragment() {
    private var isDisabledEmoji = false
    private var isNeedClear = false
    private var etHint = ""
    private var etContent: String? = ""
    private var btnRightTxt = ""
    private var toastDisabledEmoji = ""
    /**
     * Used as the LengthFilter limit, so without an of* call the limit is zero characters.
     */
    private var maxInputLength = 0
    /**
     * Measured in dp. A value of 0 keeps the height set in the layout.
     */
    private var inputRegionHeight = 0
    /**
     * When null, the input keeps the background from its layout.
     */
    private var bgDraw: Drawable? = null
    private var listener: IDialogWithInputListener? = null
    /**
     * Typed as CharSequence so ofTags can pass a SpannableString with styled parts.
     */
    private var title: CharSequence? = null

    companion object {
        fun with(): MemberQueryWithInputDialog {
            return MemberQueryWithInputDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.AppDialogStandard
        )

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_member_query_with_input, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CSTextView>(R.id.dialog_mqwi_tv_title).text = title

        // Converts the stored dp value to pixels, because layout params take px.
        if (inputRegionHeight > 0) {
            requireView().findViewById<CSEditTextView>(R.id.dialog_mqwi_input).layoutParams =
                requireView().findViewById<CSEditTextView>(R.id.dialog_mqwi_input).layoutParams.apply {
                    height = CSSysUtil.dp2px(requireContext(), inputRegionHeight.toFloat())
                }
        }

        if (bgDraw != null) {
            requireView().findViewById<CSEditTextView>(R.id.dialog_mqwi_input).background = bgDraw
        }

        // Replaces the whole filter array, so any filters declared in the layout are dropped.
        requireView().findViewById<CSEditTextView>(R.id.dialog_mqwi_input).filters =
            arrayOf(InputFilter.LengthFilter(maxInputLength))
        requireView().findViewById<CSEditTextView>(R.id.dialog_mqwi_input).hint = etHint
        // A null or empty value leaves the field empty, so the hint shows.
        if (!TextUtils.isEmpty(etContent)) {
            requireView().findViewById<CSEditTextView>(R.id.dialog_mqwi_input).setText(etContent)
        }

        requireView().findViewById<CSTextView>(R.id.dialog_mqwi_btn_close).setOnClickListener {
            dismiss()
        }

        // ofRemark and ofTags never set btnRightTxt, so those dialogs get this default label.
        if (TextUtils.isEmpty(btnRightTxt)) {
            requireView().findViewById<CSTextView>(R.id.dialog_mqwi_btn_submit).text = "新增"
        } else {
            requireView().findViewById<CSTextView>(R.id.dialog_mqwi_btn_submit).text = btnRightTxt
        }
        requireView().findViewById<CSTextView>(R.id.dialog_mqwi_btn_submit).setOnClickListener {
            // Trimming means input of only spaces becomes empty and fails the check below.
            val v = requireView().findViewById<CSEditTextView>(R.id.dialog_mqwi_input).text?.toString()?.trim() ?: ""
            if (TextUtils.isEmpty(v)) {
                CSToast.t(requireContext(), "请补充内容")
                return@setOnClickListener
            }

            // Runs only after disableEmoji(), and uses EmojiManager to scan the trimmed text.
            if (isDisabledEmoji && EmojiManager.containsEmoji(v)) {
                CSToast.t(requireContext(), toastDisabledEmoji)
                return@setOnClickListener
            }

            // The listener receives the clicked submit button as its view, and the dialog closes
            // only after a successful submit.
            listener?.onDialogInput(it, v)
            dismiss()
        }
    }

    /**
     * Needs no context, so it can run before show(); the height is converted in onViewCreated.
     */
    fun ofAlias(existsAlias: String?): MemberQueryWithInputDialog {
        title = "设置会员备注"
        etHint = "备注最大限制5个字符~"
        btnRightTxt = "确认"
        maxInputLength = 5
        etContent = existsAlias
        // 100dp is converted to pixels in onViewCreated because layout height is in px.
        inputRegionHeight = 100
        // Each call creates a new ColorDrawable for the input background.
        bgDraw = ColorDrawable(Color.parseColor("#F8F9F9"))
        return this
    }

    /**
     * Leaves etContent unset, so the input starts empty, and keeps the default submit label.
     */
    fun ofRemark(): MemberQueryWithInputDialog {
        title = ("新增其他备注")
        etHint = "备注最大限制100个字符~"
        maxInputLength = 100
        inputRegionHeight = 100
        bgDraw = ColorDrawable(Color.parseColor("#F8F9F9"))
        return this
    }

    /**
     * Needs no context, so it can run before show().
     */
    fun ofTags(): MemberQueryWithInputDialog {
        // Both spans run from the newline to the end of the text. The second line becomes 12sp in
        // a light grey, while the first keeps the TextView's own style. The size comes from system
        // display metrics, so no context is needed.
        val spanTxt = "自定义标签\n自定义标签最大10个字符~"
        val ssb = SpannableString(spanTxt)
        ssb.setSpan(
            AbsoluteSizeSpan(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().displayMetrics).toInt()
            ),
            spanTxt.indexOf("\n"),
            ssb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val lightColor = Color.parseColor("#CBCBCB")
        ssb.setSpan(
            ForegroundColorSpan(lightColor),
            spanTxt.indexOf("\n"),
            ssb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        title = ssb
        etHint = "输入你的标签"
        maxInputLength = 10
        // At 50dp, the tag input is half the height used by ofAlias and ofRemark.
        inputRegionHeight = 50
        return this
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Reads the view before super.onDismiss, while it still exists.
        val input = requireView().findViewById<CSEditTextView>(R.id.dialog_mqwi_input)
        // Only when clear() was called, so the input is empty if this instance is shown again.
        if (isNeedClear) {
            input.setText("")
        }
        // Uses the input's window token to hide the soft keyboard it may have opened.
        val imm = input.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm?.isActive == true) {
            imm.hideSoftInputFromWindow(input.windowToken, 0)   //隐藏键盘
        }
        super.onDismiss(dialog)
    }

    fun listen(listener: IDialogWithInputListener): MemberQueryWithInputDialog {
        this.listener = listener
        return this
    }

    fun clear(): MemberQueryWithInputDialog {
        isNeedClear = true
        return this
    }

    /**
     * An empty toastTxt, including the default, falls back to the built-in message.
     */
    fun disableEmoji(toastTxt: String = ""): MemberQueryWithInputDialog {
        isDisabledEmoji = true
        toastDisabledEmoji = if (TextUtils.isEmpty(toastTxt)) {
            "暂不支持输入Emoji"
        } else {
            toastTxt
        }
        return this
    }

    /**
     * Uses a fixed tag, so the dialog can be found by this name in the FragmentManager.
     */
    fun show(fm: FragmentManager) {
        show(fm, "MemberQueryWithInputDialog")
    }

}
