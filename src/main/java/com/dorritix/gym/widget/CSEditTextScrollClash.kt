/*
 * Touch listener that lets an EditText scroll its own overflowing text inside a scrolling parent:
 * it blocks parent interception while touched and releases it on ACTION_UP, returning false so the
 * EditText still handles the event.
 */
package com.dorritix.gym.widget

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * 处理 EditText 与外层滚动控件的滑动冲突
 */
class CSEditTextScrollClash(val src: EditText) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (null != v && v.id == src.id && canVerticalScroll(src)) {
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (MotionEvent.ACTION_UP == event?.action) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return false
    }

    private fun canVerticalScroll(v: EditText): Boolean {
        //滚动的距离
        val scrollY: Int = v.getScrollY()

        //控件内容的总高度与实际显示高度的差值
        val scrollRange: Int =
            v.getLayout().getHeight() - (v.getHeight() - v.getCompoundPaddingTop() - v.getCompoundPaddingBottom())

        // Zero range means the text fits exactly; e.g. range 200 with scrollY 0 gives 0 < 199, so
        // true.
        return if (scrollRange == 0) {
            false
        } else scrollY > 0 || scrollY < scrollRange - 1
    }
}
