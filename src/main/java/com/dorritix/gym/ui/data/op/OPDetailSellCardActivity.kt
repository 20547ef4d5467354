/*
 * Displays a sales detail screen for one requested period: two currency header totals, a pie chart
 * with a legend that splits amounts by product type, and a ranked list of products by order count.
 * init wires every view against the still-empty pieData and rankData lists. It then reads the
 * ReqMainDataOpDetail that obtain put into the intent and asks the attached MainDataPresenter for
 * data. The presenter answers through onOpSellCard or onFailed. onOpSellCard refills both shared
 * lists and redraws the list, the chart and the legend, while a null result or a failure switches
 * the pie to its empty view.
 */
package com.dorritix.gym.ui.data.op

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.bean.CSTriple
import com.dorritix.gym.bean.data.MainDataOpPercentBlock
import com.dorritix.gym.bean.data.MainDataOpRankCard
import com.dorritix.gym.bean.data.MainDataOpSellCard
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.ui.data.MainDataPresenter
import com.dorritix.gym.ui.data.v.IDataOpSellCard
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSLeafPicChartLegendBlock
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.chart.CSBodyMeasureRoseLeafPieChart
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager
import kotlin.math.abs

/**
 * CSHome-MainData-OP-Detail-SellCard 会员卡详情页
 */

class OPDetailSellCardActivity : BaseMainDataChildOPDetail(), IDataOpSellCard {
    /**
     * Pie slices as label, percentage of the total (0–100) and color. The color starts at 0 and is
     * filled in later by resetPieColor.
     */
    private val pieData = arrayListOf<CSTriple<String, Double, Int>>()
    /**
     * Backing list of the rank adapter, shared by reference, so onOpSellCard mutates it in place
     * and then only needs notifyDataSetChanged.
     */
    private val rankData = arrayListOf<MainDataOpRankCard>()
    /**
     * Must be attached before opSellCard is called, since results come back through this
     * activity's IDataOpSellCard callbacks.
     */
    private val presenter = MainDataPresenter()

