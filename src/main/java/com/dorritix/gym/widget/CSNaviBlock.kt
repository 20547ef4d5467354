/*
 * Builds a navigation item in code: an icon centred above a small text label inside a
 * ConstraintLayout. The icon, the label and the label colour come from styled attributes. The two
 * children are tied to each other vertically by their ids. Selection is passed down to both
 * children, so resources that depend on state change together.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

class CSNaviBlock(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    private lateinit var textView: CSTextView
    private lateinit var iconView: CSImageView


    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CSNaviBlock)

        // styleable indices: 0 = icon, 1 = text, 2 = text color
        val text = ta.getString(1) ?: ""
        val textColor = ta.getResourceId(2, R.color.grey_8d8b93)
        val iconId = ta.getResourceId(0, 0)

        ta.recycle()


        //text
        textView = CSTextView(context)
        textView.setId(R.id.csnb_txt)
        textView?.setLayoutParams(
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                this.startToStart = LayoutParams.PARENT_ID
                this.endToEnd = LayoutParams.PARENT_ID
                this.bottomToBottom = LayoutParams.PARENT_ID
                this.topToBottom = R.id.csnb_icon
                this.topMargin = CSSysUtil.dp2px(context, 5f)
            }
        )
        textView?.setTextColor(ResourcesCompat.getColorStateList(resources, textColor, null))
        textView?.setTextSize(9f)
        textView?.setText(text)

        //icon
        iconView = CSImageView(context)
        iconView.setId(R.id.csnb_icon)
        iconView?.setLayoutParams(
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                this.startToStart = LayoutParams.PARENT_ID
                this.endToEnd = LayoutParams.PARENT_ID
                this.topToTop = LayoutParams.PARENT_ID
                this.bottomToTop = R.id.csnb_txt
            }
        )

        if (iconId != 0) {
            try {
                iconView?.setImageResource(iconId)
            } catch (e: Exception) {
            }
        }

        addView(iconView)
        addView(textView)
    }


    /**
     * Forwards the flag to the label and the icon so their state-based colour and drawable switch
     * at the same time.
     */
    override fun setSelected(selected: Boolean) {
        textView?.setSelected(selected)
        iconView?.setSelected(selected)
    }

    /**
     * Replaces the label that was read from the XML attribute.
     */
    fun setText(txt: CharSequence) {
        textView?.setText(txt)
    }
}
