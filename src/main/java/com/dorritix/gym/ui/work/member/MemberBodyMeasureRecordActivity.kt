/*
 * Shows a member's body measurement history as a paged list and a line chart, with four tabs
 * choosing which value the chart plots (weight, skeletal muscle, body fat rate, BMI). init wires
 * the presenter, the reusable request, the tabs, the list and the chart, then calls onRefresh to
 * ask for page 1. The presenter answers through onLoaded or onFailed. onLoaded appends rows to the
 * shared datas list, which both the adapter and the chart read. The chart reads datas in reverse
 * order, and the x-axis formatter maps each x position back to a datas index. The loaded flag
 * stops a tab selection from building the chart before the first response arrives.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.req.ReqMDBodyMeasureRecordList
import com.dorritix.gym.bean.work.userquer.BodyHistoryDataListBean
import com.dorritix.gym.ui.data.MainDataPresenter
import com.dorritix.gym.ui.web.GlobalWebActivity
import com.dorritix.gym.ui.work.mquery.bm.IUserBodyMeasureView
import com.dorritix.gym.util.CSCharTool
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSSpanTypeface
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.chart.UserBodyMeasureHistoryLineChartAxisRenderer
import com.dorritix.gym.widget.chart.UserBodyMeasureLineChartRenderer

import im.unicolas.trollbadgeview.tablayout.TabLayout

import kotlinx.android.synthetic.main.activity_user_body_measure_history.*

/**
 *@Description: 用户身体测量记录 - 列表
 */
class MemberBodyMeasureRecordActivity : BaseActivityWrapperStandard(), IUserBodyMeasureView, XRecyclerView.LoadingListener, TabLayout.OnTabSelectedListener {

    // Stays false until the first onLoaded. While it is false, onTabSelected skips lineChart,
    // because initTabs selects tab 0 before any data exists.
    private var loaded = false
    // onRefresh sets this to 1, onLoadMore increments it, and onFailed rolls it back when it is
    // above 1.
    private var page = 0
    private val presenter = MainDataPresenter()
    // A single request object is reused for every call. Store and member ids are set once in init,
    // and only pageNum changes per request.
    private val buffer = ReqMDBodyMeasureRecordList()
    private var memberInfo: MDBasicInfo? = null
    private var mode = 0//0-体重 1-骨骼肌 2-体脂率 3-BMI
    // The adapter holds this same list instance, so changes made in onLoaded appear after
    // notifyDataSetChanged. When nothing was loaded, it holds one placeholder row with flag_empty
    // set to -1.
    private var datas = arrayListOf<BodyHistoryDataListBean>()

