/*
 * Shows a store's operating overview: four summary cards and three two-column grids of money
 * figures, refreshed by pull-to-refresh or a new date range. initView resets the request and
 * refills the three cell lists, and it attaches the presenter. data() then builds the grids once
 * and asks for data. onRefresh sends the request to the presenter, which answers through
 * onOpOverview or onFailed. onOpOverview writes amounts into the shared cell lists by index and
 * rebinds the grids. The fragment's own state is the three cell lists, the request buffer and the
 * loaded flag.
 */
package com.dorritix.gym.ui.data.clubov

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.data.MainDataChildOpGridBean
import com.dorritix.gym.bean.data.MainDataOPRemoteDataBean
import com.dorritix.gym.bean.req.ReqMainDataOpOverview
import com.dorritix.gym.ui.data.BaseMainDataChildFragment
import com.dorritix.gym.ui.data.MainDataPresenter
import com.dorritix.gym.ui.data.op.OPDetailEnablePackActivity
import com.dorritix.gym.ui.data.op.OPDetailReceiveOtherActivity
import com.dorritix.gym.ui.data.op.OPDetailSellCardActivity
import com.dorritix.gym.ui.data.op.OPDetailSellLessonActivity
import com.dorritix.gym.ui.data.op.OPDetailSellValidCardActivity
import com.dorritix.gym.ui.data.v.IMainDataOpOverview
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSSpanTypeface
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

