/*
 * Turns a membership card's per-weekday lists of allowed time strings into styled text rows for
 * display. obtainList pairs a bold weekday label with that day's entries, which formatTxtLayout
 * joins with full-width semicolons in grey and wraps once after the second entry. A Context is
 * needed on each call to resolve colors and convert sp to pixels. Being Parcelable, an instance
 * can travel between Android components in a Bundle or Intent.
 */
package com.dorritix.gym.bean.porder

import android.content.Context
import android.graphics.Typeface
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import kotlinx.parcelize.Parcelize

@Parcelize
data class MshipCardAllowTimeEle(
    var Monday: MutableList<String>? = null,
    var Tuesday: MutableList<String>? = null,
    var Wednesday: MutableList<String>? = null,
    var Thursday: MutableList<String>? = null,
    var Friday: MutableList<String>? = null,
    var Saturday: MutableList<String>? = null,
    var Sunday: MutableList<String>? = null
) : Parcelable {

    /**
     * Label style: 13sp converted to pixels because AbsoluteSizeSpan takes pixels here, black and
     * bold over the whole string; a null target yields an empty styled string.
     */
    private fun styleEleLeft(c: Context, target: String?): CharSequence {
        return SpannableString(target ?: "")
            .apply {
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 13f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.color_black, null)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
    }

    /**
     * Entry style: same 13sp size as the label but grey and not bold, so times read as secondary
     * to the day.
     */
    private fun styleEleCont(c: Context, target: String?): CharSequence {
        return SpannableString(target ?: "")
            .apply {
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 13f)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.grey_515151, null)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
    }

    // Line break after the second entry; a trailing line break is dropped
    private fun formatTxtLayout(c: Context, target: MutableList<String>?): CharSequence {
        target?.let {
            if (it.isNotEmpty()) {
                // Only one line break is ever added. Three entries give "a；b；\nc；"; two entries
                // give "a；b；\n", which the later check trims to "a；b；". A null or empty list falls
                // through and returns "".
                return SpannableStringBuilder().also { ssb ->
                    var index = 0
                    it.forEach { txt ->
                        index++
                        ssb.append(styleEleCont(c, txt + "；"))
                        if (index == 2) {
                            ssb.append("\n")
                        }
                    }
                    // Because only one newline exists, indexOf finds it, and it is removed only
                    // when nothing follows it.
                    if (ssb.indexOf("\n") == ssb.length - 1) {
                        ssb.delete(ssb.length - 1, ssb.length)
                    }
                }
            }
        }
        return ""
    }

    /**
     * Always returns seven rows, Monday to Sunday; a day with no entries keeps its label with an
     * empty right side.
     */
    fun obtainList(c: Context) : ArrayList<Pair<CharSequence, CharSequence>> {
        return arrayListOf(
            Pair( styleEleLeft(c, "周一："), if (Monday.isNullOrEmpty()) "" else formatTxtLayout(c, Monday)),
            Pair( styleEleLeft(c, "周二："), if (Tuesday.isNullOrEmpty()) "" else formatTxtLayout(c, Tuesday)),
            Pair( styleEleLeft(c, "周三："), if (Wednesday.isNullOrEmpty()) "" else formatTxtLayout(c, Wednesday)),
            Pair( styleEleLeft(c, "周四："), if (Thursday.isNullOrEmpty()) "" else formatTxtLayout(c, Thursday)),
            Pair( styleEleLeft(c, "周五："), if (Friday.isNullOrEmpty()) "" else formatTxtLayout(c, Friday)),
            Pair( styleEleLeft(c, "周六："), if (Saturday.isNullOrEmpty()) "" else formatTxtLayout(c, Saturday)),
            Pair( styleEleLeft(c, "周日："), if (Sunday.isNullOrEmpty()) "" else formatTxtLayout(c, Sunday)),
        )
    }
}
