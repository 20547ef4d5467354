/*
 * Shows a month-range picker as an overlay placed straight into the activity's content frame,
 * below the parent of an anchor view. The constructor builds the dimmed container, a mask for the
 * area above it and the inflated picker, and wires their clicks. Cancel, the backdrop and the mask
 * only dismiss. Confirm passes the selected range to the listener, then dismisses. Callers chain
 * with, data and listen, then call show, which closes the overlay instead if it is already
 * present.
 */
package com.dorritix.gym.util.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.callback.IMenuExpandSelectRangeDateCallback
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.calendar.CSCommonRangeMonthView
import com.dorritix.gym.widget.datepicker.CSDateUtils

class CSMenuExpandRangeSelectMonth(c:AppCompatActivity){
    private var rootContainer:FrameLayout ?=null
    private var root:ConstraintLayout?=null
    private var maskTop:FrameLayout?=null
    private var monthContainer: View ?=null
    /**
     * Zero in both timestamps means no preset range; show only fills the picker when at least one
     * is non-zero.
     */
    private var timestampStart:Long=0
    private var timestampEnd:Long=0

    private var listener: IMenuExpandSelectRangeDateCallback?=null

    init {
        rootContainer=c.window.decorView.findViewById<FrameLayout>(android.R.id.content)

        root= ConstraintLayout(c).apply { this.id=R.id.csmersm_container }
        maskTop= FrameLayout(c).apply { this.id=R.id.csmersm_extra0 }
        monthContainer= LayoutInflater.from(c).inflate(R.layout.dialog_expand_menu_range_select_month,root,false)
        val month= monthContainer?.findViewById<CSCommonRangeMonthView>(R.id.dialog_select_range_month_view)
        val cancel=monthContainer?.findViewById<CSTextView>(R.id.dialog_select_range_month_btn_cancel)
        val confirm=monthContainer?.findViewById<CSTextView>(R.id.dialog_select_range_month_btn_confirm)
        cancel?.setOnClickListener {
            dismiss()
        }
        confirm?.setOnClickListener {
            // If nothing is selected, both values stay 0 and the listener receives 0 and 0.
            var s=0L
            var e=0L
            val d=month?.selectedRange()
            if (!d.isNullOrEmpty()){
                s=d[0].timeInMillis
                // The last element ends the range, so a three-day list ends at its third entry,
                // while a single selected day gives an end equal to the start.
                e=if (d.size>1){
                     d[d.size-1].timeInMillis
                }else{
                    s
                }
            }
            listener?.onSelectedDate(month,s,e,null)
            dismiss()
        }
        root?.setOnClickListener {
            dismiss()
        }
        maskTop?.setOnClickListener {
            dismiss()
        }
    }

    companion object{

        fun with(c: AppCompatActivity): CSMenuExpandRangeSelectMonth {
            return CSMenuExpandRangeSelectMonth(c)
        }
    }

    fun dismiss(){
        try {
            // Each removal first checks for a parent, so calling dismiss again when nothing is
            // attached does nothing.
            if (monthContainer!=null&& monthContainer?.parent!=null){
                (monthContainer?.parent as? ViewGroup)?.removeView(monthContainer)
            }
            if (root!=null&&root?.parent!=null){
                (root?.parent as? ViewGroup)?.removeView(root)
            }
            // The mask is a separate child of the content frame, so it is looked up by id and
            // removed from there.
            val rt=rootContainer?.findViewById<FrameLayout>(R.id.csmersm_extra0)
            if (rt!=null){
                rootContainer?.removeView(rt)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    fun data(start:Long,end: Long =0):CSMenuExpandRangeSelectMonth{
        timestampStart=start
        timestampEnd=end
        return this
    }
    fun listen(listener: IMenuExpandSelectRangeDateCallback):CSMenuExpandRangeSelectMonth{
        this.listener=listener
        return this
    }

    fun show(target:View){
        // Finding the container's id in the content frame means the overlay is showing, so a
        // second show acts as a toggle.
        if (rootContainer?.findViewById<ConstraintLayout>(R.id.csmersm_container)==null){
            //位置
            try {
                val rel = target.parent as? View
                val location =  intArrayOf(0,0)
                rel?.getLocationOnScreen(location)
                // Takes the bottom of the anchor's parent on screen, less the status bar, so a
                // parent at y=300, 120 tall, with a 60 px bar gives 360.
                val topPositionY=location[1]+(rel?.measuredHeight ?: 0)-CSSysUtil.statusBarHeight(target.context)

                // With that 360 on a 2000 px display, the overlay is 1640 tall and fills the rest
                // of the screen.
                val height_m=target.context.resources.displayMetrics.heightPixels-topPositionY

                root?.layoutParams= FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height_m).apply {
                    topMargin=topPositionY
                }
                root?.setBackgroundColor(ResourcesCompat.getColor(target.context.resources,R.color.black_alpha_p55,null))

                root?.addView(monthContainer)
                // The mask covers exactly the strip above the overlay, so taps there also dismiss
                // it.
                maskTop?.layoutParams=FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,topPositionY)


                rootContainer?.addView(maskTop)
                rootContainer?.addView(root)

                //数据部分
                if (timestampStart!=0L||timestampEnd!=0L){
                    monthContainer?.findViewById<CSCommonRangeMonthView>(R.id.dialog_select_range_month_view)
                        ?.setupInitDateRange(CSDateUtils.format(timestampStart,"yyyy-MM-dd"),CSDateUtils.format(timestampEnd,"yyyy-MM-dd"))
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

        }else{
            dismiss()
        }
    }
}
