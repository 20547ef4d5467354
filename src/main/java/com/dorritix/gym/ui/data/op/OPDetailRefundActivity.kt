/*
 * Shows a refund breakdown screen: init reads the request passed in the intent, fills the header,
 * and asks MainDataPresenter for refund data, showing a loading state meanwhile. The reply arrives
 * in onOpRefund, which turns the percentage entries into one slice per order type, sorted largest
 * first. The slices go into datas, a list shared by the pie chart and the legend adapter, so it is
 * cleared and refilled before both are set up again. A null reply or onFailed shows the empty
 * chart view instead.
 */
package com.dorritix.gym.ui.data.op

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.bean.CSTriple
import com.dorritix.gym.bean.data.MainDataOpPercentBlockOther
import com.dorritix.gym.bean.data.MainDataOpRefund
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.ui.data.MainDataPresenter
import com.dorritix.gym.ui.data.v.IDataOpRefund
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSLeafPicChartLegendBlock
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.chart.CSBodyMeasureRoseLeafPieChart
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager

import kotlin.math.abs

/**
 * 退款概况
 */
class OPDetailRefundActivity : BaseMainDataChildOPDetail(), IDataOpRefund {

    companion object {
        /**
         * The request goes under the key "reqExtra"; init reads that key with !!, so starting this
         * screen without the extra throws.
         */
        fun obtain(c: Context, req: ReqMainDataOpDetail): Intent {
            return Intent(c, OPDetailRefundActivity::class.java).putExtra("reqExtra", req)
        }
    }

    /**
     * Each slice holds a label, a percentage of the refund total, and a color value; the chart and
     * the legend adapter share this same list.
     */
    private val datas = arrayListOf<CSTriple<String, Double, Int>>()

    private val presenter = MainDataPresenter()

    override fun layoutResId(): Int {
        return R.layout.activity_op_detail_refund
    }

