/*
 * Shows a detail screen that splits an operation report's "other" receipts into a pie chart with a
 * colored legend. init sets up the header, draws an empty chart and legend, reads the request from
 * the intent and asks the presenter for data. The presenter answers through onOpOther or onFailed.
 * onOpOther refills the shared datas list from the response percentages, grouped by order type id,
 * then redraws the chart and legend from that list. The empty view replaces the chart when the
 * response is null, the request fails, or the amounts sum to zero.
 */
package com.dorritix.gym.ui.data.op

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.view.ViewGroup

import androidx.core.view.isVisible

import com.dorritix.gym.R
import com.dorritix.gym.bean.CSTriple
import com.dorritix.gym.bean.data.MainDataOpOther
import com.dorritix.gym.bean.data.MainDataOpPercentBlockOther
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.ui.data.MainDataPresenter
import com.dorritix.gym.ui.data.v.IDataOpOther
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSLeafPicChartLegendBlock
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager

import kotlinx.android.synthetic.main.activity_op_detail_receive_other.*

import kotlin.math.abs

class OPDetailReceiveOtherActivity : BaseMainDataChildOPDetail(), IDataOpOther {

    private val presenter = MainDataPresenter()
    /**
     * Label, percentage and color-slot triples used by both the chart and the legend; the third
     * value is added as 0 and handed to resetPieColor afterwards.
     */
    private val datas = arrayListOf<CSTriple<String, Double, Int>>()

    companion object {

        // Stores the request under "reqExtra", the key init reads back with a non-null assertion,
        // so the screen should be started through this intent.
        fun obtain(c: Context, req: ReqMainDataOpDetail) = Intent(
            c,
            OPDetailReceiveOtherActivity::class.java
        ).putExtra("reqExtra", req)
    }

    override fun layoutResId() = R.layout.activity_op_detail_receive_other

    override fun init() {
        presenter.attach(this)
        block_main_data_op_header0_title.rightEle()?.isVisible = false
        block_main_data_op_header0_title.leftImage()?.setOnClickListener { finish() }

        block_main_data_op_header0_title.centerTitle()?.text =
            SpannableString("${rstr(R.string.main_data_home_tab_opd_child_other_desc)}${rstr(R.string.btn_detail)}")

        block_main_data_op_header0_total.text = styleHeaderValueSpan()

        setupPieChart(aodr_pie_chart, datas)
        setupLegend()

        intent.getParcelableExtra<ReqMainDataOpDetail>("reqExtra")!!.run {
            // Equal start and end times show a single value; otherwise it shows "start～end", with
            // null ends shown as empty text.
            block_data_detail_op_data_update_time.text = SpannableString("${rstr(R.string.main_data_detail_op_data_update_time)}:${
                if (startTime == endTime) startTime ?: "" else "${startTime ?: ""}～${endTime ?: ""}"
            }")

            loading()

            presenter.opOther(this)
        }
        aodr_pie_empty.addView(CSSysUtil.attachListEmptyView(this, marginTop = 230f))
    }

    private fun setupLegend() {
        // Sorts a copy, so datas keeps its own order; percentages 10, 60, 30 are listed as 60, 30,
        // 10.
        val renderedDataSet = ArrayList<CSTriple<String, Double, Int>>(datas).apply {
            if (size > 1) sortByDescending { it.second }
        }

        aodr_legend.layoutManager = FlowLayoutManager().setAlignment(Alignment.LEFT).apply {
            isAutoMeasureEnabled = true
        }
        aodr_legend.adapter = object : UnicoRecyAdapter<CSTriple<String, Double, Int>>(
            this,
            renderedDataSet,
            R.layout.item_opdetail_leaf_pie_chart_legend
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: CSTriple<String, Double, Int>?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                holder?.itemView?.run {
                    // The 20dp bottom gap is applied only when the item's layout params support
                    // margins.
                    layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        bottomMargin = CSSysUtil.dp2px(this@OPDetailReceiveOtherActivity, 20F)
                    }
                }
                holder?.setTvTxt(R.id.item_opdetail_legend_name, item?.first ?: "")
                (holder?.getView<CSLeafPicChartLegendBlock>(R.id.item_opdetail_legend_block))?.setupColor(
                    item?.third
                )
            }
        }
    }

    override fun onOpOther(b: MainDataOpOther?) {
        loadingHide()
        if (b == null) {
            togglePieState(
                true,
                aodr_pie_chart,
                aodr_pie_empty
            )
            return
        }
        block_main_data_op_header0_total.text = styleHeaderValueSpan(btm = (b.achievement ?: "0.0").toDouble())
        if (datas.isNotEmpty()) {
            datas.clear()
        }
        // Absolute values are summed so that negative amounts add slices instead of cancelling;
        // amounts -20 and 80 give a total of 100.
        var total = 0.0
        b.percentage?.forEach {
            total += abs(it.amount ?: 0.0)
        }
        total.let { t ->
            val isPieEmpty = total <= 0.0
            togglePieState(
                isPieEmpty,
                aodr_pie_chart,
                aodr_pie_empty
            )
            if (!isPieEmpty) {
                val data = arrayListOf<MainDataOpPercentBlockOther>().apply {
                    b.percentage?.let { addAll(it) }
                }
                val percentData = arrayListOf<CSTriple<String, Double, Int>>()
                // Order matters: each call removes the entries it matched from data, so the final
                // empty-id entry collects only leftovers. With id "5" at 30 and id "9" at 70,
                // total 100, shower gets 30 and other gets 70.
                listOf(
                    "5" to R.string.main_data_detail_op_receive_shower,
                    "3" to R.string.main_data_detail_op_receive_group_lesson,
                    "4" to R.string.main_data_detail_op_receive_locker,
                    "6" to R.string.main_data_detail_op_service_charge,
                    "7" to R.string.main_data_detail_op_receive_nomain_production,
                    "" to R.string.main_data_detail_op_receive_other,
                ).forEach { p ->
                    //Other always in last part.
                    val r = calcOrderTypePercent(data, p.first, t)
                    // Types with no matching amount give 0 and get no slice or legend row.
                    if (r > 0.0) percentData.add(
                        CSTriple(
                            rstr(p.second),
                            r,
                            0,
                        )
                    )
                }
                // Slices are sorted largest first before colors are assigned and the chart is
                // drawn.
                datas.addAll(percentData.sortedByDescending { it.second })
                resetPieColor(datas, pieColorOther)
                setupPieChart(aodr_pie_chart, datas)

                setupLegend()
            }
        }
    }

    private fun calcOrderTypePercent(
        src: ArrayList<MainDataOpPercentBlockOther>?,
        orderType: String,
        total: Double
    ): Double {
        // An empty orderType matches every entry still in src, which is how the "other" bucket
        // absorbs unknown ids.
        val match = ArrayList< MainDataOpPercentBlockOther>().apply {
            src?.forEach { p ->
                if (p.orderTypeId == orderType || orderType == "") add(p)
            }
        }
        var result = 0.0
        match.forEach {
            // Each matched amount becomes its share of total in percent; total is above zero here
            // because the caller checks it first.
            result += abs(it.amount ?: 0.0) / total * 100
        }
        // Rewrites src in place without the entries whose id equals orderType, so later calls do
        // not count them twice.
        val remaining = src?.filter { it.orderTypeId != orderType } ?: emptyList()
        src?.clear()
        src?.addAll(remaining)
        return result
    }

    /**
     * A failed request shows the empty chart state and a toast with the error message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        togglePieState(
            true,
            aodr_pie_chart,
            aodr_pie_empty
        )
        CSToast.t(this, e.message)
    }
}