    /**
     * Configures static views, binds the chart, legend and list to their empty data, and then
     * starts the request; the adapters must exist before any result arrives.
     */
    override fun init() {
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).leftImage()
            ?.setOnClickListener { finish() }
        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).centerTitle()
            ?.setText(rstr(R.string.main_data_home_tab_opd_child_mshipcard_desc_title))
        // Both header values start at 0.0 so the labels show before data loads; onOpSellCard
        // rewrites them with the same label text and the real amounts.
        findViewById<CSTextView>(R.id.aodsl_header_val_left)
            .setText(
                styleHeaderValueSpan(
                    "${rstr(R.string.main_data_detail_op_sellcard_header_left)}(${rstr(
                        R.string.unit_cny_simple
                    )})", 0.0
                )
            )
        findViewById<CSTextView>(R.id.aodsl_header_val_end)
            .setText(
                styleHeaderValueSpan(
                    "${rstr(R.string.main_data_detail_op_sellcard_header_right)}(${rstr(
                        R.string.unit_cny_simple
                    )})", 0.0
                )
            )
        // The tip icon on the title's right element opens a single-button dialog with the
        // description text.
        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).rightEle()
            ?.setCompoundDrawables(
                null, null,
                rdr(R.mipmap.icon_main_data_op_detail_title_tip), null
            )
        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).rightEle()
            ?.setOnClickListener {
                CSDialogSingleBtnTip.with()
                    .title(
                        "${rstr(R.string.main_data_home_tab_opd_child_mshipcard_desc)}${rstr(R.string.btn_description)}"
                    )
                    .message(
                        rstr(R.string.final_tip_main_data_op_detail_desc1)
                    ).show(supportFragmentManager)
            }

        // The first draw uses the empty pieData; onOpSellCard calls setupPieChart and setupLegend
        // again once slices exist.
        setupPieChart(findViewById(R.id.aodr_pie_chart), pieData)
        setupLegend()
        setupContentList()

        (intent.getParcelableExtra<ReqMainDataOpDetail>("reqExtra"))!!.let { req ->
            findViewById<CSTextView>(R.id.block_data_detail_op_data_update_time)
                .setText(
                    SpannableString(
                        "${rstr(R.string.main_data_detail_op_data_update_time)}:${if (req.startTime == req.endTime)
                            req.startTime ?: ""
                        else "${req.startTime ?: ""}～${req.endTime ?: ""}"}"
                    )
                )
            // The extra is force-unwrapped, so callers must start this screen with the intent from
            // obtain. The update-time label above shows a single date when start and end match,
            // otherwise "start～end", with null parts printed as empty.
            loading()
            presenter.opSellCard(req)
        }
        // The empty view placed here is what togglePieState reveals when there is nothing to
        // chart.
        findViewById<FrameLayout>(R.id.aodr_pie_empty).addView(
            CSSysUtil.attachListEmptyView(this, height = 230F)
        )
    }

    /**
     * The legend works on a copy of pieData, so later changes to pieData only appear after this
     * method is called again.
     */
    private fun setupLegend() {
        pieData.run {
            toMutableList().run {
                // Orders legend entries by percentage, largest first, matching the descending
                // order onOpSellCard gives the pie.
                if (size > 1) {
                    sortByDescending { it.second }
                }
                // A left-aligned flow layout wraps legend entries onto several rows as space
                // requires.
                findViewById<RecyclerView>(R.id.aodr_legend).layoutManager =
                    FlowLayoutManager().setAlignment(Alignment.LEFT).apply {
                        setAutoMeasureEnabled(true)
                    }
                findViewById<RecyclerView>(R.id.aodr_legend).adapter = object :
                    UnicoRecyAdapter<CSTriple<String, Double, Int>>(
                        this@OPDetailSellCardActivity,
                        this,
                        R.layout.item_opdetail_leaf_pie_chart_legend
                    ) {
                    override fun convert(
                        holder: UnicoViewsHolder?,
                        item: CSTriple<String, Double, Int>?,
                        position: Int,
                        payloads: MutableList<Any>?
                    ) {
                        // Gives each legend entry a 20dp bottom gap; reassigning layoutParams
                        // applies the changed margin.
                        holder?.itemView?.let { v ->
                            (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { mgp ->
                                mgp.bottomMargin = CSSysUtil.dp2px(this@OPDetailSellCardActivity, 20F)
                            }
                            v.layoutParams = (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)
                        }
                        // The name comes from the triple's label, and the color swatch from its
                        // third component.
                        holder?.setTvTxt(R.id.item_opdetail_legend_name, item?.first ?: "")
                        (holder?.getView(R.id.item_opdetail_legend_block) as? CSLeafPicChartLegendBlock)?.setupColor(
                            item?.third
                        )
                    }
                }
            }
        }
    }

    private fun setupContentList() {
        findViewById<RecyclerView>(R.id.aodsc_content).layoutManager = LinearLayoutManager(this)
        // Bound to rankData itself, not a copy, so in-place edits show after notifyDataSetChanged.
        findViewById<RecyclerView>(R.id.aodsc_content).adapter =
            object : UnicoRecyListEmptyAdapter<MainDataOpRankCard>(
                this,
                rankData,
                R.layout.item_op_detail_sell_card_rank
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MainDataOpRankCard?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    holder?.itemView?.let { v ->
                        (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { mgp ->
                            mgp.bottomMargin = CSSysUtil.dp2px(context, 25F)
                        }
                        v.layoutParams = (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)
                    }
                    val rankIndex = holder?.getView(R.id.item_mdodsr_rank_index) as? CSTextView
                    val rankTop = holder?.getView(R.id.item_mdodsr_rank_top) as? CSImageView
                    val cardName = holder?.getView(R.id.item_mdodscr_card_name) as? CSTextView
                    val cardType = holder?.getView(R.id.item_mdodscr_card_type) as? CSTextView
                    val cardCount = holder?.getView(R.id.item_mdodscr_card_count) as? CSTextView

                    // The first three positions (0, 1, 2) show a medal image, and later positions
                    // show a numeric rank instead. For example, position 3 shows "4".
                    rankTop?.visibility = if (position <= 2) View.VISIBLE else View.GONE
                    rankIndex?.visibility = if (position > 2) View.VISIBLE else View.GONE

                    if (position <= 2) {
                        when (position) {
                            0 -> rankTop?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank1)
                            1 -> rankTop?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank2)
                            2 -> rankTop?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank3)
                        }
                    }
                    rankIndex?.setText(SpannableString("${position + 1}"))
                    cardName?.setText(SpannableString(item?.productName ?: ""))

                    // The count text is the formatted order number, a space and the unit string.
                    cardCount?.let {
                        "${CSSysUtil.formatNum(item?.orderNum ?: 0, groupingUsed = true)} ${rstr(R.string.unit_card)}".let { t ->
                            SpannableString(t).let { g0 ->
                                val ss = CSSysUtil.sp2px(context, 18F)
                                // Both spans end one character before the text's end, so only the
                                // final character keeps the default size and weight. Everything
                                // before it is drawn at 18sp and bold.
                                g0.setSpan(AbsoluteSizeSpan(ss), 0, g0.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                g0.setSpan(StyleSpan(Typeface.BOLD), 0, g0.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                cardCount.setText(g0)
                            }
                        }
                    }
                    cardType?.setText(item?.productTypeName ?: "")
                }

                // The view type comes from each item's flagEmpty field, so the placeholder row
                // added in onOpSellCard is told apart by its data, not its position.
                override fun itemViewType(position: Int): Int {
                    return list[position].flagEmpty
                }

                // Supplies the empty-state view for this list on a white background.
                override fun emptyView(c: Context): FrameLayout {
                    return CSSysUtil.attachListEmptyView(this@OPDetailSellCardActivity).apply {
                        setBackgroundColor(rcolor(R.color.color_white))
                    }
                }
            }
    }

    /**
     * Handles the presenter's result. A null result only switches the pie to empty and returns,
     * leaving the headers and the list as they were.
     */
    override fun onOpSellCard(b: MainDataOpSellCard?) {
        loadingHide()
        if (null == b) {
            togglePieState(
                true, findViewById(R.id.aodr_pie_chart), findViewById(R.id.aodr_pie_empty)
            )
            return
        }
        // A missing achievement or amount is shown as 0.0.
        findViewById<CSTextView>(R.id.aodsl_header_val_left).setText(
            styleHeaderValueSpan(
                "${rstr(R.string.main_data_detail_op_sellcard_header_left)}(${rstr(
                    R.string.unit_cny_simple
                )})", b.achievement?.firstAmount ?: 0.0
            )
        )
        findViewById<CSTextView>(R.id.aodsl_header_val_end).setText(
            styleHeaderValueSpan(
                "${rstr(R.string.main_data_detail_op_sellcard_header_right)}(${rstr(
                    R.string.unit_cny_simple
                )})", b.achievement?.repeatAmount ?: 0.0
            )
        )

        if (rankData.isNotEmpty()) {
            rankData.clear()
        }
        b.rankList?.let {
            rankData.addAll(it)
        }
        // An empty result is replaced with one placeholder item built with -1, so the list renders
        // an empty row instead of nothing.
        if (rankData.isEmpty()) {
            rankData.add(MainDataOpRankCard(-1))
        }
        findViewById<RecyclerView>(R.id.aodsc_content).adapter?.notifyDataSetChanged()

        if (pieData.isNotEmpty()) {
            pieData.clear()
        }
        // Copies the percentage list because calcOrderTypePercent removes matched blocks from
        // whatever list it is given.
        ArrayList(b.percentage ?: arrayListOf()).let { src ->
            var sum = 0.0
            src.forEach { sum += (it.amount ?: 0.0) }
            // The total is the signed sum of amounts, with null counted as 0. A total of zero or
            // less shows the empty pie and skips slice building, so no division by zero is
            // reached.
            val allEmpty = sum <= 0

            togglePieState(allEmpty, findViewById(R.id.aodr_pie_chart), findViewById(R.id.aodr_pie_empty))
            if (sum > 0) {
                ArrayList<CSTriple<String, Double, Int>>().run {
                    // an empty order type collects every block not claimed by the types before it
                    listOf(
                        Pair("1", R.string.main_data_detail_op_sellcard_card0),
                        Pair("2", R.string.main_data_detail_op_sellcard_card2),
                        Pair("3", R.string.main_data_detail_op_sellcard_card1),
                        Pair("4", R.string.main_data_detail_op_sellcard_card3),
                        Pair("", R.string.main_data_detail_op_receive_other)
                    ).forEach {
                        // Types are taken in order and each call strips its matches, so the final
                        // "" entry gathers only leftovers. Example: amounts type1=60, type2=30,
                        // type9=10 (sum 100) give 60, 30, 0, 0 and then 10 for "other". Zero
                        // slices are dropped.
                        calcOrderTypePercent(src, it.first, sum).let { per ->
                            if (per > 0.0f) add(CSTriple(rstr(it.second), per, 0))
                        }
                    }
                    // Slices are stored largest first before colors are assigned.
                    pieData.addAll(sortedByDescending { it.second })

                    resetPieColor(pieData, pieColorSellCard)

                    // Rebuilds both the chart and the legend, because the legend holds its own
                    // copy of pieData.
                    setupPieChart(findViewById(R.id.aodr_pie_chart), pieData)
                    setupLegend()
                }
            }
        }
    }

    /**
     * Returns the share, in percent of total, of the blocks matching orderType, where "" matches
     * every block. As a side effect it removes the blocks whose productTypeId equals orderType
     * from src.
     */
    private fun calcOrderTypePercent(
        src: ArrayList<MainDataOpPercentBlock>?, orderType: String, total: Double
    ): Double {
        ArrayList<MainDataOpPercentBlock>().run {
            src?.forEach {
                if (it.productTypeId == orderType || orderType == "") {
                    add(it)
                }
            }
            var v = 0.0
            // Each block's absolute amount is divided by total and scaled to 100. Example: an
            // amount of 30 with a total of 120 adds 25.0.
            forEach {
                v += ((abs(it.amount ?: 0.0) / total * 100))
            }

            // Keeps only the non-matching blocks in src, so later order types cannot count the
            // same block twice.
            src?.filter {
                it.productTypeId != orderType
            }?.let {
                src.clear()
                src.addAll(it)
            }

            return v
        }
    }

    /**
     * On failure, hides loading, shows the empty pie and toasts the error message; the headers and
     * the list keep their previous state.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        togglePieState(true, findViewById(R.id.aodr_pie_chart), findViewById(R.id.aodr_pie_empty))
        CSToast.t(this, e.message)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_op_detail_sell_card
    }

    companion object {
        /**
         * Builds the launch intent with the request under "reqExtra", the key init reads back.
         */
        fun obtain(c: Context, req: ReqMainDataOpDetail) =
            Intent(c, OPDetailSellCardActivity::class.java).putExtra("reqExtra", req)
    }
}