    override fun init() {

        // The presenter is attached first because presenter.opRefund at the end of init sends its
        // reply back through this view's callbacks.
        presenter.attach(this)

        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).rightEle()?.apply {
            this.visibility = View.GONE
        }

        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).leftImage()?.apply {
            this.setOnClickListener { finish() }
        }

        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).centerTitle()?.apply {
            this.text = SpannableString(rstr(R.string.main_data_home_tab_opd_child_refund) + rstr(R.string.btn_detail))
        }

        findViewById<CSTextView>(R.id.block_main_data_op_header0_total).text = styleHeaderValueSpan()

        //图表
        val chart = findViewById<CSBodyMeasureRoseLeafPieChart>(R.id.aodr_pie_chart)
        // The chart is set up here while datas is still empty; onOpRefund fills it again once data
        // arrives.
        chart.setupPieChart(datas)

        //颜色说明
        setupLegend()

        val req = intent.getParcelableExtra<ReqMainDataOpDetail>("reqExtra")!!

        // If the start and end times are equal, only one time is shown; otherwise both are joined
        // with ～, and a null time becomes empty text.
        findViewById<CSTextView>(R.id.block_data_detail_op_data_update_time).text = SpannableString(
            rstr(R.string.main_data_detail_op_data_update_time) + ":" + if (req.startTime == req.endTime) req.startTime
                ?: "" else "${req.startTime ?: ""}～${req.endTime ?: ""}"
        )

        loading()
        presenter.opRefund(req)

        // An empty-list view 230 high sits inside the empty frame; togglePieState chooses whether
        // the chart or this frame is shown.
        findViewById<FrameLayout>(R.id.aodr_pie_empty).addView(CSSysUtil.attachListEmptyView(this, height = 230f))
    }

    private fun setupLegend() {

        val legend = findViewById<RecyclerView>(R.id.aodr_legend)
        val flow = FlowLayoutManager().setAlignment(Alignment.LEFT)
        flow.setAutoMeasureEnabled(true)

        legend.layoutManager = flow
        // A new adapter is built on every call, so calling setupLegend again after datas changes
        // redraws the legend.
        legend.adapter = object :
            UnicoRecyAdapter<CSTriple<String, Double, Int>>(this, datas, R.layout.item_opdetail_leaf_pie_chart_legend) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: CSTriple<String, Double, Int>?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                holder?.itemView?.apply {
                    val lp = this.layoutParams as? ViewGroup.MarginLayoutParams
                    lp?.apply {
                        // Each legend item gets a 20dp bottom margin, set again on every bind.
                        this.bottomMargin = CSSysUtil.dp2px(this@OPDetailRefundActivity, 20f)
                    }
                    this.layoutParams = lp
                }
                holder?.setTvTxt(R.id.item_opdetail_legend_name, item?.first ?: "")
                (holder?.getView<CSLeafPicChartLegendBlock>(R.id.item_opdetail_legend_block))?.setupColor(item?.third)
            }
        }
    }

    override fun onOpRefund(b: MainDataOpRefund?) {
        loadingHide()

        // A null result is treated like a failure: the empty chart is shown and the old slices
        // stay as they were.
        if (b == null) {
            findViewById<CSBodyMeasureRoseLeafPieChart>(R.id.aodr_pie_chart).let {
                findViewById<FrameLayout>(R.id.aodr_pie_empty).let { a ->
                    togglePieState(true, it, a)
                }
            }
            return
        }

        findViewById<CSTextView>(R.id.block_main_data_op_header0_total).apply {
            // The header shows the absolute value of achievement, so a negative refund amount
            // appears as positive.
            this.text = styleHeaderValueSpan(btm = abs(b.achievement ?: 0.0))
        }

        // Clearing first keeps a repeated response from adding slices on top of older ones.
        if (datas.isNotEmpty()) datas.clear()

        // The total uses absolute amounts; a total of zero, or an empty or null list, shows the
        // empty state and skips the slice calculation.
        val total = (b.percentage ?: arrayListOf()).sumOf { a -> abs(a.amount ?: 0.0) }

        findViewById<CSBodyMeasureRoseLeafPieChart>(R.id.aodr_pie_chart).let { a ->
            findViewById<FrameLayout>(R.id.aodr_pie_empty).let { e ->
                togglePieState(total <= 0.0, a, e)
            }
        }

        if (total > 0.0) {
            //有数据再去计算

            val temp = arrayListOf<CSTriple<String, Double, Int>>()
            // Order matters: each type takes its entries out of src, and the empty type comes last
            // so "other" gets whatever is left. Example: amounts 30 (type 1), -20 (type 2) and 50
            // (type 5) give a total of 100, so member is 30, coach is 20 and other is 50; types 8
            // to 11 come out as 0 and are skipped.
            val types = arrayOf(
                Pair("1", R.string.main_data_detail_op_refund_member),
                Pair("2", R.string.main_data_detail_op_refund_coach),
                Pair("8", R.string.main_data_detail_op_refund_packlsn),//课包
                Pair("9", R.string.main_data_detail_op_refund_valueCard),//储值卡
                Pair("10", R.string.main_data_detail_op_refund_deposit),//保证金
                Pair("11", R.string.main_data_detail_op_refund_swimlsn),//游泳课程
                Pair("", R.string.main_data_detail_op_refund_other)
            )

            // src is a copy, so the entries removed by calcOrderTypePercent are not taken out of
            // b.percentage.
            val src = arrayListOf(*(b.percentage ?: arrayListOf()).toTypedArray())

            for (t in types) {
                calcOrderTypePercent(src, t.first, total).apply {
                    if (this > 0.0) {
                        // The color value starts at 0; resetPieColor with pieColorRefund is
                        // applied to the whole list before the chart is drawn.
                        temp.add(CSTriple(rstr(t.second), this, 0))
                    }
                }
            }

            datas.addAll(temp.sortedByDescending { a -> a.second })
            datas.resetPieColor(pieColorRefund)
            findViewById<CSBodyMeasureRoseLeafPieChart>(R.id.aodr_pie_chart).setupPieChart(datas)
            setupLegend()
        }
    }

    private fun calcOrderTypePercent(
        src: ArrayList<MainDataOpPercentBlockOther>,
        orderType: String,
        total: Double
    ): Double {

        //已计算的类型从 src 中移除，避免后续类型重复计算；空类型统计剩余的全部数据

        //本类型的占比
        var percent = 0.0

        val includes = arrayListOf<MainDataOpPercentBlockOther>()

        for (d in src) {
            // An empty orderType matches every entry still left in src.
            if (d.orderTypeId == orderType || orderType == "") {
                includes.add(d)
            }
        }

        if (includes.isNotEmpty()) {

            for (i in includes) {
                // Each matched entry adds its absolute amount as a percentage of total; total is
                // above zero here because the caller checks it first.
                percent += abs(i.amount ?: 0.0) / total * 100
            }

            src.apply {
                // src is rebuilt in place, so the caller's list shrinks before the next type is
                // checked.
                val changeds = this.filter { a -> a.orderTypeId != orderType }
                //清除掉当前数据源 后返回
                if (this.isNotEmpty()) clear()
                addAll(changeds)
            }
        }

        // The result is 0.0 when nothing matched, and the caller then leaves that type out of the
        // chart.
        return percent
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        //显示空白图表
        findViewById<CSBodyMeasureRoseLeafPieChart>(R.id.aodr_pie_chart).let {
            findViewById<FrameLayout>(R.id.aodr_pie_empty).let { a ->
                togglePieState(true, it, a)
            }
        }
        // The throwable's message is shown in a toast; the failure code is not used here.
        CSToast.t(this, e.message)
    }
}
