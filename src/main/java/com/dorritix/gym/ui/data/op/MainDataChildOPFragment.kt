/*
 * Shows operational totals for a chosen date range and store in three RecyclerView grids, and
 * opens a detail screen when a tile is tapped. initView attaches the presenter, writes the
 * selected dates into the shared request object `buffer`, and refills the three item lists from
 * templates in Constants. The first call to data builds the grids and requests the overview; the
 * presenter answers through onOpOverview, which writes response fields into the list items by
 * fixed index and redraws all three adapters, or through onFailed. Store or date changes update
 * `buffer` and request again. Tile positions, response indexes and click routes all depend on the
 * same fixed item order.
 */
package com.dorritix.gym.ui.data.op

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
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
import com.dorritix.gym.ui.data.v.IMainDataOpOverview
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSpanTextClick
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSSpanTypeface
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils
import java.util.ArrayList
import kotlin.math.abs

/**
 * Fragment for one child page of the main data screen. It acts as the presenter's view through
 * IMainDataOpOverview and as the pull-to-refresh listener, so a swipe, a store change and a date
 * change all end in the same onRefresh request.
 */
class MainDataChildOPFragment : BaseMainDataChildFragment(),
    IMainDataOpOverview, SwipeRefreshLayout.OnRefreshListener {

    //data datas
    private var isLoaded = false
    /**
     * Items for the first grid. Position 0 is a full-width header tile. onOpOverview writes
     * indexes 0 to 7, so the template list must hold at least eight items. Click routing and
     * margins in the first adapter are keyed to these same positions.
     */
    private val datas = ArrayList<MainDataChildOpGridBean>()
    /**
     * Items for the second grid, filled from dataMainDataChildOpGridConsume. onOpOverview writes
     * indexes 0 to 4, so the template must hold at least five items.
     */
    private val datas1 = ArrayList<MainDataChildOpGridBean>()
    /**
     * Items for the third grid, filled from dataMainDataChildOpGridRefund. Only index 0 receives a
     * value or a click action.
     */
    private val datas2 = ArrayList<MainDataChildOpGridBean>()

    //data request
    private val presenter = MainDataPresenter()
    /**
     * The single request object shared by every fetch and every detail screen. The date and store
     * triggers change it, onRefresh sends it, and each tile click derives its detail request from
     * it through obtainReqDetail. A detail screen therefore always reflects the filters in force
     * at the moment of the tap.
     */
    val buffer = ReqMainDataOpOverview()

    //data info
    var sendMonery: Double? = 0.0
    /**
     * allMonery and sendMonery are set only in onOpOverview. They are read only when the info icon
     * on position 3 of the second grid is tapped, where a null value is shown as 0.
     */
    var allMonery: Double? = 0.0

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read in this class.
     */
    companion object {
        /**
         * Attaches Bundle.EMPTY so that `arguments` is non-null without carrying any values.
         */
        fun instance(): MainDataChildOPFragment {
            val fm = MainDataChildOPFragment()
            fm.arguments = Bundle.EMPTY
            return fm
        }
    }

    /**
     * Layout that holds the refresh container, the header text and the three grids looked up
     * below.
     */
    override fun layoutResId(): Int = R.layout.fragment_main_data_child_op

    /**
     * Prepares state before data is called: presenter binding, request dates, item templates and
     * the refresh listener.
     */
    override fun initView() {
        CSLogger.e("[${javaClass.simpleName}] initView")

        // Attaches before any request is made, so that presenter callbacks can reach onOpOverview
        // and onFailed.
        presenter.attach(this)

        // Both bounds use the yyyy-MM-dd form and are taken from the base fragment's current
        // selection.
        buffer.startTime = CSDateUtils.format(selectedDateStart, "yyyy-MM-dd")
        buffer.endTime = CSDateUtils.format(selectedDateEnd, "yyyy-MM-dd")

        // Clearing first keeps a second initView from appending the templates again. Without it,
        // eight header items would become sixteen, and the fixed indexes in onOpOverview would
        // then point at the wrong tiles.
        if (datas.isNotEmpty()) datas.clear()
        if (datas1.isNotEmpty()) datas1.clear()
        if (datas2.isNotEmpty()) datas2.clear()

        // Fresh template items carry the titles, icons and descriptions. Their numeric values are
        // filled in later by onOpOverview.
        datas.addAll(Constants.dataMainDataChildOpGrid(requireContext()))
        datas1.addAll(Constants.dataMainDataChildOpGridConsume(requireContext()))
        datas2.addAll(Constants.dataMainDataChildOpGridRefund(requireContext()))

        // Makes a pull gesture call onRefresh on this fragment.
        requireView()
            .findViewById<SwipeRefreshLayout>(R.id.fmdco_content_refresh)
            .setOnRefreshListener(this)
    }

    /**
     * Runs the first load. isLoaded becomes true only in onOpOverview, so until a response arrives
     * each call rebuilds the grids and requests again; after onFailed, the next call retries.
     */
    override fun data() {
        CSLogger.e("[${javaClass.simpleName}] data")

        if (!isLoaded) {
            setupGridLayout()

            // Passes the menu container to the base fragment's calendar and store setup.
            setupCalendarAndStores(
                requireView().findViewById(R.id.fmdh_menu_container)
            )

            // Initial request using the dates set in initView and whatever store is already in
            // `buffer`.
            onRefresh()
        }
    }

    /**
     * Only logs; no request is cancelled and no state changes when the page is hidden.
     */
    override fun onInvisible() {
        CSLogger.e("[${javaClass.simpleName}] onInvisible")
    }

    /**
     * Builds the header timestamp, the three layout managers and the three adapters. The adapters
     * keep references to the item lists, so later in-place value changes show up after a notify
     * call.
     */
    private fun setupGridLayout() {
        // The header shows the time this method ran, in yyyy.MM.dd HH:mm format, not a time
        // supplied by the server response.
        requireView()
            .findViewById<CSTextView>(R.id.fmdcp_header_data)
            ?.text = SpannableString(
            "数据最后更新时间：${
                CSDateUtils.format(
                    System.currentTimeMillis(),
                    "yyyy.MM.dd HH:mm"
                )
            }"
        )

        // First grid: two columns, with position 0 spanning both. With eight items, rows are [0],
        // [1,2], [3,4], [5,6], [7].
        val recy = requireView()
            .findViewById<RecyclerView>(R.id.fmdco_grid_layout)
        val grid = GridLayoutManager(context, 2)
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) 2 else 1
            }
        }
        recy.layoutManager = grid

        // Second grid: every item takes one span, so tiles pair up as [0,1], [2,3], [4].
        val recy1 = requireView()
            .findViewById<RecyclerView>(R.id.fmdco_grid_layout1)
        val grid1 = GridLayoutManager(context, 2)
        grid1.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        recy1.layoutManager = grid1

        // Third grid: every item takes both spans, so it lays out as a single column of full-width
        // tiles.
        val recy2 = requireView()
            .findViewById<RecyclerView>(R.id.fmdco_grid_layout2)
        val grid2 = GridLayoutManager(context, 2)
        grid2.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 2
            }
        }
        recy2.layoutManager = grid2

        // Adapter for the first grid, bound to `datas`.
        recy.adapter = object : UnicoRecyAdapter<MainDataChildOpGridBean>(
            context,
            datas,
            R.layout.item_fragment_main_data_child_op
        ) {

            // Maps each tile position to a detail screen. Positions 6 and above, apart from 7,
            // have no case and do nothing when tapped.
            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: MainDataChildOpGridBean?,
                position: Int
            ) {
                when (position) {
                    // The header tile also passes its current displayed value, which is 0.0 when
                    // the item is null.
                    0 -> startActivity(
                        OPDetailReceiveActivity.obtain(
                            requireContext(),
                            buffer.obtainReqDetail(),
                            item?.contentValue ?: 0.0
                        )
                    )
                    // Each case sets a different `type` code on the request returned by
                    // obtainReqDetail before starting its activity.
                    1 -> startActivity(
                        OPDetailSellCardActivity.obtain(
                            requireContext(),
                            buffer.obtainReqDetail().apply { type = 1 }
                        )
                    )
                    2 -> startActivity(
                        OPDetailSellValidCardActivity.obtain(
                            requireContext(),
                            buffer.obtainReqDetail().apply { type = 9 }
                        )
                    )
                    // Positions 3 and 4 open the same activity and differ only in the type code
                    // they set.
                    3 -> startActivity(
                        OPDetailSellLessonActivity.obtain(
                            requireContext(),
                            buffer.obtainReqDetail().apply { type = 2 }
                        )
                    )
                    4 -> startActivity(
                        OPDetailSellLessonActivity.obtain(
                            requireContext(),
                            buffer.obtainReqDetail().apply { type = 11 }
                        )
                    )
                    5 -> startActivity(
                        OPDetailEnablePackActivity.obtain(
                            requireContext(),
                            buffer.obtainReqDetail().apply { type = 8 }
                        )
                    )
                    7 -> startActivity(
                        OPDetailReceiveOtherActivity.obtain(
                            requireContext(),
                            buffer.obtainReqDetail()
                        )
                    )
                }
            }

            // Binds one tile. The background and the value text are applied on every bind;
            // margins, title and end-button styling are applied only on a full bind, when payloads
            // is null or empty.
            override fun convert(
                holder: UnicoViewsHolder?,
                item: MainDataChildOpGridBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val container: ConstraintLayout? =
                    holder?.getView(R.id.item_fmdco_container) as ConstraintLayout?
                val des: CSStandardRowBlock? =
                    holder?.getView(R.id.item_fmdco_title) as CSStandardRowBlock?
                val desContent: CSTextView? =
                    holder?.getView(R.id.item_fmdco_content) as CSTextView?
                val desImg: CSImageView? =
                    holder?.getView(R.id.item_fmdco_content_img) as CSImageView?

                container?.setBackgroundResource(item?.bgResId ?: R.drawable.shape_transparent)

                // A partial rebind with payloads skips layout and title work and refreshes only
                // the value text.
                if (payloads.isNullOrEmpty()) {
                    holder?.itemView?.let {
                        val marginLayoutParams = it.layoutParams as? ViewGroup.MarginLayoutParams
                        // The header and the last item get a 15dp bottom margin and all others get
                        // 10dp. With eight items, positions 0 and 7 get 15dp.
                        marginLayoutParams?.bottomMargin = CSSysUtil.dp2px(
                            context, if (position == 0 || position == datas.size - 1) 15F else 10F
                        )
                        // Odd positions 1, 3 and 5 fall in the left column and get a 5dp right
                        // margin; positions 2, 4 and 6 in the right column get a 5dp left margin.
                        // Together these leave a 10dp gutter between the columns.
                        marginLayoutParams?.rightMargin = if (
                            position == 1 || position == 3 || position == 5
                        ) CSSysUtil.dp2px(context, 5F) else 0
                        marginLayoutParams?.leftMargin = if (
                            position == 2 || position == 4 || position == 6
                        ) CSSysUtil.dp2px(context, 5F) else 0
                        // The header tile is 120dp tall and the other tiles are 114dp.
                        marginLayoutParams?.height = CSSysUtil.dp2px(context, if (position == 0) 120F else 114F)

                        // Assigning layoutParams back makes the view apply the changed margins and
                        // height.
                        it.layoutParams = marginLayoutParams
                    }

                    // The header title uses the light green colour at 12sp; other tiles use black
                    // at 13sp.
                    des?.eleStart()?.text = item?.title ?: ""
                    des?.eleStart()?.setTextColor(
                        rcolor(
                            if (position == 0) R.color.green_c2edd2 else R.color.color_black
                        )
                    )
                    des?.eleStart()?.textSize = if (position == 0) 12F else 13F
                    des?.eleStart()?.isSingleLine = true
                    des?.eleStart()?.compoundDrawablePadding = CSSysUtil.dp2px(context, 4F)

                    // setCompoundDrawables draws the drawable within its existing bounds, so the
                    // bounds are set to its intrinsic size first. A null titleResId falls back to
                    // the generic icon.
                    des?.eleStart()?.setCompoundDrawables(
                        ResourcesCompat.getDrawable(
                            resources,
                            item?.titleResId ?: R.mipmap.icon_main_data_opd_child_other,
                            null
                        )?.let {
                            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                            it
                        }, null, null, null
                    )

                    // Position 6 gets no end button; it also has no click route.
                    if (position != 6) {
                        // The header's end label reads as the "more" string and the other tiles
                        // read as the "check" string.
                        des?.eleEnd()?.text =
                            rstr(if (position == 0) R.string.btn_more else R.string.btn_check)
                        des?.eleEnd()?.textSize = 12F
                        des?.eleEnd()?.setTextColor(
                            rcolor(
                                if (position != 0) R.color.colorPrimary else R.color.green_c2edd2
                            )
                        )

                        // Non-header end labels get a rounded pill background; the header label
                        // stays transparent.
                        des?.eleEnd()?.setBackgroundResource(
                            if (position != 0) R.drawable.shape_corner10_solid_1a3fba89 else R.drawable.shape_transparent
                        )
                        des?.eleEnd()?.setCompoundDrawables(
                            null, null,
                            rdr(
                                if (position == 0) R.mipmap.icon_main_data_home_more_b6eac8
                                else R.mipmap.icon_main_data_home_more_1cae74
                            ), null
                        )
                        des?.eleEnd()?.compoundDrawablePadding = CSSysUtil.dp2px(
                            requireContext(), if (position == 0) 5F else 3F
                        )
                    }

                    // The pill padding is 8dp horizontal and 3dp vertical; the header label has no
                    // padding.
                    if (position != 0) {
                        des?.eleEnd()?.setPadding(
                            CSSysUtil.dp2px(context, 8F),
                            CSSysUtil.dp2px(context, 3F),
                            CSSysUtil.dp2px(context, 8F),
                            CSSysUtil.dp2px(context, 3F)
                        )
                    } else {
                        des?.eleEnd()?.setPadding(0, 0, 0, 0)
                    }
                }

                // Value text is built from two lines: a formatted amount, then the item
                // description.
                val contentDesc = SpannableStringBuilder()
                //access data
                val moneryAim = SpannableString(
                    CSSysUtil.formatNum(
                        item?.contentValue ?: 0.0,
                        isLarge = position == 0,
                        isMoney = true
                    )
                )
                // The header amount is white. Elsewhere a positive value is black, and zero or a
                // negative value is grey, so 0.0 shows grey and 12.5 shows black.
                moneryAim.setSpan(
                    ForegroundColorSpan(
                        if (position == 0) rcolor(R.color.color_white)
                        else rcolor(
                            if ((item?.contentValue ?: 0.0) > 0) R.color.color_black
                            else R.color.grey_8d8b93
                        )
                    ),
                    0, moneryAim.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Every amount is drawn at 24sp in the DIN medium font, whatever the base text
                // size is.
                moneryAim.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(context, 24F)), 0, moneryAim.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                moneryAim.setSpan(
                    CSSpanTypeface(
                        "", ResourcesCompat.getFont(
                            context, R.font.font_din_medium
                        )
                    ), 0, moneryAim.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                contentDesc.append(moneryAim)
                contentDesc.append("\n")
                //access type
                val typeAim = SpannableString(item?.contentDesc)
                typeAim.setSpan(
                    ForegroundColorSpan(
                        if (position == 0) rcolor(R.color.color_white) else rcolor(R.color.grey_8d8b93)
                    ),
                    0, typeAim.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                typeAim.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(context, 12F)), 0, typeAim.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                contentDesc.append(typeAim)
                // The header alone gets a tappable info icon after its description.
                if (position == 0) {
                    contentDesc.append(" ")
                    // Two spaces act as the text range that the centred image span draws over.
                    val tip = SpannableString("  ")
                    val drawable =
                        rdr(R.mipmap.icon_main_data_child_op_tip_w)
                    tip.setSpan(
                        CSImgVerticalCenterSpan(drawable!!), 0, tip.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Tapping the icon shows the top-tip string as a toast.
                    tip.setSpan(
                        object : CSSpanTextClick() {
                            override fun onClick(widget: View) {
                                CSToast.t(
                                    context,
                                    rstr(R.string.main_fm_main_data_child_op_top_tip)
                                )
                            }
                        }, 0, tip.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    contentDesc.append(tip)
                }
                desContent?.text = contentDesc
                // LinkMovementMethod lets the click span on the tip icon receive taps inside the
                // TextView. It is set on every bind.
                desContent?.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // Adapter for the second grid, bound to `datas1`, with two equal columns.
        requireView()
            .findViewById<RecyclerView>(R.id.fmdco_grid_layout1)
            .adapter = object : UnicoRecyAdapter<MainDataChildOpGridBean>(
            context,
            datas1,
            R.layout.item_fragment_main_data_child_op
        ) {

            override fun convert(
                holder: UnicoViewsHolder?,
                item: MainDataChildOpGridBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val container: ConstraintLayout? =
                    holder?.getView(R.id.item_fmdco_container) as ConstraintLayout?
                val des: CSStandardRowBlock? =
                    holder?.getView(R.id.item_fmdco_title) as CSStandardRowBlock?
                val desContent: CSTextView? =
                    holder?.getView(R.id.item_fmdco_content) as CSTextView?
                val desImg: CSImageView? =
                    holder?.getView(R.id.item_fmdco_content_img) as CSImageView?

                container?.setBackgroundResource(item?.bgResId ?: R.drawable.shape_transparent)

                if (payloads.isNullOrEmpty()) {
                    holder?.itemView?.let {
                        val marginLayoutParams = it.layoutParams as? ViewGroup.MarginLayoutParams
                        // Every tile gets a 10dp bottom margin.
                        marginLayoutParams?.bottomMargin = CSSysUtil.dp2px(context, 10F)
                        // Positions 0 and 2 sit in the left column and get a right margin;
                        // positions 1 and 3 get a left margin. Position 4, alone on its row, gets
                        // neither.
                        marginLayoutParams?.rightMargin = if (
                            position == 0 || position == 2
                        ) CSSysUtil.dp2px(context, 5F) else 0
                        marginLayoutParams?.leftMargin = if (
                            position == 1 || position == 3
                        ) CSSysUtil.dp2px(context, 5F) else 0
                        marginLayoutParams?.height = CSSysUtil.dp2px(context, 114F)

                        it.layoutParams = marginLayoutParams
                    }

                    des?.eleStart()?.text = item?.title ?: ""
                    des?.eleStart()?.setTextColor(
                        rcolor(R.color.color_black)
                    )
                    des?.eleStart()?.textSize = 13F
                    des?.eleStart()?.isSingleLine = true
                    des?.eleStart()?.compoundDrawablePadding = CSSysUtil.dp2px(context, 4F)

                    des?.eleStart()?.setCompoundDrawables(
                        ResourcesCompat.getDrawable(
                            resources,
                            item?.titleResId ?: R.mipmap.icon_main_data_opd_child_other,
                            null
                        )?.let {
                            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                            it
                        }, null, null, null
                    )

                    // Only positions 0 to 2 get the check button, matching the three positions
                    // that have click routes.
                    if (position == 0 || position == 1 || position == 2) {
                        des?.eleEnd()?.text = rstr(R.string.btn_check)
                        des?.eleEnd()?.textSize = 12F
                        des?.eleEnd()?.setTextColor(
                            rcolor(R.color.colorPrimary)
                        )

                        des?.eleEnd()?.setBackgroundResource(
                            R.drawable.shape_corner10_solid_1a3fba89
                        )
                        des?.eleEnd()?.setCompoundDrawables(
                            null, null,
                            rdr(
                                R.mipmap.icon_main_data_home_more_1cae74
                            ), null
                        )
                        // Icon padding is 5dp for position 0 and 3dp for positions 1 and 2.
                        des?.eleEnd()?.compoundDrawablePadding = CSSysUtil.dp2px(
                            requireContext(), if (position == 0) 5F else 3F
                        )
                        des?.eleEnd()?.setPadding(
                            CSSysUtil.dp2px(context, 8F),
                            CSSysUtil.dp2px(context, 3F),
                            CSSysUtil.dp2px(context, 8F),
                            CSSysUtil.dp2px(context, 3F)
                        )
                    }
                }
                val contentDesc = SpannableStringBuilder()
                //access data
                val moneryAim = SpannableString(
                    CSSysUtil.formatNum(
                        item?.contentValue ?: 0.0,
                        isMoney = position == 3 || position == 4
                    )
                )
                // A positive value is black; zero or a negative value is grey.
                moneryAim.setSpan(
                    ForegroundColorSpan(
                        if ((item?.contentValue ?: 0.0) > 0) rcolor(R.color.color_black)
                        else rcolor(R.color.grey_8d8b93)
                    ),
                    0, moneryAim.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                moneryAim.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(context, 24F)), 0, moneryAim.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                moneryAim.setSpan(
                    CSSpanTypeface(
                        "", ResourcesCompat.getFont(
                            context, R.font.font_din_medium
                        )
                    ), 0, moneryAim.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                contentDesc.append(moneryAim)
                contentDesc.append("\n")
                //access type
                val typeAim = SpannableString(item?.contentDesc)
                typeAim.setSpan(
                    ForegroundColorSpan(rcolor(R.color.grey_8d8b93)),
                    0, typeAim.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                typeAim.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(context, 12F)), 0, typeAim.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                contentDesc.append(typeAim)
                desContent?.text = contentDesc
                //img
                if (position == 3) {
                    desImg?.visibility = View.VISIBLE
                    desImg?.setImageDrawable(rdr(R.mipmap.icon_main_data_child_op_tip_b))
                    desImg?.setOnClickListener {
                        // The dialog message is drawn black at 13sp and shown on the child
                        // fragment manager.
                        CSDialogSingleBtnTip.with()
                            .title(rstr(R.string.btn_description).toString())
                            .message(
                                SpannableString("本金 : ${CSSysUtil.formatNum(allMonery ?: 0.0, isMoney = true)}元 \n\n赠金 : ${CSSysUtil.formatNum(sendMonery ?: 0.0, isMoney = true)}元").let {
                                    it.setSpan(
                                        ForegroundColorSpan(rcolor(R.color.color_black)),
                                        0,
                                        it.length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    it.setSpan(
                                        AbsoluteSizeSpan(CSSysUtil.sp2px(context!!, 13F)),
                                        0,
                                        it.length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    it
                                }
                            )
                            .show(childFragmentManager)
                    }
                }
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: MainDataChildOpGridBean?,
                position: Int
            ) {
                // Each route passes the tile's value truncated to Int, so 12.0 becomes 12, and 0
                // when the item or value is null.
                when (position) {
                    0 -> startActivity(
                        OPDetailEnableLessonActivity.obtain(
                            requireContext(),
                            buffer.obtainReqDetail(),
                            item?.contentValue?.toInt() ?: 0
                        )
                    )
                    // Opens the same screen as position 0 with an extra trailing argument of 1.
                    1 -> startActivity(
                        OPDetailEnableLessonActivity.obtain(
                            requireContext(),
                            buffer.obtainReqDetail(),
                            item?.contentValue?.toInt() ?: 0, 1
                        )
                    )
                    2 -> startActivity(
                        OPDetailEnablePackageActivity.obtain(
                            requireContext(),
                            buffer.obtainReqDetail(),
                            item?.contentValue?.toInt() ?: 0
                        )
                    )
                }
            }
        }
        // Adapter for the third grid, bound to `datas2`, with one full-width tile per row.
        requireView()
            .findViewById<RecyclerView>(R.id.fmdco_grid_layout2)
            .adapter = object : UnicoRecyAdapter<MainDataChildOpGridBean>(
            context,
            datas2,
            R.layout.item_fragment_main_data_child_op
        ) {

            override fun convert(
                holder: UnicoViewsHolder?,
                item: MainDataChildOpGridBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val container: ConstraintLayout? =
                    holder?.getView(R.id.item_fmdco_container) as ConstraintLayout?
                val des: CSStandardRowBlock? =
                    holder?.getView(R.id.item_fmdco_title) as CSStandardRowBlock?
                val desContent: CSTextView? =
                    holder?.getView(R.id.item_fmdco_content) as CSTextView?

                container?.setBackgroundResource(item?.bgResId ?: R.drawable.shape_transparent)

                if (payloads.isNullOrEmpty()) {
                    holder?.itemView?.let {
                        val marginLayoutParams = it.layoutParams as? ViewGroup.MarginLayoutParams
                        // Full-width tiles: 15dp bottom margin and no side margins, each set
                        // explicitly on every full bind.
                        marginLayoutParams?.bottomMargin = CSSysUtil.dp2px(context, 15F)
                        marginLayoutParams?.rightMargin = 0
                        marginLayoutParams?.leftMargin = 0
                        marginLayoutParams?.height = CSSysUtil.dp2px(context, 114F)

                        it.layoutParams = marginLayoutParams
                    }

                    des?.eleStart()?.text = item?.title ?: ""
                    des?.eleStart()?.setTextColor(
                        rcolor(R.color.color_black)
                    )
                    des?.eleStart()?.textSize = 13F
                    des?.eleStart()?.isSingleLine = true
                    des?.eleStart()?.compoundDrawablePadding = CSSysUtil.dp2px(context, 4F)

                    des?.eleStart()?.setCompoundDrawables(
                        ResourcesCompat.getDrawable(
                            resources,
                            item?.titleResId ?: R.mipmap.icon_main_data_opd_child_other,
                            null
                        )?.let {
                            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                            it
                        }, null, null, null
                    )

                    // Every tile in this grid gets the check pill, but only position 0 responds to
                    // a tap.
                    des?.eleEnd()?.text = rstr(R.string.btn_check)
                    des?.eleEnd()?.textSize = 12F
                    des?.eleEnd()?.setTextColor(
                        rcolor(R.color.colorPrimary)
                    )

                    des?.eleEnd()?.setBackgroundResource(
                        R.drawable.shape_corner10_solid_1a3fba89
                    )
                    des?.eleEnd()?.setCompoundDrawables(
                        null, null,
                        rdr(
                            R.mipmap.icon_main_data_home_more_1cae74
                        ), null
                    )
                    des?.eleEnd()?.compoundDrawablePadding = CSSysUtil.dp2px(
                        requireContext(), 3F
                    )
                    des?.eleEnd()?.setPadding(
                        CSSysUtil.dp2px(context, 8F),
                        CSSysUtil.dp2px(context, 3F),
                        CSSysUtil.dp2px(context, 8F),
                        CSSysUtil.dp2px(context, 3F)
                    )
                }
                val contentDesc = SpannableStringBuilder()
                //access data
                val moneryAim = SpannableString(
                    CSSysUtil.formatNum(
                        item?.contentValue ?: 0.0,
                        isMoney = true
                    )
                )
                moneryAim.setSpan(
                    ForegroundColorSpan(
                        if ((item?.contentValue ?: 0.0) > 0) rcolor(R.color.color_black)
                        else rcolor(R.color.grey_8d8b93)
                    ),
                    0, moneryAim.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                moneryAim.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(context, 24F)), 0, moneryAim.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                moneryAim.setSpan(
                    CSSpanTypeface(
                        "", ResourcesCompat.getFont(
                            context, R.font.font_din_medium
                        )
                    ), 0, moneryAim.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                contentDesc.append(moneryAim)
                // Amount and description share one line, separated by " / ", instead of the
                // newline used in the other grids.
                contentDesc.append(" / ")
                //access type
                val typeAim = SpannableString(item?.contentDesc)
                typeAim.setSpan(
                    ForegroundColorSpan(rcolor(R.color.grey_8d8b93)),
                    0, typeAim.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                typeAim.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(context, 12F)), 0, typeAim.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                contentDesc.append(typeAim)
                desContent?.text = contentDesc
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: MainDataChildOpGridBean?,
                position: Int
            ) {
                // Only the first tile opens a detail screen, with the unmodified detail request.
                if (position == 0) startActivity(
                    OPDetailRefundActivity.obtain(
                        requireContext(),
                        buffer.obtainReqDetail()
                    )
                )
            }
        }
    }

    /**
     * Presenter success callback. It hides the loading indicator and stops the swipe spinner
     * before anything else, so both end even when the response is null.
     */
    override fun onOpOverview(b: MainDataOPRemoteDataBean?) {
        loadingHide()
        requireView()
            .findViewById<SwipeRefreshLayout>(R.id.fmdco_content_refresh).isRefreshing = false

        // Set before the null check, so a null response still stops data from refetching on later
        // visits.
        isLoaded = true

        // Response fields are read as receivers inside run; a null response leaves every item and
        // both amounts unchanged.
        b?.run {
            // Fixed index-to-field mapping. It must follow the template order in Constants, or
            // values land on the wrong tiles.
            if (datas.isNotEmpty()) {
                datas[0].contentValue = actualAmount
                datas[1].contentValue = cardBuyAmount
                datas[2].contentValue = valueCardBuyAmount
                datas[3].contentValue = coachBuyAmount
                datas[4].contentValue = swimmingBuyAmount
                datas[5].contentValue = coursePackAmount
                datas[6].contentValue = depositBuyAmount
                datas[7].contentValue = otherAmount
            }
            if (datas1.isNotEmpty()) {
                datas1[0].contentValue = expendCoachAmount
                datas1[1].contentValue = expendSwimmingAmount
                datas1[2].contentValue = expendCoursePackAmount
                datas1[3].contentValue = expendValueCardAmount
                datas1[4].contentValue = expendDepositAmount
                // Both amounts are stored only when the second list is non-empty, since the dialog
                // on that grid is their only reader.
                sendMonery = tipValueCard()
                allMonery = expendPrincipalValue
            }
            if (datas2.isNotEmpty()) {
                // The refund is converted to Double and made non-negative, so -150 is shown as
                // 150. A null refund becomes 0.0.
                datas2[0].contentValue = abs(refundAmount?.toDouble() ?: 0.0)
            }

            // A full notifyDataSetChanged sends no payload, so every tile goes through the full
            // bind path in convert.
            requireView()
                .findViewById<RecyclerView>(R.id.fmdco_grid_layout)
                .adapter?.notifyDataSetChanged()

            requireView()
                .findViewById<RecyclerView>(R.id.fmdco_grid_layout1)
                .adapter?.notifyDataSetChanged()

            requireView()
                .findViewById<RecyclerView>(R.id.fmdco_grid_layout2)
                .adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Failure callback. It only ends the loading state; the lists keep their previous values and
     * isLoaded is not set, so the next data call retries.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        requireView()
            .findViewById<SwipeRefreshLayout>(R.id.fmdco_content_refresh).isRefreshing = false
    }

    /**
     * Shared entry point for the swipe gesture, the first load and both triggers. It sends
     * `buffer` with whatever filters it holds at call time.
     */
    override fun onRefresh() {
        presenter.overviewOp(buffer)
    }

    /**
     * Called when a store is picked. It stores the id on the request and fetches again; the dates
     * already in `buffer` are kept.
     */
    override fun triggerSelectedStore(storeId: String) {
        buffer.storeId = storeId
        onRefresh()
    }

    /**
     * Called when the date range changes. Both bounds are reformatted from the base fragment's
     * current selection before fetching again.
     */
    override fun triggerSelectedDate() {
        buffer.startTime = null
        buffer.endTime = null

        buffer.startTime = CSDateUtils.format(selectedDateStart, "yyyy-MM-dd")
        buffer.endTime = CSDateUtils.format(selectedDateEnd, "yyyy-MM-dd")
        onRefresh()
    }
}