    override fun init() {
        CSSysUtil.statusBarColor(this, Color.parseColor("#404250"), 0, false)
        presenter.attach(this)
        // If the extra is missing, memberInfo is null and both request ids become null.
        memberInfo = intent.getParcelableExtra("memberInfo")
        buffer.storeId = memberInfo?.mStoreId()
        buffer.memberId = memberInfo?.clubMemberId()
        findViewById<CSStandardBlockTitle>(R.id.op_member_sport_title).leftImage()?.setOnClickListener {
            finish()
        }
        initTabs()
        initBottomList()
        aubmh_line_chart.xAxis.isEnabled = true
        aubmh_line_chart.xAxis.setDrawLabels(true)
        aubmh_line_chart.setXAxisRenderer(UserBodyMeasureHistoryLineChartAxisRenderer(aubmh_line_chart))
        aubmh_line_chart.renderer = UserBodyMeasureLineChartRenderer(this, aubmh_line_chart, aubmh_line_chart.animator, aubmh_line_chart.viewPortHandler).apply {
            setOnlyDrawRingDot(true)
        }
        // The chart plots datas reversed, so x maps back to index size-1-x. For example, with 5
        // rows, x=0 shows the date of datas[4] and x=4 shows datas[0]. A negative index is clamped
        // to 0, and any exception, such as an index past the end, gives an empty label.
        aubmh_line_chart.xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return try {
                    var index = datas.size - 1 - value.toInt()
                    if (index < 0) index = 0
                    CSCharTool.formatNormalDateWithPattern("MM/dd", datas[index].measurementTime) ?: ""
                } catch (e: Exception) {
                    ""
                }
            }
        })
        onRefresh()
    }

    private fun initTabs() {
        aubmh_tab_layout.addTab(aubmh_tab_layout.newTab().setText("体重"))
        aubmh_tab_layout.addTab(aubmh_tab_layout.newTab().setText("骨骼肌"))
        aubmh_tab_layout.addTab(aubmh_tab_layout.newTab().setText("体脂率"))
        aubmh_tab_layout.addTab(aubmh_tab_layout.newTab().setText("BMI"))
        //设置文字选中和非选中颜色
        aubmh_tab_layout.setTabTextColors(Color.parseColor("#87899B"), Color.WHITE)
        for (i in 0 until aubmh_tab_layout.tabCount) {
            val tab = aubmh_tab_layout.getTabAt(i)
            //去掉标签默认背景
            val tabView = tab?.tabView
            tabView?.background = null
        }
        aubmh_tab_layout.addOnTabSelectedListener(this)
        onTabSelected(aubmh_tab_layout.getTabAt(0))
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    private fun initBottomList() {
        aubmh_recycle_list.setLoadingListener(this)
        aubmh_recycle_list.layoutManager = LinearLayoutManager(this)
        aubmh_recycle_list.isNestedScrollingEnabled = false
        // The adapter receives datas itself rather than a copy.
        aubmh_recycle_list.adapter = object : UnicoRecyListEmptyAdapter<BodyHistoryDataListBean>(this, datas, R.layout.item_user_body_measure_history_list) {

            override fun convert(holder: UnicoViewsHolder?, item: BodyHistoryDataListBean?, position: Int, payloads: MutableList<Any>?) {
                val tvDate = holder?.getView(R.id.item_user_body_measure_history_tv_date) as TextView?
                val tvW = holder?.getView(R.id.item_user_body_measure_history_tv0) as TextView?
                val tvM = holder?.getView(R.id.item_user_body_measure_history_tv1) as TextView?
                val tvF = holder?.getView(R.id.item_user_body_measure_history_tv2) as TextView?
                val tvB = holder?.getView(R.id.item_user_body_measure_history_tv3) as TextView?
                tvDate?.text = item?.measurementTime ?: ""
                // A missing value is formatted as 0.0 instead of being left blank.
                tvW?.text = style(CSSysUtil.formatNum(item?.weight ?: 0.0), "体重(kg)")
                tvM?.text = style(CSSysUtil.formatNum(item?.smm ?: 0.0), "骨骼肌(kg)")
                tvF?.text = style(CSSysUtil.formatNum(item?.bfmPercent ?: 0.0), "体脂率(%)")
                tvB?.text = style(CSSysUtil.formatNum(item?.bmi ?: 0.0), "BMI")
            }

            // Builds "value\nlabel" and applies the custom font span, 20sp and the given color,
            // only to the text before the newline, so just the number is styled.
            private fun style(sval: String, stip: String): SpannableString {
                val out = SpannableString(sval + "\n" + stip)
                out.setSpan(
                        CSSpanTypeface("", ResourcesCompat.getFont(context, R.font.font_daily_share_data), CSSysUtil.sp2px(this@MemberBodyMeasureRecordActivity, 20f), Color.parseColor("#BAA678")),
                        0, out.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return out
            }

            // Opens the record's web report, passing iotId as the testId query parameter.
            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: BodyHistoryDataListBean?, position: Int) {
                startActivity(GlobalWebActivity.obtain(this@MemberBodyMeasureRecordActivity, Constants.WEB_DOMAIN + "bodyTest/index.html?testId=${item?.iotId}"))
            }

            // flag_empty doubles as the view type: real rows use 0 and the placeholder uses -1.
            override fun itemViewType(position: Int): Int {
                return this.list[position].flag_empty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(this@MemberBodyMeasureRecordActivity)
            }
        }
    }

    //图标 - 对数据流进行第一次加载
    private fun lineChart() {
        // Works on a reversed copy so the list keeps its own order.
        val now = ArrayList(datas)
        now.reverse()
        val value = arrayListOf<Entry>()
        // Every row takes one x slot, including a non-zero flag_empty row. This keeps x aligned
        // with the formatter's size-1-x mapping.
        var index = 0
        now.forEach {
            if (it.flag_empty == 0) {
                // mode picks which field is plotted; a null value is plotted as 0.
                value.add(Entry(index++.toFloat(), when (mode) {
                    0 -> (it.weight ?: 0.0).toFloat()
                    1 -> (it.smm ?: 0.0).toFloat()
                    2 -> (it.bfmPercent ?: 0.0).toFloat()
                    3 -> (it.bmi ?: 0.0).toFloat()
                    else -> 0f
                }))
            } else {
                index++
            }
        }
        //设置图表信息
        var lColor = Color.parseColor("#FFCC00")
        var drawable = R.drawable.shape_gradient_body_measure_history_weight
        var unit = "单位kg"
        when(mode) {
            1 -> {
                lColor = Color.parseColor("#856BFC")
                drawable = R.drawable.shape_gradient_body_measure_history_mascle
            }
            2 -> {
                lColor = Color.parseColor("#FF9951")
                drawable = R.drawable.shape_gradient_body_measure_history_fat
                unit = ""
            }
            3 -> {
                lColor = Color.parseColor("#5F79FF")
                drawable = R.drawable.shape_gradient_body_measure_history_bmi
                unit = ""
            }
            else -> {}
        }
        aubmh_tv_unit.text = unit
        aubmh_line_chart.setData(value, lColor, drawable, "", lColor, true)
        // Scrolls toward the right end of the chart. With 10 rows the view starts at x=4; with
        // fewer than 6 rows the target is negative.
        aubmh_line_chart.moveViewToX((datas.size - 6).toFloat())
    }

    // After a later page, rebuilds the points of the existing first data set in place instead of
    // replacing the chart data. It returns early if the chart has no data set yet.
    private fun flateDataWithoutPageOne() {
        val chart = aubmh_line_chart ?: return
        val dataSetCount = chart.data?.dataSetCount ?: 0
        if (dataSetCount <= 0) return
        //按全部数据重新填充数据点
        val now = ArrayList(datas)
        now.reverse()
        // New pages are appended to datas, so once reversed they come first. All earlier points
        // shift right: after a 10-row page 2, the point at x=0 moves to x=10.
        val set = aubmh_line_chart.data.dataSets[0]
        set.clear()
        var index = 0
        now.forEach {
            if (it.flag_empty == 0) {
                set.addEntry(Entry(index++.toFloat(), when (mode) {
                    0 -> (it.weight ?: 0.0).toFloat()
                    1 -> (it.smm ?: 0.0).toFloat()
                    2 -> (it.bfmPercent ?: 0.0).toFloat()
                    3 -> (it.bmi ?: 0.0).toFloat()
                    else -> 0f
                }))
            } else {
                index++
            }
        }
        aubmh_line_chart.data.notifyDataChanged()
        aubmh_line_chart.notifyDataSetChanged()
        // Limits the visible range to 4 x units after the refill.
        aubmh_line_chart.setVisibleXRangeMaximum(4f)
        aubmh_line_chart.invalidate()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The tabs were added in the order that the mode values use, so the tab position doubles
        // as the mode.
        mode = tab?.position ?: 0
        if (loaded) lineChart()
    }

    override fun onLoadMore() {
        // Pre-increment: the request asks for the next page. onFailed undoes the increment if the
        // call fails.
        buffer.pageNum = ++page
        presenter.mdBodyMeasureRecord(buffer)
    }

    override fun onRefresh() {
        page = 1
        buffer.pageNum = 1
        presenter.mdBodyMeasureRecord(buffer)
    }

    override fun onLoaded(b: MutableList<BodyHistoryDataListBean>?) {
        loadingHide()
        actionRefreshCompleted(page, aubmh_recycle_list)
        // A first-page response replaces everything, including any earlier placeholder row.
        if (page == 1 && datas.isNotEmpty()) datas.clear()
        b?.let {
            datas.addAll(it)
        }
        if (datas.isNotEmpty()) {
            aubmh_recycle_list?.setNoMore(b?.size ?: 0)
            // The chart is built on the first load and on every first-page load. Later tab changes
            // rebuild it through onTabSelected, and later pages refill it below.
            if (!loaded || page == 1) lineChart()
            // Later pages refill the existing chart data set instead of rebuilding it through
            // lineChart.
            if (page > 1)
                flateDataWithoutPageOne()
        } else {
            // Reached only when no rows exist at all. The single placeholder drives the empty
            // view, and the chart is left untouched.
            datas.add(BodyHistoryDataListBean().apply {
                flag_empty = -1
            })
        }
        aubmh_recycle_list.adapter?.notifyDataSetChanged()
        // Set after any response, even an empty one, so later tab changes rebuild the chart.
        loaded = true
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, aubmh_recycle_list)
        // Rolls back the increment from onLoadMore so the next load more asks for the same page
        // again.
        if (page > 1) page--
    }

    override fun layoutResId(): Int = R.layout.activity_user_body_measure_history

    companion object {
        /**
         * The "memberInfo" key must match the one read in init. It is read with
         * getParcelableExtra, so MDBasicInfo travels as a Parcelable.
         */
        fun obtain(c: Context, memberInfo: MDBasicInfo?): Intent = Intent(c, MemberBodyMeasureRecordActivity::class.java).putExtra("memberInfo", memberInfo)
    }
}
