/*
 * Provides shared setup and helpers for the operation detail screens that extend it. initPre fills
 * three colour palettes. Callers pass a palette to resetPieColor, which sorts pie entries by value
 * and assigns colours by rank. setupPieChart then turns those entries into chart slices.
 * styleHeaderValueSpan builds the two-line header text, and togglePieState swaps the chart with
 * its empty view, while the extension forms at the end only delegate to these methods.
 */
package com.dorritix.gym.ui.data.op

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.CSTriple
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSSpanTypeface
import com.dorritix.gym.widget.chart.CSBodyMeasureRoseLeafPieChart

abstract class BaseMainDataChildOPDetail : BaseActivityWrapperStandard() {
    /**
     * After initPre the palettes hold five, five and seven colours. Until then they are empty, so
     * resetPieColor called earlier with a non-empty list assigns no colours.
     */
    val pieColorSellCard: ArrayList<Int> = arrayListOf()
    val pieColorRefund: ArrayList<Int> = arrayListOf()
    val pieColorOther: ArrayList<Int> = arrayListOf()
    override fun initPre() {
        super.initPre()

        // Clearing first keeps a repeated initPre call from appending a second copy of each
        // palette.
        if (pieColorSellCard.isNotEmpty()) {
            pieColorSellCard.clear()
        }
        if (pieColorOther.isNotEmpty()) {
            pieColorOther.clear()
        }
        if (pieColorRefund.isNotEmpty()) {
            pieColorRefund.clear()
        }
        pieColorSellCard.add(Color.parseColor("#2183F8"))
        pieColorSellCard.add(rcolor(R.color.orange_ffab20))
        pieColorSellCard.add(Color.parseColor("#4CC9C7"))
        pieColorSellCard.add(rcolor(R.color.colorPrimary))
        pieColorSellCard.add(rcolor(R.color.colorPrimaryAlphaP85))

        pieColorOther.add(Color.parseColor("#2183F8"))
        pieColorOther.add(rcolor(R.color.orange_ffab20))
        pieColorOther.add(Color.parseColor("#EC624F"))
        pieColorOther.add(Color.parseColor("#4CC9C7"))
        pieColorOther.add(rcolor(R.color.colorPrimary))

        pieColorRefund.add(Color.parseColor("#2183F8"))
        pieColorRefund.add(rcolor(R.color.orange_ffab20))
        pieColorRefund.add(rcolor(R.color.color_ff7c1d))
        pieColorRefund.add(rcolor(R.color.green_1cae74))
        pieColorRefund.add(rcolor(R.color.color_4cc9c7))
        pieColorRefund.add(rcolor(R.color.color_74DAFF))
        pieColorRefund.add(rcolor(R.color.orange_ea5a18))

        CSSysUtil.statusBarColor(this, rcolor(R.color.colorPrimary), isDarkFont = false)
    }

    /**
     * The header is split at the first newline. Text before it gets the muted colour at 12sp, the
     * newline and the formatted number after it get white at 24sp, and the font span covers all of
     * it. A top value that itself contains a newline would move that split into the label.
     */
    fun styleHeaderValueSpan(top: String = "${rstr(R.string.main_data_detail_op_detail_total)}(${rstr(R.string.unit_cny_simple)})",
                             btm: Double = 0.0): SpannableString {
        val string = SpannableString("${top}\n${CSSysUtil.formatNum(btm, grouping = true, stripTrailingZeros = true)}")
        val span1 = ForegroundColorSpan(rcolor(R.color.white_alpha_p60))
        string.setSpan(
            span1, 0,
            string.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        string.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)), 0,
            string.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val span2 = ForegroundColorSpan(rcolor(R.color.color_white))
        string.setSpan(
            span2, string.indexOf("\n"),
            string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        string.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(this, 24f)), string.indexOf("\n"),
            string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        string.setSpan(
            CSSpanTypeface(
                "",
                ResourcesCompat.getFont(this, R.font.font_din_medium)
            ), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return string
    }

    /**
     * Sorts entries by value, largest first, then gives entry i the colour ori[i]. Example: values
     * 3, 10, 5 become 10, 5, 3 and take the first three palette colours. When the palette has
     * fewer colours than there are entries, the sort still happens but every existing colour is
     * kept.
     */
    fun resetPieColor(src: ArrayList<CSTriple<String, Double, Int>>,
                      ori: ArrayList<Int>) {
        if (src.size > 1) {
            src.sortByDescending { it.second }
        }
        if (ori.size >= src.size) {
            src.forEachIndexed { index, cSTriple ->
                cSTriple.third = ori[index]
            }
        }
    }

    /**
     * The chart becomes INVISIBLE rather than GONE, so it keeps its layout space while the empty
     * view shows.
     */
    fun togglePieState(isEmpty: Boolean, pieView: CSBodyMeasureRoseLeafPieChart,
                       pieEmpty: View) {
        pieEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        pieView.visibility = if (isEmpty) View.INVISIBLE else View.VISIBLE
    }

    fun setupPieChart(pieView: CSBodyMeasureRoseLeafPieChart,
                      src: ArrayList<CSTriple<String, Double, Int>>) {
        // A null value becomes 0 and a null colour becomes 0 before the clamp below.
        val pieries = arrayListOf<CSBodyMeasureRoseLeafPieChart.PieceDataHolder>()
        src.forEach {
            pieries.add(CSBodyMeasureRoseLeafPieChart.PieceDataHolder(
                it.second?.toFloat() ?: 0f,
                it.third ?: 0
            ))
        }

        // Keep tiny slices visible on the chart
        pieries.forEach {
            // Example: values 0 and 0.5 both become 0.9 while 1.2 is unchanged; the clamp runs
            // after conversion and before setData.
            if (it.value <= 0.9f) {
                it.value = 0.9f
            }
        }

        pieView.setData(pieries)
    }

    // The detail screens call these helpers in receiver form as well.
    @JvmName("rstrOf")
    fun Int.rstr(): String = rstr(this)
    @JvmName("rcolorOf")
    fun Int.rcolor(): Int = rcolor(this)
    /**
     * The JvmName keeps this extension, which compiles to the same JVM signature as the member
     * styleHeaderValueSpan(String, Double), from clashing with it.
     */
    @JvmName("styleHeaderValueSpanOf")
    fun String.styleHeaderValueSpan(btm: Double): SpannableString = styleHeaderValueSpan(this, btm)
    @JvmName("resetPieColorOf")
    fun ArrayList<CSTriple<String, Double, Int>>.resetPieColor(ori: ArrayList<Int>) = resetPieColor(this, ori)
    @JvmName("setupPieChartOf")
    fun CSBodyMeasureRoseLeafPieChart.setupPieChart(src: ArrayList<CSTriple<String, Double, Int>>) =
        setupPieChart(this, src)
}
