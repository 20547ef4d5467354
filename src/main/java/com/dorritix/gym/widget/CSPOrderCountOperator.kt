/*
 * A ConstraintLayout stepper that shows a numeric count between a reduce and an increase image
 * button, and reports changes to an IPOrderCountChangeListener. init reads the step, bounds,
 * initial value and input type from styled attributes, then reSetup lays out the text, shows
 * customInit and binds the click handlers. The buttons add or subtract customStepSpan within
 * customValMin and customValMax. Tapping the number opens an input dialog whose result is clamped
 * to the same bounds. Each accepted change is read back through value() before the listener is
 * notified.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.dorritix.gym.R
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.callback.IPOrderCountChangeListener
import com.dorritix.gym.util.dialog.CSBaseDialogPairButton
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import java.util.Locale

class CSPOrderCountOperator(val c:Context
                            ,val attrs: AttributeSet? = null
): ConstraintLayout(c,attrs){

    /**
     * Set through setCountChangeListener; while null, changes still update the text but nobody is
     * notified.
     */
    private var listener : IPOrderCountChangeListener? = null
    private val defStepSpan = 1F
    private var defMinValue = 1F
    private var defMaxValue = 999F
    /**
     * Chosen from the integer attribute in init and read only when the value dialog opens, to pick
     * its keyboard and key filter.
     */
    var targetInputType : InputType = InputType.UNKNOWN
    /**
     * When false, tapping the number does nothing, so only the buttons change it.
     */
    var isInputClickable : Boolean = true

    /**
     * Public so callers can change the step, bounds or start value; the click handlers read these
     * fields on every tap, but a new customInit is only shown after reSetup runs.
     */
    var customStepSpan = 0F
    var customValMin = 0F
    var customValMax = 0F
    var customInit = 0F

    private var tvValue : CSTextView ? = null
    private var btnReduce : CSImageView ? = null
    private var btnIncrease : CSImageView ? = null

    init {
        // indices into R.styleable.CSPOrderCountOperator
        val arrs = c.obtainStyledAttributes(attrs,R.styleable.CSPOrderCountOperator)
        // Attribute index 2 feeds the step, 4 the minimum, 3 the maximum and 0 the initial value;
        // missing attributes fall back to the defaults above, and the initial value falls back to
        // the step default.
        customStepSpan = arrs.getFloat(2,defStepSpan)
        customValMin = arrs.getFloat(4,defMinValue)
        customValMax = arrs.getFloat(3,defMaxValue)
        customInit = arrs.getFloat(0,defStepSpan)
        // -1 when unset, which maps to UNKNOWN below.
        val ty = arrs.getInt(1,-1)
        arrs.recycle()

        targetInputType = when(ty){
            0-> InputType.TEXT
            1-> InputType.INTEGER
            2-> InputType.DECIMAL
            else -> InputType.UNKNOWN
        }

        // Ids are set before reSetup because the text's constraints reference the button ids.
        tvValue = CSTextView(c).apply { id = R.id.cspoco_count }
        btnReduce = CSImageView(c).apply { id = R.id.cspoco_btn_reduce }
        btnIncrease = CSImageView(c).apply { id = R.id.cspoco_btn_increase }
        btnReduce?.apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                startToStart = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
        }
        btnIncrease?.apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                endToEnd = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
        }

         btnReduce?.setImageResource(R.drawable.selector_porder_count_operator_reduce)
         btnIncrease?.setImageResource(R.drawable.selector_porder_count_operator_increase)

        btnReduce?.setPadding(CSSysUtil.dp2px(c,3F),0,CSSysUtil.dp2px(c,3F),0)
        btnIncrease?.setPadding(CSSysUtil.dp2px(c,3F),0,CSSysUtil.dp2px(c,3F),0)
        // Runs before the children are added, so the text already has its layout params and
        // handlers when attached.
        reSetup()
        btnReduce?.apply { addView(this) }
        btnIncrease?.apply { addView(this) }
        tvValue?.apply { addView(this) }

    }


    fun setCountChangeListener(listener: IPOrderCountChangeListener){
        this.listener = listener
    }

    /**
     * Parses the shown text; a null view or text gives 0.
     */
    fun value() : Float {
        return  tvValue?.text?.toString()?.toFloat() ?: 0f
    }


    /**
     * Calling the instance like a function re-sends the current value to the listener without
     * changing it.
     */
    operator fun invoke(){
        listener?.onCountChange(value())
    }


    /**
     * Can be called again after editing the custom fields: it re-renders customInit, recomputes
     * both selected states and replaces the three click listeners.
     */
    fun reSetup(){
        btnIncrease?.isSelected = customInit < customValMax
        btnReduce?.isSelected = customInit > customValMin

        tvValue?.apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {

                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                startToEnd = R.id.cspoco_btn_reduce
                endToStart = R.id.cspoco_btn_increase
            }
        }

        tvValue?.minWidth = CSSysUtil.dp2px(c,35F)
        tvValue?.gravity = Gravity.CENTER
        tvValue?.setTextColor(ResourcesCompat.getColor(resources,R.color.grey_515151,null))
        tvValue?.textSize = 14F
        tvValue?.text = CSSysUtil.formatNum(customInit)

        // Selected states follow the would-be count before the bound check. With step 1, min 1 and
        // text 1, count becomes 0 and reduce is deselected; since 0 < 1, the text stays 1 and the
        // listener is not called.
        btnReduce?.setOnClickListener {
            val countStr = tvValue?.text?.toString() ?: "0"
            var count = countStr.toFloat()
            count -= customStepSpan
            btnReduce?.isSelected =  count > customValMin
            btnIncrease?.isSelected =  count < customValMax
            if(count < customValMin) return@setOnClickListener
            tvValue?.text = CSSysUtil.formatNum(count)
            listener?.onCountChange(value())
        }

        // With step 1, max 999 and text 998, count becomes 999 and increase is deselected because
        // 999 < 999 is false; 999 is not above the max, so it is shown and reported.
        btnIncrease?.setOnClickListener {
            val countStr = tvValue?.text?.toString() ?: "0"
            var count = countStr.toFloat()
            count += customStepSpan
            btnIncrease?.isSelected =  count < customValMax
            btnReduce?.isSelected =  count > customValMin
            if(count > customValMax) return@setOnClickListener
            tvValue?.text = CSSysUtil.formatNum(count)
            listener?.onCountChange(value())
        }

        tvValue?.setOnClickListener {
            if(!isInputClickable) return@setOnClickListener
            CSLogger.e(this@CSPOrderCountOperator,"targetInputType: $targetInputType")
            val dialog = CSDialogStandard4Input.with()
                .disableTitle()
                .existContent(tvValue?.text ?: "")
                .hideLength()
                .hint(resources.getString(R.string.final_tip_input_hint))
                .inputHeight(CSSysUtil.dp2px(c,60F))

           // TEXT and UNKNOWN leave the dialog's default input settings.
           if(targetInputType != InputType.UNKNOWN){

               when(targetInputType){
                   //TEXT = 0, INTEGER = 1, DECIMAL = 2, UNKNOWN = -1
                   InputType.INTEGER -> {
                       dialog.inputType(android.text.InputType.TYPE_CLASS_NUMBER)
                       // Only the ten digits can be typed, so no sign or decimal point is
                       // accepted.
                       val kil = DigitsKeyListener.getInstance("0123456789")
                       dialog.inputKeyListener(kil)
                   }
                   InputType.DECIMAL -> {
                       dialog.inputType(android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL)
                       // No sign allowed; a decimal point is allowed.
                       val kil = DigitsKeyListener.getInstance(false, true)
                       dialog.inputKeyListener(kil)
                   }
                   else -> {}
               }
           }

            dialog.inputCenter()
                .bleft(resources.getString(R.string.btn_cancel))
                .bright(resources.getString(R.string.btn_confirm)){_,_,newContent ->
                    val newCount = try {
                        (newContent as String).toFloat()
                    }catch (e : Exception){
                        // Non-numeric input ends the callback, leaving the shown value and the
                        // listener untouched.
                        return@bright
                    }

                    // The value is reformatted through formatNum with 1 and parsed back; an
                    // unparseable result is treated as the maximum.
                    val formatNum = CSSysUtil.formatNum(newCount,1).toFloatOrNull() ?: customValMax
                    btnIncrease?.isSelected = formatNum < customValMax
                    btnReduce?.isSelected = formatNum > customValMin
                    // Out-of-range entries are clamped and a toast names the bound. With max 999,
                    // entering 1200 shows the formatted 999 and still reports it to the listener.
                    if(formatNum > customValMax){
                        tvValue?.text = CSSysUtil.formatNum(customValMax,1)
                        CSToast.t(context,String.format(Locale.getDefault(),resources.getString(R.string.porder_count_input_than_max),CSSysUtil.formatNum(customValMax,1)))
                    }else if(formatNum < customValMin){
                        tvValue?.text = CSSysUtil.formatNum(customValMin,1)
                        CSToast.t(context,String.format(Locale.getDefault(),resources.getString(R.string.porder_count_input_than_min),CSSysUtil.formatNum(customValMin,1)))
                    }else{
                        tvValue?.text = CSSysUtil.formatNum(formatNum,1)
                    }
                    listener?.onCountChange(value())
                }

            // The dialog is shown only when the context matches one of these types; otherwise the
            // tap opens nothing.
            when(context){
                is AppCompatActivity -> {
                    dialog.show((context as AppCompatActivity).supportFragmentManager)
                }

                is Fragment -> {
                    dialog.show((context as Fragment).childFragmentManager)
                }
            }

        }

    }


    /**
     * Replaces the text directly, with no bounds check, no selected-state update and no listener
     * call.
     */
    fun setValue(target : Float){
        tvValue?.text = CSSysUtil.formatNum(target,2,false)

    }

    fun btnReduce(): View? = btnReduce

    fun btnIncrease(): View? = btnIncrease

    /**
     * The declaration order differs from the attribute integers mapped in init; only the names
     * matter.
     */
    enum class InputType{
        UNKNOWN ,
        TEXT ,
        INTEGER ,
        DECIMAL
    }

}