//门店经营概览
class MainDataChildClubOVFragment : BaseMainDataChildFragment(),
    IMainDataOpOverview,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Factory for the fragment; it sets an empty arguments bundle rather than leaving arguments
     * null.
     */
    companion object {
        fun instance() = MainDataChildClubOVFragment()
            .apply { arguments = Bundle.EMPTY }
    }

    /**
     * Cells of the first grid, which are the sales figures. The adapter holds this same list
     * instance, so onOpOverview changes values in place and then notifies the adapter instead of
     * replacing the list.
     */
    private val datas = arrayListOf<MainDataChildOpGridBean>()
    /**
     * Cells of the second grid. It takes the first three consumption entries.
     */
    private val datas1 = arrayListOf<MainDataChildOpGridBean>()
    /**
     * Cells of the third grid. It takes the last two consumption entries in reverse order.
     */
    private val datas2 = arrayListOf<MainDataChildOpGridBean>()

    /**
     * Set only when a result arrives in onOpOverview, even when that result is null. Until then,
     * every data() call builds the grids again and fetches again, so a failed load is retried.
     */
    private var isLoaded = false

    /**
     * Delivers overview results back to this fragment through IMainDataOpOverview once initView
     * has attached it.
     */
    private val presenter = MainDataPresenter()

    /**
     * The single request object shared by refreshes and detail screens. initView and
     * triggerSelectedDate change its date range in place, and every grid tap derives its detail
     * request from it.
     */
    val buffer = ReqMainDataOpOverview()

    override fun layoutResId(): Int {
        return R.layout.fragment_main_data_child_club_overview
    }

    /**
     * Runs on each view creation and must run before onRefresh, because the presenter is attached
     * and the request dates are set here.
     */
    override fun initView() {
        CSLogger.e("[${javaClass.simpleName}] initView")
        // The end element of the shared menu row is hidden on this screen. The eleEnd() safe call
        // means a missing element is skipped rather than failing.
        requireView().findViewById<CSStandardRowBlock>(R.id.fmdh_menu_container)
            .eleEnd()?.visibility = View.GONE
        presenter.attach(this)
        // Resets the store filter on every view creation. triggerSelectedStore does nothing, so
        // this value stays for the fragment's life.
        buffer.storeId = ""
        // Both ends of the range are formatted as day-only dates from the base class's selected
        // start and end. For example, a start at 09:30 on the 3rd of a month is sent as that day's
        // date, with no time.
        buffer.startTime = CSDateUtils.format(selectedDateStart, "yyyy-MM-dd")
        buffer.endTime = CSDateUtils.format(selectedDateEnd, "yyyy-MM-dd")
        // Emptied and filled again on every view creation so a recreated view does not keep cells
        // from a previous one. The cells are the operations screen's, in the order onOpOverview
        // writes them: the sales without their total, then the consumptions in two grids.
        if (datas.isNotEmpty()) datas.clear()
        if (datas1.isNotEmpty()) datas1.clear()
        if (datas2.isNotEmpty()) datas2.clear()
        // onOpOverview writes indexes 0 to 6, so this list must hold at least seven cells after
        // its first entry is dropped. The isNotEmpty check there does not guard against a shorter
        // list.
        datas.addAll(Constants.dataMainDataChildOpGrid(requireContext()).drop(1))
        val consume = Constants.dataMainDataChildOpGridConsume(requireContext())
        // With five consumption entries c0 to c4, datas1 becomes c0, c1, c2 and datas2 becomes c4,
        // c3. If fewer than five exist, the two lists share entries.
        datas1.addAll(consume.take(3))
        datas2.addAll(consume.takeLast(2).reversed())
        // A swipe calls onRefresh directly, reusing the current buffer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.fmdco_content_refresh)
                .setOnRefreshListener(this)
    }

    /**
     * Called by the base class when the page should show data. Setup and fetch run only while
     * nothing has loaded, so later visits keep the loaded figures until a swipe or date change.
     */
    override fun data() {
        CSLogger.e("[${javaClass.simpleName}] data")
        if (!isLoaded) {
            setupGridLayout()
            // The calendar and store menu is wired here and not in initView, so it is set up again
            // on each not-yet-loaded pass.
            setupCalendarAndStores(requireView().findViewById(R.id.fmdh_menu_container), false)
            onRefresh()
        }
    }

    override fun onInvisible() {
        CSLogger.e("[${javaClass.simpleName}] onInvisible")
    }


    /**
     * Builds the three grids. All three share the item layout and value styling; they differ in
     * title size, number formatting and tap handling. It may run more than once on the same view,
     * so each grid checks for an existing decoration before adding one.
     */
    private fun setupGridLayout() {
        requireView().findViewById<CSTextView>(R.id.fmdcp_header_data)?.apply {
            // The time shown is taken when the grids are built, not when data arrives, so a later
            // refresh does not update it.
            text = SpannableString("数据最后更新时间：${CSDateUtils.format(System.currentTimeMillis(), "yyyy.MM.dd HH:mm")}")
        }
        requireView().findViewById<RecyclerView>(R.id.fmdco_grid_layout)
                .run {
                    layoutManager = GridLayoutManager(requireActivity(), 2)
                    // Adds the 10dp spacing only once. Without this check, each repeated setup
                    // would stack another decoration and widen the gaps.
                    if (requireView().findViewById<RecyclerView>(R.id.fmdco_grid_layout).itemDecorationCount <= 0) {
                        addItemDecoration(GridSpaceItemDecoration(2,
                                CSSysUtil.dp2px(requireContext(), 10f),
                                CSSysUtil.dp2px(requireContext(), 10f)))
                    }

                    // A new adapter replaces any old one on each setup, bound to datas so later
                    // value changes show after notifyDataSetChanged.
                    adapter = object : UnicoRecyAdapter<MainDataChildOpGridBean>(
                            requireActivity(),
                            datas,
                            R.layout.item_fragment_main_data_child_op
                    ) {
                        override fun convert(holder: UnicoViewsHolder?, item: MainDataChildOpGridBean?, position: Int
                                             , payloads: MutableList<Any>?) {
                            val itemContainer = holder?.getView<ConstraintLayout>(R.id.item_fmdco_container)
                            val itemTitle = holder?.getView<CSStandardRowBlock>(R.id.item_fmdco_title)
                            val itemContent = holder?.getView<CSTextView>(R.id.item_fmdco_content)
                            // A cell without its own background falls back to a transparent shape.
                            // This is set on every bind, including partial ones.
                            itemContainer?.setBackgroundResource(item?.bgResId ?: R.drawable.shape_transparent)
                            // Title, icon and check-button styling are applied only on a full
                            // bind, with no payloads. A bind carrying payloads only refreshes the
                            // background and the number text below. notifyDataSetChanged always
                            // gives a full bind.
                            if (payloads.isNullOrEmpty()) {
                                itemTitle?.eleStart()?.text = item?.title ?: ""
                                itemTitle?.eleStart()?.setTextColor(rcolor(R.color.color_black))
                                itemTitle?.eleStart()?.textSize = 14f
                                itemTitle?.eleStart()?.isSingleLine = true
                                itemTitle?.eleStart()?.compoundDrawablePadding = CSSysUtil.dp2px(context, 4f)
                                itemTitle?.eleStart()?.let {
                                    // A cell without a title icon uses the generic icon. The
                                    // bounds are set to the drawable's own size because
                                    // setCompoundDrawables draws nothing without bounds.
                                    val ld = ResourcesCompat.getDrawable(this@MainDataChildClubOVFragment.resources, item?.titleResId ?: R.mipmap.icon_main_data_opd_child_other, null)
                                    ld?.setBounds(0, 0, ld.intrinsicWidth, ld.intrinsicHeight)
                                    it.setCompoundDrawables(ld, null, null, null)
                                }
                                itemTitle?.eleEnd()?.text = rstr(R.string.btn_check)
                                itemTitle?.eleEnd()?.textSize = 12f
                                itemTitle?.eleEnd()?.setTextColor(rcolor(R.color.colorPrimary))
                                itemTitle?.eleEnd()?.setBackgroundResource(R.drawable.shape_corner10_solid_1a3fba89)
                                itemTitle?.eleEnd()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_main_data_home_more_1cae74), null)
                                itemTitle?.eleEnd()?.compoundDrawablePadding = CSSysUtil.dp2px(requireContext(), 3f)
                                itemTitle?.eleEnd()?.setPadding(CSSysUtil.dp2px(context, 8f),
                                        CSSysUtil.dp2px(context, 3f),
                                        CSSysUtil.dp2px(context, 8f),
                                        CSSysUtil.dp2px(context, 3f))
                            }
                            val mts = SpannableStringBuilder()
                            // A null value is shown as 0.0. Sales cells use keepPrecision off and
                            // useZipChar on, unlike the summary cards, which keep precision.
                            var numStr = SpannableString(CSSysUtil.formatNum(item?.contentValue ?: 0.0, keepPrecision = false, useZipChar = true))
                            // Only a value above zero is black. Zero, a negative value or a null
                            // value are all grey; for example, null becomes 0.0, which fails the
                            // check and turns grey.
                            numStr.setSpan(ForegroundColorSpan(if ((item?.contentValue ?: 0.0) > 0) rcolor(R.color.color_black) else rcolor(R.color.grey_8d8b93)), 0, numStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            numStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 24f)), 0, numStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            numStr.setSpan(CSSpanTypeface("", ResourcesCompat.getFont(context, R.font.font_din_medium)), 0, numStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            mts.append(numStr)
                            mts.append("\n")
                            val tipStr = SpannableString(item?.contentDesc)
                            tipStr.setSpan(ForegroundColorSpan(rcolor(R.color.grey_8d8b93)), 0, tipStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            tipStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 12f)), 0, tipStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            mts.append(tipStr)
                            itemContent?.text = mts
                        }

                        // A tap opens the detail screen for the cell's position. Each branch gets
                        // a request from buffer.obtainReqDetail() with a type value set in also,
                        // so positions map to fixed type numbers. A position with no branch, such
                        // as 5, opens nothing.
                        override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MainDataChildOpGridBean?, position: Int) {
                            when (position) {
                                0 -> {//会员卡
                                    // The request carries the buffer's current date range and
                                    // store, so the detail screen matches the range shown here.
                                    startActivity(
                                            OPDetailSellCardActivity.obtain(requireContext(),
                                                    buffer.obtainReqDetail().also { it.type = 1 })
                                    )
                                }
                                1 -> {//储值卡
                                    startActivity(
                                            OPDetailSellValidCardActivity.obtain(requireContext(),
                                                    buffer.obtainReqDetail().also { it.type = 9 })
                                    )
                                }
                                2 -> {//私教课
                                    startActivity(
                                            OPDetailSellLessonActivity.obtain(requireContext(),
                                                    buffer.obtainReqDetail().also { it.type = 2 })
                                    )
                                }
                                3 -> {//泳教课
                                    startActivity(
                                            OPDetailSellLessonActivity.obtain(requireContext(),
                                                    buffer.obtainReqDetail().also { it.type = 10 })
                                    )
                                }
                                4 -> {//课程包
                                    startActivity(
                                            OPDetailEnablePackActivity.obtain(requireContext(),
                                                    buffer.obtainReqDetail().also { it.type = 8 })
                                    )
                                }
                                // This branch passes the derived request without setting a type.
                                6 -> {//其它
                                    startActivity(
                                            OPDetailReceiveOtherActivity.obtain(requireContext(),
                                                    buffer.obtainReqDetail())
                                    )
                                }
                            }
                        }
                    }
                }

        // The second grid uses the same cell layout with a 13sp title and no tap handling.
        requireView().findViewById<RecyclerView>(R.id.fmdco_grid_layout1)
                .run {
                    layoutManager = GridLayoutManager(requireActivity(), 2)
                    if (requireView().findViewById<RecyclerView>(R.id.fmdco_grid_layout1).itemDecorationCount <= 0) {
                        addItemDecoration(GridSpaceItemDecoration(2,
                                CSSysUtil.dp2px(requireContext(), 10f),
                                CSSysUtil.dp2px(requireContext(), 10f)))
                    }

                    adapter = object : UnicoRecyAdapter<MainDataChildOpGridBean>(
                            requireActivity(),
                            datas1,
                            R.layout.item_fragment_main_data_child_op
                    ) {
                        override fun convert(holder: UnicoViewsHolder?, item: MainDataChildOpGridBean?, position: Int
                                             , payloads: MutableList<Any>?) {
                            val itemContainer = holder?.getView<ConstraintLayout>(R.id.item_fmdco_container)
                            val itemTitle = holder?.getView<CSStandardRowBlock>(R.id.item_fmdco_title)
                            val itemContent = holder?.getView<CSTextView>(R.id.item_fmdco_content)
                            itemContainer?.setBackgroundResource(item?.bgResId ?: R.drawable.shape_transparent)
                            if (payloads.isNullOrEmpty()) {
                                itemTitle?.eleStart()?.text = item?.title ?: ""
                                itemTitle?.eleStart()?.setTextColor(rcolor(R.color.color_black))
                                itemTitle?.eleStart()?.textSize = 13f
                                itemTitle?.eleStart()?.isSingleLine = true
                                itemTitle?.eleStart()?.compoundDrawablePadding = CSSysUtil.dp2px(context, 4f)
                                itemTitle?.eleStart()?.let {
                                    val ld = ResourcesCompat.getDrawable(this@MainDataChildClubOVFragment.resources, item?.titleResId ?: R.mipmap.icon_main_data_opd_child_other, null)
                                    ld?.setBounds(0, 0, ld.intrinsicWidth, ld.intrinsicHeight)
                                    it.setCompoundDrawables(ld, null, null, null)
                                }
                                itemTitle?.eleEnd()?.text = rstr(R.string.btn_check)
                                itemTitle?.eleEnd()?.textSize = 12f
                                itemTitle?.eleEnd()?.setTextColor(rcolor(R.color.colorPrimary))
                                itemTitle?.eleEnd()?.setBackgroundResource(R.drawable.shape_corner10_solid_1a3fba89)
                                itemTitle?.eleEnd()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_main_data_home_more_1cae74), null)
                                // The check button's icon padding is 5dp for the first cell and
                                // 3dp for the others, checked on each full bind.
                                itemTitle?.eleEnd()?.compoundDrawablePadding = CSSysUtil.dp2px(requireContext(), if (position == 0) 5f else 3f)
                                itemTitle?.eleEnd()?.setPadding(CSSysUtil.dp2px(context, 8f),
                                        CSSysUtil.dp2px(context, 3f),
                                        CSSysUtil.dp2px(context, 8f),
                                        CSSysUtil.dp2px(context, 3f))
                            }
                            val mts = SpannableStringBuilder()
                            // keepPrecision is left at its default here, and useZipChar is on only
                            // at positions 2 and 3. With three cells, only the third cell, at
                            // position 2, gets it.
                            var numStr = SpannableString(CSSysUtil.formatNum(item?.contentValue
                                    ?: 0.0, useZipChar = (position == 2 || position == 3)))
                            numStr.setSpan(ForegroundColorSpan(if ((item?.contentValue
                                            ?: 0.0) > 0) rcolor(R.color.color_black) else rcolor(R.color.grey_8d8b93)), 0, numStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            numStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 24f)), 0, numStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            numStr.setSpan(CSSpanTypeface("", ResourcesCompat.getFont(context, R.font.font_din_medium)), 0, numStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            mts.append(numStr)
                            mts.append("\n")
                            val tipStr = SpannableString(item?.contentDesc)
                            tipStr.setSpan(ForegroundColorSpan(rcolor(R.color.grey_8d8b93)), 0, tipStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            tipStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 12f)), 0, tipStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            mts.append(tipStr)
                            itemContent?.text = mts
                        }

                        // Cells in this grid do nothing when tapped.
                        override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MainDataChildOpGridBean?, position: Int) {
                        }
                    }
                }

        // The third grid is set up like the second, bound to datas2.
        requireView().findViewById<RecyclerView>(R.id.fmdco_grid_layout2)
                .run {
                    layoutManager = GridLayoutManager(requireActivity(), 2)
                    if (requireView().findViewById<RecyclerView>(R.id.fmdco_grid_layout2).itemDecorationCount <= 0) {
                        addItemDecoration(GridSpaceItemDecoration(2,
                                CSSysUtil.dp2px(requireContext(), 10f),
                                CSSysUtil.dp2px(requireContext(), 10f)))
                    }

                    adapter = object : UnicoRecyAdapter<MainDataChildOpGridBean>(
                            requireActivity(),
                            datas2,
                            R.layout.item_fragment_main_data_child_op
                    ) {
                        override fun convert(holder: UnicoViewsHolder?, item: MainDataChildOpGridBean?, position: Int
                                             , payloads: MutableList<Any>?) {
                            val itemContainer = holder?.getView<ConstraintLayout>(R.id.item_fmdco_container)
                            val itemTitle = holder?.getView<CSStandardRowBlock>(R.id.item_fmdco_title)
                            val itemContent = holder?.getView<CSTextView>(R.id.item_fmdco_content)
                            itemContainer?.setBackgroundResource(item?.bgResId ?: R.drawable.shape_transparent)
                            if (payloads.isNullOrEmpty()) {
                                itemTitle?.eleStart()?.text = item?.title ?: ""
                                itemTitle?.eleStart()?.setTextColor(rcolor(R.color.color_black))
                                itemTitle?.eleStart()?.textSize = 13f
                                itemTitle?.eleStart()?.isSingleLine = true
                                itemTitle?.eleStart()?.compoundDrawablePadding = CSSysUtil.dp2px(context, 4f)
                                itemTitle?.eleStart()?.let {
                                    val ld = ResourcesCompat.getDrawable(this@MainDataChildClubOVFragment.resources, item?.titleResId ?: R.mipmap.icon_main_data_opd_child_other, null)
                                    ld?.setBounds(0, 0, ld.intrinsicWidth, ld.intrinsicHeight)
                                    it.setCompoundDrawables(ld, null, null, null)
                                }
                                itemTitle?.eleEnd()?.text = rstr(R.string.btn_check)
                                itemTitle?.eleEnd()?.textSize = 12f
                                itemTitle?.eleEnd()?.setTextColor(rcolor(R.color.colorPrimary))
                                itemTitle?.eleEnd()?.setBackgroundResource(R.drawable.shape_corner10_solid_1a3fba89)
                                itemTitle?.eleEnd()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_main_data_home_more_1cae74), null)
                                itemTitle?.eleEnd()?.compoundDrawablePadding = CSSysUtil.dp2px(requireContext(), if (position == 0) 5f else 3f)
                                itemTitle?.eleEnd()?.setPadding(CSSysUtil.dp2px(context, 8f),
                                        CSSysUtil.dp2px(context, 3f),
                                        CSSysUtil.dp2px(context, 8f),
                                        CSSysUtil.dp2px(context, 3f))
                            }
                            val mts = SpannableStringBuilder()
                            // datas2 holds two cells, so positions 2 and 3 never occur and
                            // useZipChar is always false in this grid.
                            var numStr = SpannableString(CSSysUtil.formatNum(item?.contentValue
                                    ?: 0.0, useZipChar = (position == 2 || position == 3)))
                            numStr.setSpan(ForegroundColorSpan(if ((item?.contentValue
                                            ?: 0.0) > 0) rcolor(R.color.color_black) else rcolor(R.color.grey_8d8b93)), 0, numStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            numStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 24f)), 0, numStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            numStr.setSpan(CSSpanTypeface("", ResourcesCompat.getFont(context, R.font.font_din_medium)), 0, numStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            mts.append(numStr)
                            mts.append("\n")
                            val tipStr = SpannableString(item?.contentDesc)
                            tipStr.setSpan(ForegroundColorSpan(rcolor(R.color.grey_8d8b93)), 0, tipStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            tipStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 12f)), 0, tipStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            mts.append(tipStr)
                            itemContent?.text = mts
                        }

                        override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MainDataChildOpGridBean?, position: Int) {
                        }
                    }
                }
    }

    // Big number on the first line, the tip below it, followed by a trailing arrow icon
    private fun styleCardValTxt(_value: Double?, tip: String): CharSequence {
        val mts = SpannableStringBuilder()
        // Unlike the grid cells, the summary cards keep precision. The number is drawn at 32sp
        // with no colour span, so it takes the view's own text colour.
        var numStr = SpannableString(CSSysUtil.formatNum(_value ?: 0.0, keepPrecision = true, useZipChar = true))
        numStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 32f)), 0, numStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        numStr.setSpan(CSSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.din_font_medium)),
                0, numStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mts.append(numStr)
        mts.append("\n")
        val rmbStr = SpannableString(tip)
        rmbStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 12f)), 0, rmbStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mts.append(rmbStr)
        // The first space of the two-character string stays as a gap, and the span from index 1 to
        // 2 replaces the second space with the arrow icon.
        val leStr = SpannableString("  ")
        val ld = rdr(R.mipmap.icon_more_cfcfcf)
        // rdr must return a drawable here; a null result throws at this line.
        leStr.setSpan(CSImgVerticalCenterSpan(ld!!), 1, leStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mts.append(leStr)
        return mts
    }

    /**
     * Called after the date range changes. It rewrites both dates in the shared buffer from the
     * base class's selection and fetches again. Open detail requests are derived from the buffer
     * later, so they pick up the new range.
     */
    override fun triggerSelectedDate() {
        buffer.startTime = null
        buffer.endTime = null
        buffer.startTime = CSDateUtils.format(selectedDateStart, "yyyy-MM-dd")
        buffer.endTime = CSDateUtils.format(selectedDateEnd, "yyyy-MM-dd")
        onRefresh()
    }

    /**
     * A store choice does not reach the buffer, so requests keep the storeId from initView.
     */
    override fun triggerSelectedStore(storeId: String) {}

    //@begin 业务桥接区
    override fun onOpOverview(b: MainDataOPRemoteDataBean?) {
        // Marks the fragment loaded before any check on b, so a null result also stops data() from
        // fetching again.
        loadingHide().also { isLoaded = true }
        requireView().findViewById<CSTextView>(R.id.fmdcco_card_real_receive)
                .text = styleCardValTxt(b?.actualAmount ?: 0.0,
                "${rstr(R.string.main_data_home_tab_opd_child_ov_desc)}(${rstr(R.string.unit_cny_simple)})")
        requireView().findViewById<CSTextView>(R.id.fmdcco_card_real_refund)
                .text = styleCardValTxt(b?.refundAmount ?: 0.0,
                "${rstr(R.string.main_data_home_tab_opd_child_refund_desc)}(${rstr(R.string.unit_cny_simple)})")
        // This card and the next are always given 0.0, whatever the result holds; only the
        // received and refunded cards use values from b.
        requireView().findViewById<CSTextView>(R.id.fmdcco_card_enablelsn_total)
                .text = styleCardValTxt(0.0,
                "${rstr(R.string.main_data_home_tab_opd_child_sell_desc0)}(${rstr(R.string.unit_cny_simple)})")
        requireView().findViewById<CSTextView>(R.id.fmdcco_card_prereceive_total)
                .text = styleCardValTxt(0.0,
                "预付款使用金额(${rstr(R.string.unit_cny_simple)})")
        // The spinner stops before the null check, so it clears even when no data came back.
        requireView().findViewById<SwipeRefreshLayout>(R.id.fmdco_content_refresh).isRefreshing = false
        // With a null result the cards show zeros, but the grids keep their previous values and
        // are not notified.
        if (b == null) return
        // Values are written by fixed index and must match the cell order set up in initView. For
        // example, datas[5] gets the deposit amount, and datas2[0] gets the deposit consumption
        // because datas2 is reversed.
        if (datas.isNotEmpty()) {
            datas[0].contentValue = b.cardBuyAmount
            datas[1].contentValue = b.valueCardBuyAmount
            datas[2].contentValue = b.coachBuyAmount
            datas[3].contentValue = b.swimmingBuyAmount
            datas[4].contentValue = b.coursePackAmount
            datas[5].contentValue = b.depositBuyAmount
            datas[6].contentValue = b.otherAmount
        }
        if (datas1.isNotEmpty()) {
            datas1[0].contentValue = b.expendCoachAmount
            datas1[1].contentValue = b.expendSwimmingAmount
            datas1[2].contentValue = b.expendCoursePackAmount
        }
        if (datas2.isNotEmpty()) {
            datas2[0].contentValue = b.expendDepositAmount
            datas2[1].contentValue = b.expendValueCardAmount
        }

        // A full data-set change gives every cell a full bind with empty payloads, so titles and
        // styling are applied again along with the new numbers.
        requireView().findViewById<RecyclerView>(R.id.fmdco_grid_layout).adapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.fmdco_grid_layout1).adapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.fmdco_grid_layout2).adapter?.notifyDataSetChanged()
    }

    /**
     * Only the loading indicator and the spinner are reset. isLoaded stays as it was, so if
     * nothing had loaded yet, the next data() call rebuilds the grids and retries, and earlier
     * figures stay on screen.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        requireView().findViewById<SwipeRefreshLayout>(R.id.fmdco_content_refresh).isRefreshing = false
    }
    //@end 业务桥接区--------------------------------------------------------------------------------------------

    override fun onRefresh() {
        // Each call sends the same buffer object. The answer arrives later through onOpOverview or
        // onFailed, and nothing here stops a second request while the first is pending.
        presenter.overviewOp(buffer)
    }
}
