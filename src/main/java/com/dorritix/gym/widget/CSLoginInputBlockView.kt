/*
 * Login form row built entirely in code: an edit text on the left, an end element on the right and
 * a 1dp grey line along the bottom. The init block reads every styled attribute and recycles the
 * array, then builds constraint layout params, styles both children and adds the three views. The
 * end element is one text view showing either a compound drawable or text, depending on the
 * configured type. Callers reach the inner views through inputView and endEleView.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

class CSLoginInputBlockView(c: Context, attr: AttributeSet? = null) : ConstraintLayout(c, attr){

    /**
     * Codes matched against the input type attribute; any unmatched value falls back to plain text
     * input.
     */
    private val INPUT_TYPE_TEXT = 0
    private val INPUT_TYPE_PHONE = 1
    private val INPUT_TYPE_NUNMBER = 2
    private val INPUT_TYPE_PWD = 3

    /**
     * End element modes; a value matching neither leaves the end element with no drawable and no
     * text.
     */
    private val TYPE_END_ELE_IMAGE = 0
    private val TYPE_END_ELE_TEXT = 1

    /**
     * 15sp converted to pixels with the current display metrics, so it follows the user's font
     * scale.
     */
    private val inputTxtSizeDef = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, c.resources.displayMetrics)

    private val vEditText = CSEditTextView(c)

    private val vEndEle = CSTextView(c)

    init {
        val typedArray = c.obtainStyledAttributes(attr, R.styleable.CSLoginInputBlockView )

        /** region - article - edit text  */
        val inputHint = typedArray.getString(R.styleable.CSLoginInputBlockView_cslibv_edit_text_input_hint) ?: ""
        val hintColor = typedArray.getColor(
            R.styleable.CSLoginInputBlockView_cslibv_edit_text_hint_color,
            (ContextCompat.getColor(
                c, R.color.grey_c6c6c6
            ))
        )
        val txtSize = typedArray.getDimension(
            R.styleable.CSLoginInputBlockView_cslibv_edit_text_text_size,
            inputTxtSizeDef
        )

        val textColor = typedArray.getColor(
            R.styleable.CSLoginInputBlockView_cslibv_edit_text_color,
            (ContextCompat.getColor(
                c, R.color.color_black
            ))
        )

        // The -1 default means no length filter is installed, since only positive lengths are
        // applied below.
        val inputMaxLength = typedArray.getInt(
            R.styleable.CSLoginInputBlockView_cslibv_edit_text_input_max_len,
            -1
        )

        val inputType = typedArray.getInt(
            R.styleable.CSLoginInputBlockView_cslibv_edit_text_input_type,
            INPUT_TYPE_TEXT
        )

        /** endregion - article - edit text */

        /** region - article - right part */
        val endElementType = typedArray.getInt(
            R.styleable.CSLoginInputBlockView_cslibv_right_ele_type,
            TYPE_END_ELE_IMAGE
        )

        /// 图片特有属性
        val endEleImg = typedArray.getDrawable(R.styleable.CSLoginInputBlockView_cslibv_right_ele_img)

        /// 文本特有属性
        val endEleTXT = typedArray.getString(R.styleable.CSLoginInputBlockView_cslibv_right_ele_text) ?: ""
        // Reads the same size attribute as the edit text, so both texts share one size setting.
        val endTxtSize = typedArray.getDimension(
            R.styleable.CSLoginInputBlockView_cslibv_edit_text_text_size,
            inputTxtSizeDef
        )
        val endTxtColor = typedArray.getColor(
            R.styleable.CSLoginInputBlockView_cslibv_right_ele_text_color,
            ContextCompat.getColor(c, R.color.colorPrimary)
        )

        val hideLine = typedArray.getBoolean(R.styleable.CSLoginInputBlockView_cslibv_hide_bottom_line, false)
        // Only applied in image mode; a text end element stays visible whatever this is.
        val showEndEle = typedArray.getBoolean(R.styleable.CSLoginInputBlockView_cslibv_show_right_ele, true)
        /** endregion - article - right part */

        typedArray.recycle()


        /** 整体布局 */
        vEditText.id = R.id.cslibv_input
        // Both ids must be set before lpInput is built, because endToStart copies vEndEle.id at
        // that moment.
        vEndEle.id = R.id.cslibv_end_ele

        val bottomLine = View(c)
        /** 输入框 */
        val lpInput = ConstraintLayout.LayoutParams(
            0, android.widget.LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            /// 布局相关约束
            startToStart = ConstraintSet.PARENT_ID
            topToTop = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
            // With zero width, the edit text stretches from the parent start to the end element's
            // start, minus the 10dp gap.
            endToStart = vEndEle.id
            rightMargin = CSSysUtil.dp2px(context, 10f)
            // The 1dp bottom margin matches barHeight, keeping the edit text above the bottom
            // line.
            bottomMargin = CSSysUtil.dp2px(context, 1f)
        }

        /** 尾部元素 */
        val lpRight = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            topToTop = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            bottomMargin = CSSysUtil.dp2px(context, 1f)
        }


        val barHeight = CSSysUtil.dp2px(context, 1f)
        val lpBar = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, barHeight).apply {
            startToStart = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
        }

        vEditText.layoutParams = lpInput
        vEndEle.layoutParams = lpRight
        bottomLine.layoutParams = lpBar
        bottomLine.setBackgroundColor(ContextCompat.getColor(c, R.color.grey_f4f4f4))
        bottomLine.visibility = if (hideLine) View.GONE else View.VISIBLE

        /** 输入框 - 操作 */
        vEditText.background = null
        vEditText.maxLines = 1

        /** 输入框 - 操作 */
        vEditText.gravity = Gravity.CENTER_VERTICAL


        /** 输入框 - 操作 */
        if (inputMaxLength > 0) {
            // Replaces any existing filters; a zero or negative length leaves the edit text
            // unlimited.
            vEditText.filters = arrayOf(
                InputFilter.LengthFilter(inputMaxLength)
            )
        }

        vEditText.hint = inputHint
        vEditText.setHintTextColor(hintColor)
        // getDimension already returned pixels, so the size is applied in px to avoid a second
        // scaling.
        vEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize)
        vEditText.setTextColor(textColor)
        // For example, attribute value 3 yields a password text field and 1 a phone keypad.
        vEditText.inputType = when (inputType) {
            INPUT_TYPE_PWD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            INPUT_TYPE_NUNMBER -> InputType.TYPE_CLASS_NUMBER
            INPUT_TYPE_PHONE -> InputType.TYPE_CLASS_PHONE
            else -> InputType.TYPE_CLASS_TEXT
        }

        if (endElementType == TYPE_END_ELE_IMAGE) {
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // intrinsic size first; a null image shows no drawable.
            endEleImg?.setBounds(0, 0, endEleImg.intrinsicWidth,  endEleImg.intrinsicHeight)
            vEndEle.setCompoundDrawables(null, null,  endEleImg, null)
            vEndEle.visibility = if (showEndEle) View.VISIBLE else View.GONE

        }else if(endElementType == TYPE_END_ELE_TEXT){
            vEndEle.text = endEleTXT
            vEndEle.setTextSize(TypedValue.COMPLEX_UNIT_PX, endTxtSize)
            vEndEle.setTextColor(endTxtColor)
        }

        vEndEle.gravity = Gravity.CENTER_VERTICAL

        // Children are added in this order, so the bottom line is drawn last, above the other two.
        addView(vEndEle, lpRight)
        addView(vEditText, lpInput)
        addView(bottomLine, lpBar)
    }


    /**
     * Returns the edit text created in init, the same instance on every call.
     */
    fun inputView(): CSEditTextView {
        return vEditText
    }

    /**
     * Returns the end element, whose content depends on the configured mode.
     */
    fun endEleView(): CSTextView {
        return vEndEle
    }
}
