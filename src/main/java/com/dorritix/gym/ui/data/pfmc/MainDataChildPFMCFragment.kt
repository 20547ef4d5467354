/*
 * Shows a performance data page with three parts: four personal summary cards at the top, a
 * two-column grid of store overview figures, and a tabbed staff ranking list. Setup happens in
 * data() once the view exists. Each onRefresh sends one request for the personal and overview
 * figures and one ranking request, all built from the shared bufferMine, bufferOv and bufferRank
 * objects, whose dates and store id come from initView and the trigger methods. Results come back
 * through onPfmcData, which rebuilds both upper lists, and through onPfmcStoreRank, which fills a
 * per-tab cache in dataMap and copies the selected tab's rows into datas. currentRankTabIndex ties
 * these together: it picks the request parameters, decides whether a late result is shown, and
 * controls how each ranking row is formatted.
 */
package com.dorritix.gym.ui.data.pfmc

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.tabs.TabLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.data.MainDataPFMCCardCont
import com.dorritix.gym.bean.data.MainDataPFMCOverviewCont
import com.dorritix.gym.bean.data.MainDataPFMCOverviewData
import com.dorritix.gym.bean.data.MainDataPFMCRankBean
import com.dorritix.gym.bean.data.MainDataPFMCRankData
import com.dorritix.gym.bean.req.ReqMainDataPFMCMine
import com.dorritix.gym.bean.req.ReqMainDataPFMCOverview
import com.dorritix.gym.bean.req.ReqMainDataPFMCStoreRank
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.data.BaseMainDataChildFragment
import com.dorritix.gym.ui.data.MainDataPresenter
import com.dorritix.gym.ui.data.v.IMainDataPfmc
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSSpanTypeface
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.SegmentedView
import com.dorritix.gym.widget.datepicker.CSDateUtils

import kotlin.math.abs

/**
 * Implements the pull-to-refresh gesture and the IMainDataPfmc callbacks. triggerSelectedStore and
 * triggerSelectedDate are overrides that run when the user picks a store or a date range, and both
 * end in a full refresh.
 */
class MainDataChildPFMCFragment : BaseMainDataChildFragment(),
    SwipeRefreshLayout.OnRefreshListener, IMainDataPfmc {

    companion object {
        /**
         * Creates the fragment with an empty argument bundle. All later state is built from the
         * view and the shared date range rather than from arguments.
         */
        fun instance(): MainDataChildPFMCFragment {
            return MainDataChildPFMCFragment().apply {
                arguments = Bundle.EMPTY
            }
        }
    }

    /**
     * Index of the ranking tab whose rows are shown. Tabs 5 and 6 are lesson-count rankings and
     * the other tabs are money rankings. The index is reset to 0 on every refresh and read during
     * each row bind, so it must already hold the new tab before the adapter is notified.
     */
    var currentRankTabIndex: Int = 0
    /**
     * Set to true only by onPfmcData. Nothing in this class sets it back to false.
     */
    private var isLoaded = false
    /**
     * Sends the requests. It is attached in initView and reports back through the IMainDataPfmc
     * overrides below.
     */
    private val presenter = MainDataPresenter()


    //index - datas
    private val dataMap = HashMap<Int, ArrayList<MainDataPFMCRankBean>>()
    /**
     * Rows bound to the ranking adapter; dataMap above caches one list of rows per tab index.
     * datas is refilled from dataMap on each tab switch or result. When empty, it gets one
     * placeholder bean with flagEmpty -1. That placeholder lives only here and never in dataMap,
     * so the cache's isNotEmpty check still means real rows were loaded.
     */
    private val datas = arrayListOf<MainDataPFMCRankBean>()

    /**
     * Request body for the personal figures shown in the header cards. Its dates come from the
     * shared range in initView and triggerSelectedDate, and its store from triggerSelectedStore.
     */
    private val bufferMine = ReqMainDataPFMCMine()
    /**
     * Request body for the store overview grid. Its dates and store are kept in step with
     * bufferMine.
     */
    private val bufferOv = ReqMainDataPFMCOverview()

    /**
     * Ranking request. Besides dates and store, it carries type and orderType, which onRefresh and
     * the tab listener rewrite before each load, and pageNum, which loadRank copies from page.
     */
    private val bufferRank = ReqMainDataPFMCStoreRank()

    /**
     * Page number copied into every ranking request. It starts at 1 and nothing in this class
     * changes it, so each request asks for the first page.
     */
    private var page = 1


    override fun data() {
        CSLogger.e("[${javaClass.simpleName}] data")
        // Once overview data has arrived, later calls do nothing. Before that, setup runs only
        // while the header card list has no adapter yet (setupOverview always sets one), so a
        // failed first load does not add a second tab listener or rebuild the adapters.
        if (isLoaded) return
        if (requireView().findViewById<RecyclerView>(R.id.fmdcp_header_card_content).adapter == null) {
            setupRankTabs()
            // With no arguments, setupOverview fills both upper lists with zero values until
            // onPfmcData supplies real figures.
            setupOverview()
            //构造日期选择列表
            setupCalendarAndStores(requireView().findViewById<CSStandardRowBlock>(R.id.fmdh_menu_container))
        }
        // Runs on every call that gets past isLoaded. Each visit before the first overview result
        // therefore sends both the overview request and the rank request again.
        onRefresh()
    }

    /**
     * Attaches the presenter and seeds all three request buffers with the current range, formatted
     * as yyyy-MM-dd, so the first refresh already sends a date window. It also registers the
     * pull-to-refresh listener and the explanation dialog on the rank title, and creates one empty
     * cache list per ranking tab.
     */
    override fun initView() {
        presenter.attach(this)
        bufferMine.startTime = (CSDateUtils.format(selectedDateStart, "yyyy-MM-dd"))
        bufferMine.endTime = (CSDateUtils.format(selectedDateEnd, "yyyy-MM-dd"))


        bufferOv.startTime = (CSDateUtils.format(selectedDateStart, "yyyy-MM-dd"))
        bufferOv.endTime = (CSDateUtils.format(selectedDateEnd, "yyyy-MM-dd"))

        bufferRank.startTime = (CSDateUtils.format(selectedDateStart, "yyyy-MM-dd"))
        bufferRank.endTime = (CSDateUtils.format(selectedDateEnd, "yyyy-MM-dd"))

        CSLogger.e("[${javaClass.simpleName}] initView")
        requireView().findViewById<SwipeRefreshLayout>(R.id.fmdcp_refresh_layout)
            .setOnRefreshListener(this)

        // Tapping this label opens a one-button dialog. Its title joins the ranking title string
        // and a description string.
        requireView().findViewById<CSTextView>(R.id.tmp_block1).setOnClickListener {
            CSDialogSingleBtnTip.with()
                .title("${rstr(R.string.main_data_home_tab_pfmc_rank)}${rstr(R.string.btn_description)}")
                .message(rstr(R.string.final_tip_dialog_main_data_child_pfmc_rank))
                .show(childFragmentManager)
        }

        // Rebuilds dataMap with one empty list per tab in the TabLayout. onPfmcStoreRank adds rows
        // through dataMap[index]?., so results for an index without a list here would be dropped.
        // Example: with 7 tabs the keys are 0 to 6.
        if (dataMap.isNotEmpty()) dataMap.clear()
        val count = requireView().findViewById<TabLayout>(R.id.template_atp_tabs).tabCount
        for (x in 0 until count) {
            dataMap[x] = arrayListOf()
        }
    }


    /**
     * Nothing happens when the page is hidden.
     */
    override fun onInvisible() {
        CSLogger.e("[${javaClass.simpleName}] onInvisible")
    }

    /**
     * Builds both upper lists from two nullable results: dMine feeds the four header cards and
     * dOverview feeds the overview grid. Any missing value falls back to 0 or 0.0, so the first
     * call with no arguments shows zeros everywhere. Each call creates new adapters over fresh
     * lists instead of updating the old ones.
     */
    private fun setupOverview(
        dMine: MainDataPFMCOverviewData? = null,
        dOverview: MainDataPFMCOverviewData? = null
    ) {
        // The timestamp is the device clock at the moment this method runs, formatted yyyy.MM.dd
        // HH:mm. It is not a time reported with the data.
        requireView().findViewById<CSTextView>(R.id.fmdcp_header_data)?.text =
            SpannableString(
                "数据最后更新时间：${
                    CSDateUtils.format(
                        System.currentTimeMillis(),
                        "yyyy.MM.dd HH:mm"
                    )
                }"
            )

        // Four cards in fixed order, each holding a title and two value-and-label pairs. Money
        // values go through formatNum with fromDatabase = false, unlike the grid below, which
        // passes true.
        val todayindex = mutableListOf<MainDataPFMCCardCont>()
        todayindex.add(
            MainDataPFMCCardCont(
                title = "卡项",
                val1Tip = "${rstr(R.string.common_production_mship_card)}(${rstr(R.string.unit_cny_simple)})",
                val1Val = CSSysUtil.formatNum(
                    (dMine?.cardBuy ?: 0.0),
                    fromDatabase = false,
                    fromCards = true
                ),
                val2Tip = "${rstr(R.string.club_push_order_type_member_valid_card)}(${rstr(R.string.unit_cny_simple)})",
                val2Val = CSSysUtil.formatNum(
                    (dMine?.valueCardBuy ?: 0.0),
                    fromDatabase = false,
                    fromCards = true
                )
            )
        )
        // The coach lesson count is formatted with 0 decimal places, next to the coach money
        // figure.
        todayindex.add(
            MainDataPFMCCardCont(
                title = "私教课",
                val1Tip = "${rstr(R.string.main_data_home_tab_opd_child_coach)}(${rstr(R.string.unit_cny_simple)})",
                val1Val = CSSysUtil.formatNum(
                    (dMine?.coachBuy ?: 0.0),
                    fromDatabase = false,
                    fromCards = true
                ),
                val2Tip = "${"私教消课数"}(${rstr(R.string.unit_lesson)})",
                val2Val = CSSysUtil.formatNum(
                    (dMine?.expendCoachNum ?: 0),
                    0
                )
            )
        )
        // The swim card's money figure is the sum of actual income and deposit income. Example:
        // 300.0 actual plus 200.0 deposit gives formatNum(500.0). Its lesson count is printed with
        // toString rather than formatNum, unlike the coach card's count.
        todayindex.add(
            MainDataPFMCCardCont(
                title = "泳教课",
                val1Tip = "${"泳教课"}(${rstr(R.string.unit_cny_simple)})",
                val1Val = CSSysUtil.formatNum(
                    (dMine?.privSwimingActualIncome ?: 0.0) + (dMine?.privSwimingDepositIncome
                        ?: 0.0),
                    fromDatabase = false,
                    fromCards = true
                ),
                val2Tip = "${"泳教消课数"}(${rstr(R.string.unit_lesson)})",
                val2Val = (dMine?.expendSwimingNum ?: 0).toString()
            )
        )
        todayindex.add(
            MainDataPFMCCardCont(
                title = "其他",
                val1Tip = "课程包(${rstr(R.string.unit_cny_simple)})",
                val1Val = CSSysUtil.formatNum(
                    (dMine?.coursePackBuy ?: 0.0),
                    fromDatabase = false,
                    fromCards = true
                ),
                val2Tip = "定金(${rstr(R.string.unit_cny_simple)})",
                val2Val = CSSysUtil.formatNum(
                    (dMine?.depositBuy ?: 0.0),
                    fromDatabase = false,
                    fromCards = true
                )
            )
        )


        // The header is a plain vertical list. A fresh adapter over todayindex replaces any
        // earlier one on each call.
        requireView().findViewById<RecyclerView>(R.id.fmdcp_header_card_content).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.fmdcp_header_card_content).adapter =
            object :
                UnicoRecyAdapter<MainDataPFMCCardCont>(
                    requireContext(),
                    todayindex,
                    R.layout.item_main_data_child_pfmc_header_card_content
                ) {
                // Binds one card. The left and right cells are built the same way: the value in
                // the primary colour at 22sp in the DIN font, then a newline, then the label in
                // the text view's own style.
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MainDataPFMCCardCont?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    (holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        // Only the first card has no top gap; every other card gets 10dp. The
                        // margin is written on every bind because recycled holders keep the params
                        // from the position they last showed.
                        topMargin = when (position) {
                            0 -> 0
                            else -> CSSysUtil.dp2px(requireContext(), 10F)
                        }
                    }.also {
                        holder?.itemView?.layoutParams = it
                    }

                    holder?.getView<CSTextView>(R.id.item_macphc_title)?.text = item?.title ?: ""

                    holder?.getView<CSTextView>(R.id.item_macphc_left)?.let { view ->
                        SpannableStringBuilder().apply {
                            // Inside this apply block the receiver is the SpannableString, which
                            // has no append. append(this) therefore adds the styled value to the
                            // enclosing SpannableStringBuilder, before the newline and label are
                            // appended.
                            SpannableString(item?.val1Val ?: "").apply {
                                setSpan(
                                    ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                                    0,
                                    length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 22F)),
                                    0,
                                    length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )

                                setSpan(
                                    CSSpanTypeface(
                                        "",
                                        ResourcesCompat.getFont(context, R.font.font_din_medium)
                                    ),
                                    0,
                                    length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                append(this)
                            }
                            append("\n")
                            append(item?.val1Tip ?: "")
                        }.apply {
                            view.text = this
                        }
                    }

                    holder?.getView<CSTextView>(R.id.item_macphc_right)?.let { view ->
                        SpannableStringBuilder().apply {
                            // The right cell repeats the left cell's styling, using val2Val and
                            // val2Tip.
                            SpannableString(item?.val2Val ?: "").apply {
                                setSpan(
                                    ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                                    0,
                                    length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 22F)),
                                    0,
                                    length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )

                                setSpan(
                                    CSSpanTypeface(
                                        "",
                                        ResourcesCompat.getFont(context, R.font.font_din_medium)
                                    ),
                                    0,
                                    length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                append(this)
                            }
                            append("\n")
                            append(item?.val2Tip ?: "")
                        }.apply {
                            view.text = this
                        }
                    }
                }
            }


        // The grid holds eleven entries in a fixed order. Entries with needTipDialog true carry a
        // dialog title and a black 13sp breakdown, mostly actual income against deposit use. The
        // deposit entry and the four lesson entries at the end set needTipDialog false and carry
        // no dialog text.
        val data = mutableListOf<MainDataPFMCOverviewCont>()
        data.add(
            MainDataPFMCOverviewCont(
                txtVal = CSSysUtil.formatNum(
                    (dOverview?.cardBuy ?: 0.0),
                    fromDatabase = true,
                    fromCards = true
                ),
                txtValColor = rcolor(R.color.red_f24c4c),
                txtTip = rstr(R.string.main_data_home_tab_opd_child_mshipcard) + "(${rstr(R.string.unit_cny_simple)})",
                needTipDialog = true,
                dialogTitle = rstr(R.string.main_data_home_tab_opd_child_mshipcard),
                dialogContent = SpannableString(
                    "实收金额 : ${
                        CSSysUtil.formatNum((dOverview?.cardActualIncome ?: 0.0), fromCards = true)
                    }元\n\n定金消耗 : ${
                        CSSysUtil.formatNum((dOverview?.cardDepositIncome ?: 0.0), fromCards = true)
                    }元"
                ).apply {
                    setSpan(
                        ForegroundColorSpan(rcolor(R.color.color_black)),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 13F)),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
        )

        data.add(
            MainDataPFMCOverviewCont(
                txtVal = CSSysUtil.formatNum(
                    (dOverview?.valueCardBuy ?: 0.0),
                    fromDatabase = true,
                    fromCards = true
                ),
                txtValColor = Color.parseColor("#FF7F2D"),
                txtTip = rstr(R.string.club_push_order_type_member_valid_card) + "(${rstr(R.string.unit_cny_simple)})",
                needTipDialog = true,
                dialogTitle = rstr(R.string.club_push_order_type_member_valid_card),
                dialogContent = SpannableString(
                    "实收金额 : ${
                        CSSysUtil.formatNum((dOverview?.valueCardActualIncome ?: 0.0), fromCards = true)
                    }元\n\n定金消耗 : ${
                        CSSysUtil.formatNum((dOverview?.valueCardDepositIncome ?: 0.0), fromCards = true)
                    }元"
                ).apply {
                    setSpan(
                        ForegroundColorSpan(rcolor(R.color.color_black)),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 13F)),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
        )

        data.add(
            MainDataPFMCOverviewCont(
                txtVal = CSSysUtil.formatNum(
                    (dOverview?.coachBuy ?: 0.0),
                    fromDatabase = true,
                    fromCards = true
                ),
                txtValColor = Color.parseColor("#2183f8"),
                txtTip = rstr(R.string.product_type_coach_lesson) + "(${rstr(R.string.unit_cny_simple)})",
                needTipDialog = true,
                dialogTitle = rstr(R.string.product_type_coach_lesson),
                dialogContent = SpannableString(
                    "实收金额 : ${
                        CSSysUtil.formatNum((dOverview?.privCourseActualIncome ?: 0.0), fromCards = true)
                    }元\n\n定金消耗 : ${
                        CSSysUtil.formatNum((dOverview?.privCourseDepositIncome ?: 0.0), fromCards = true)
                    }元"
                ).apply {
                    setSpan(
                        ForegroundColorSpan(rcolor(R.color.color_black)),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 13F)),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
        )

        // The grid value is actual plus deposit income, while the dialog lists the two parts
        // separately. The shown total is therefore the sum of the dialog's two lines before
        // formatting.
        data.add(
            MainDataPFMCOverviewCont(
                txtVal = CSSysUtil.formatNum(
                    (dOverview?.privSwimingActualIncome ?: 0.0) + (dOverview?.privSwimingDepositIncome
                        ?: 0.0),
                    fromDatabase = true,
                    fromCards = true
                ),
                txtValColor = Color.parseColor("#32C5FF"),
                txtTip = rstr(R.string.product_type_swimcoach_lesson) + "(${rstr(R.string.unit_cny_simple)})",
                needTipDialog = true,
                dialogTitle = rstr(R.string.product_type_swimcoach_lesson),
                dialogContent = SpannableString(
                    "实收金额 : ${
                        CSSysUtil.formatNum((dOverview?.privSwimingActualIncome ?: 0.0), fromCards = true)
                    }元\n\n定金消耗 : ${
                        CSSysUtil.formatNum((dOverview?.privSwimingDepositIncome ?: 0.0), fromCards = true)
                    }元"
                ).apply {
                    setSpan(
                        ForegroundColorSpan(rcolor(R.color.color_black)),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 13F)),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
        )

        data.add(
            MainDataPFMCOverviewCont(
                txtVal = CSSysUtil.formatNum(
                    (dOverview?.coursePackBuy ?: 0.0),
                    fromDatabase = true,
                    fromCards = true
                ),
                txtValColor = Color.parseColor("#5CABFF"),
                txtTip = rstr(R.string.order_course_package) + "(${rstr(R.string.unit_cny_simple)})",
                needTipDialog = true,
                dialogTitle = rstr(R.string.order_course_package),
                dialogContent = SpannableString(
                    "实收金额 : ${
                        CSSysUtil.formatNum((dOverview?.coursePkgActualIncome ?: 0.0), fromCards = true)
                    }元\n\n定金消耗 : ${
                        CSSysUtil.formatNum((dOverview?.coursePkgDepositIncome ?: 0.0), fromCards = true)
                    }元"
                ).apply {
                    setSpan(
                        ForegroundColorSpan(rcolor(R.color.color_black)),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 13F)),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
        )

        data.add(
            MainDataPFMCOverviewCont(
                txtVal = CSSysUtil.formatNum(
                    (dOverview?.expendDepositAmount ?: 0.0),
                    fromDatabase = true,
                    fromCards = true
                ),
                txtValColor = Color.parseColor("#FFB200"),
                txtTip = rstr(R.string.club_push_order_type_member_deposit) + "(${rstr(R.string.unit_cny_simple)})",
                needTipDialog = false
            )
        )

        // The dialog for this entry lists five lines. Its first line shows the same
        // otherAchievements value as the grid entry itself.
        data.add(
            MainDataPFMCOverviewCont(
                txtVal = CSSysUtil.formatNum(
                    (dOverview?.otherAchievements ?: 0.0),
                    fromDatabase = true,
                    fromCards = true
                ),
                txtValColor = rcolor(R.color.colorPrimary),
                txtTip = rstr(R.string.main_data_home_tab_pfmc_ov_desc4) + "(${rstr(R.string.unit_cny_simple)})",
                needTipDialog = true,
                dialogTitle = rstr(R.string.main_data_home_tab_pfmc_ov_desc4),
                dialogContent = SpannableString(
                    "实收金额 : ${
                        CSSysUtil.formatNum((dOverview?.otherAchievements ?: 0.0), fromCards = true)
                    }元\n\n储值卡消耗 : ${
                        CSSysUtil.formatNum((dOverview?.expendValueCardAmount ?: 0.0), fromCards = true)
                    }元\n\n本金消耗 : ${
                        CSSysUtil.formatNum((dOverview?.expendPrincipalValue ?: 0.0), fromCards = true)
                    }元\n\n赠金消耗 : ${
                        CSSysUtil.formatNum((dOverview?.tipPrice() ?: 0.0), fromCards = true)
                    }元\n\n定金消耗 : ${
                        CSSysUtil.formatNum((dOverview?.othersDepositIncome ?: 0.0), fromCards = true)
                    }元"
                ).apply {
                    setSpan(
                        ForegroundColorSpan(rcolor(R.color.color_black)),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 13F)),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
        )

        // The two count entries pass 0 decimals with positional flags true and false. The two
        // amount entries after them pass 2 decimals with true and true.
        data.add(
            MainDataPFMCOverviewCont(
                txtVal = CSSysUtil.formatNum(
                    (dOverview?.expendCoachNum ?: 0),
                    0,
                    true,
                    false
                ),
                txtValColor = Color.parseColor("#2183f8"),
                txtTip = "私教" + rstr(R.string.main_data_home_tab_pfmc_hcard_cdesc2) + "(${rstr(R.string.unit_lesson)})",
                needTipDialog = false
            )
        )

        data.add(
            MainDataPFMCOverviewCont(
                txtVal = CSSysUtil.formatNum(
                    (dOverview?.expendSwimingNum ?: 0),
                    0,
                    true,
                    false
                ),
                txtValColor = Color.parseColor("#32C5FF"),
                txtTip = "泳教" + rstr(R.string.main_data_home_tab_pfmc_hcard_cdesc2) + "(${rstr(R.string.unit_lesson)})",
                needTipDialog = false
            )
        )

        data.add(
            MainDataPFMCOverviewCont(
                txtVal = CSSysUtil.formatNum(
                    (dOverview?.expendCoachAmount ?: 0.0),
                    2,
                    true,
                    true
                ),
                txtValColor = Color.parseColor("#2183f8"),
                txtTip = "私教" + rstr(R.string.main_data_home_tab_pfmc_ov_desc3) + "(${rstr(R.string.unit_cny_simple)})",
                needTipDialog = false
            )
        )

        data.add(
            MainDataPFMCOverviewCont(
                txtVal = CSSysUtil.formatNum(
                    (dOverview?.expendSwimingAmount ?: 0.0),
                    2,
                    true,
                    true
                ),
                txtValColor = Color.parseColor("#32C5FF"),
                txtTip = "泳教" + rstr(R.string.main_data_home_tab_pfmc_ov_desc3) + "(${rstr(R.string.unit_cny_simple)})",
                needTipDialog = false
            )
        )


        requireView().findViewById<RecyclerView>(R.id.fmdcp_overview_content_list).layoutManager =
            GridLayoutManager(requireContext(), 2)
        // setupOverview runs again on every overview result, but the decoration stays on the
        // RecyclerView. This check keeps the grid spacing from being added a second time on later
        // calls.
        if (requireView().findViewById<RecyclerView>(R.id.fmdcp_overview_content_list).itemDecorationCount <= 0) {
            requireView().findViewById<RecyclerView>(R.id.fmdcp_overview_content_list)
                .addItemDecoration(
                    GridSpaceItemDecoration(
                        2,
                        CSSysUtil.dp2px(requireContext(), 10F),
                        CSSysUtil.dp2px(requireContext(), 5F)
                    )
                )
        }
        // A new grid adapter over the new data list replaces the old one on each call.
        requireView().findViewById<RecyclerView>(R.id.fmdcp_overview_content_list).adapter =
            object :
                UnicoRecyAdapter<MainDataPFMCOverviewCont>(
                    requireContext(),
                    data,
                    R.layout.item_main_data_child_pfmc_overview_content
                ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MainDataPFMCOverviewCont?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // A null item falls back to grey text; otherwise the entry's own colour is
                    // used.
                    holder?.getView<CSTextView>(R.id.item_mdcp_overview_value).apply {
                        this?.text = item?.txtVal ?: ""
                        this?.setTextColor(
                            if (item != null) item.txtValColor else rcolor(R.color.grey_515151)
                        )
                    }

                    holder?.getView<CSTextView>(R.id.item_mdcp_overview_tip).apply {
                        this?.text = item?.txtTip ?: ""
                        // The tip icon at the end is set only for entries that open a dialog, and
                        // cleared for the rest so recycled views do not keep it.
                        this?.setCompoundDrawables(
                            null,
                            null,
                            if (item != null && item.needTipDialog) rdr(R.mipmap.icon_main_data_child_op_tip_b) else null,
                            null
                        )
                    }
                }

                // Entries without a dialog ignore taps. The others show their stored title and
                // breakdown.
                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: MainDataPFMCOverviewCont?,
                    position: Int
                ) {
                    item?.let {
                        if (!it.needTipDialog) return
                    }
                    CSDialogSingleBtnTip.with()
                        .title(item?.dialogTitle ?: "")
                        .message(item?.dialogContent ?: "")
                        .show(childFragmentManager)
                }
            }


    }


    /**
     * Shows the ranking block only when the locally stored permission list contains
     * MAIN_DATA_PFMC_RANK. Without it, the method returns before any listener or adapter is set,
     * and the ranking list keeps no adapter.
     */
    private fun setupRankTabs() {
        requireView().findViewById<ConstraintLayout>(R.id.fmdcp_rank_container).visibility =
            when (Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_DATA_PFMC_RANK)) {
                true -> View.VISIBLE
                false -> View.GONE
            }

        // Reads back the visibility that was just set, so the method stops here exactly when the
        // permission is missing.
        when (requireView().findViewById<ConstraintLayout>(R.id.fmdcp_rank_container).visibility) {
            View.GONE -> {
                return
            }
        }


        requireView().findViewById<TabLayout>(R.id.template_atp_tabs)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // On a switch, a tab that already has cached rows is shown from dataMap with no
                // request. Otherwise, type and orderType are set from the index and loadRank
                // fetches the tab. Those rows appear in onPfmcStoreRank, provided the result's
                // index still equals currentRankTabIndex.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    currentRankTabIndex = tab?.position ?: 0
                    datas.clear()
                    when {
                        (dataMap[currentRankTabIndex]?.isNotEmpty()) ?: false -> {
                            datas.addAll(
                                (dataMap[requireView().findViewById<TabLayout>(R.id.template_atp_tabs).selectedTabPosition])
                                    ?: arrayListOf()
                            )
                            if (datas.firstOrNull {
                                    it.flagEmpty == -1
                                } == null && datas.isEmpty()) {
                                datas.add(
                                    MainDataPFMCRankBean(-1)
                                )
                            }
                            // The cached branch ends here, so no request is sent for a tab that
                            // already holds rows.
                            requireView().findViewById<RecyclerView>(R.id.fmdcp_rank_list).adapter?.notifyDataSetChanged()
                            return
                        }
                    }
                    //拉取新的数据报表
                    bufferRank.type = 0
                    // Maps the tab index to request parameters. Tabs 0 to 4 keep type 0, each with
                    // its own orderType. Tabs 5 and 6 switch to type 1 and reuse orderType 2 and
                    // 11. Example: tab 6 sends type 1 with orderType 11. An index above 6 keeps
                    // type 0 and the orderType of the previous request.
                    when (currentRankTabIndex) {
                        0 -> bufferRank.orderType = 1
                        1 -> bufferRank.orderType = 9
                        2 -> bufferRank.orderType = 2
                        3 -> bufferRank.orderType = 11
                        4 -> bufferRank.orderType = 8
                        5 -> {
                            bufferRank.type = 1
                            bufferRank.orderType = 2
                        }
                        6 -> {
                            bufferRank.type = 1
                            bufferRank.orderType = 11
                        }
                    }
                    loadRank(currentRankTabIndex)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

            })

        //底部排行榜
        requireView().findViewById<RecyclerView>(R.id.fmdcp_rank_list).layoutManager =
            LinearLayoutManager(requireContext())
        // The ranking adapter wraps datas itself. Code elsewhere therefore changes datas in place
        // and calls notifyDataSetChanged rather than assigning a new list.
        requireView().findViewById<RecyclerView>(R.id.fmdcp_rank_list).adapter =
            object :
                UnicoRecyListEmptyAdapter<MainDataPFMCRankBean>(
                    requireContext(),
                    datas,
                    R.layout.item_main_data_pfmc_rank
                ) {
                // The view type is the bean's flagEmpty, so the -1 placeholder row is told apart
                // from data rows. The empty view below is built with height 300F.
                override fun itemViewType(position: Int): Int {
                    return list[position].flagEmpty
                }

                override fun emptyView(c: Context): FrameLayout {
                    return CSSysUtil.attachListEmptyView(requireContext(), height = 300F)
                }

                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MainDataPFMCRankBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // The divider is hidden on the last row only.
                    holder?.getView<View>(R.id.item_fmfdt0wc_line)?.visibility =
                        if (position == list.size - 1) View.GONE else View.VISIBLE
                    holder?.getView<CSTextView>(R.id.item_fmfdt0wc_nickname)?.let {
                        it.text = item?.obtainContent(requireContext()) ?: ""
                    }
                    holder?.getView<CSUserAvatar>(R.id.item_fmfdt0wc_avatar)?.let {
                        // A missing sex is passed as -1 to the avatar loader.
                        it.loadImage(item?.avatar, sex = item?.sex ?: -1, showBorder = false)
                    }
                    val top = holder?.getView<CSImageView>(R.id.item_fmfdt0wc_rank_top)
                    val tip = holder?.getView<CSTextView>(R.id.item_fmfdt0wc_rank_index)
                    // Positions 0 to 2 show a medal image and hide the number. From position 3 on,
                    // the number position + 1 is shown instead, so the fourth row reads 4.
                    top?.visibility =
                        when (position <= 2) {
                            true -> View.VISIBLE
                            false -> View.GONE
                        }

                    tip?.visibility =
                        when (position <= 2) {
                            true -> View.GONE
                            false -> View.VISIBLE
                        }

                    when (position) {
                        0 -> top?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank1)
                        1 -> top?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank2)
                        2 -> top?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank3)
                    }
                    tip?.text = SpannableString("${position + 1}")

                    // The value text is built only when isShowEnd is set. Money tabs produce an
                    // optional minus, a 12sp yen sign, then abs(total) with 2 decimals in the DIN
                    // font. Lesson tabs 5 and 6 produce abs(total) with 0 decimals, followed by
                    // the 12sp lesson unit, and never a sign. Example: a total of -12.5 on tab 0
                    // becomes "-", then "¥", then formatNum(12.5, 2, fromCards = true).
                    val msg = SpannableStringBuilder().apply {
                        if (item?.isShowEnd == true) {
                            val f = item.total ?: 0.0
                            val index = currentRankTabIndex
                            if (f < 0 && index != 5 && index != 6) {
                                append("-")
                            }

                            when {
                                currentRankTabIndex == 5 || currentRankTabIndex == 6 -> {
                                }
                                else -> {
                                    SpannableString("¥").apply {
                                        setSpan(
                                            AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 12F)),
                                            0,
                                            length,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        // As in the header cards, append here reaches the outer
                                        // builder, with the SpannableString as its argument.
                                        append(this)
                                    }
                                }
                            }

                            SpannableString(
                                CSSysUtil.formatNum(
                                    abs(f),
                                    when {
                                        currentRankTabIndex == 5 || currentRankTabIndex == 6 -> 0
                                        else -> 2
                                    },
                                    fromCards = when {
                                        currentRankTabIndex == 5 || currentRankTabIndex == 6 -> false
                                        else -> true
                                    }
                                )
                            ).apply {
                                setSpan(
                                    CSSpanTypeface(
                                        "",
                                        ResourcesCompat.getFont(requireContext(), R.font.font_din_medium)
                                    ),
                                    0,
                                    length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                append(this)
                            }

                            if (currentRankTabIndex == 5 || currentRankTabIndex == 6) {
                                SpannableString(rstr(R.string.unit_lesson)).apply {
                                    setSpan(
                                        AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 12F)),
                                        0,
                                        length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    append(this)
                                }
                            }
                        }
                    }

                    // The end arrow appears only on lesson tabs, for rows whose isValid is set.
                    // Those are also the only rows that open a detail page on tap.
                    holder?.getView<CSTextView>(R.id.item_fmfdt0wc_person_count)?.apply {
                        text = msg
                    }?.setCompoundDrawables(
                        null,
                        null,
                        when {
                            currentRankTabIndex == 5 || currentRankTabIndex == 6 -> {
                                when {
                                    item != null && item.isValid -> {
                                        rdr(R.mipmap.icon_more_arrowend_d8d8d8)
                                    }
                                    else -> null
                                }
                            }
                            else -> {
                                null
                            }
                        },
                        null
                    )


                }


                // On tab 5 or 6, a tap on a row that passed isValid4Me opens the lesson detail
                // page, with SWIMCOACH for tab 6 and COACH for tab 5. It passes the row's user id
                // and name, the selected date label, the rank request's dates and store, and the
                // total as a whole-number string: 7.0 becomes "7", and a null total becomes "".
                // Taps on other tabs do nothing.
                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: MainDataPFMCRankBean?,
                    position: Int
                ) {
                    when {
                        currentRankTabIndex == 5 || currentRankTabIndex == 6 -> {
                            when {
                                item != null && item.isValid -> {
                                    startActivity(
                                        DataStaffEnableLessonDetailActivity.obtain(
                                            context,
                                            when (currentRankTabIndex) {
                                                6 -> LsnType.SWIMCOACH
                                                else -> LsnType.COACH
                                            },
                                            DataStaffEnableLessonDetailActivity.Companion.DataStaffEnableLessonDetailBuffer(
                                                item.usrId,
                                                item.nickName,
                                                obtainSelectedDateFormat(),
                                                bufferRank.startTime,
                                                bufferRank.endTime,
                                                item.total?.toInt()?.toString() ?: "",
                                                bufferRank.storeId
                                            )
                                        )
                                    )
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }

            }
    }

    /**
     * 是否能够查看该条记录：店主、对应的门店教练主管或本人
     */
    private fun isValid4Me(item: MainDataPFMCRankBean?, index: Int): Boolean {
        // A null row is never viewable. Otherwise, the owner level sees every row, a store coach
        // manager sees every row on tab 5, and a store swim coach manager sees every row on tab 6.
        // Anyone else sees only the row whose usrId equals their own business user id.
        item ?: return false
        return when {
            CSLocalRepo.isLevelOwner() -> true
            index == 5 && CSLocalRepo.isStoreCoachManager() -> true
            index == 6 && CSLocalRepo.isStoreSwimCoachManager() -> true
            else -> CSLocalRepo.userIdBusi() == item.usrId
        }
    }


    /**
     * Starts a full reload. The overview request uses bufferMine and bufferOv. The ranking side
     * goes back to tab 0 with type 0 and orderType 1, empties every cached tab so later switches
     * fetch again, and selects the first tab.
     */
    override fun onRefresh() {
        presenter.pfmc(
            bufferMine,
            bufferOv
        )
        currentRankTabIndex = 0
        // The segmented control and the TabLayout are both put back to index 0 here.
        requireView().findViewById<SegmentedView>(R.id.fmdcp_rank_tab)
            .setCurrentIndex(currentRankTabIndex)
        bufferRank.type = 0
        bufferRank.orderType = 1
        resetRankData()

        // If tab 0 is already selected, selectTab reaches only onTabReselected, which does
        // nothing. In that case the direct loadRank call below is what loads tab 0.
        requireView().findViewById<TabLayout>(R.id.template_atp_tabs).let {
            it.selectTab(it.getTabAt(0))
        }
        loadRank(currentRankTabIndex)
    }


    /**
     * Stops the pull-to-refresh spinner, then rebuilds both upper lists with the received figures.
     * Either argument may be null, in which case its part shows zeros.
     */
    override fun onPfmcData(dMine: MainDataPFMCOverviewData?, dOverview: MainDataPFMCOverviewData?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.fmdcp_refresh_layout).isRefreshing =
            false
        // isLoaded is set only after overview data arrives. Until then, data() will fetch again;
        // its setup runs only once.
        isLoaded = true
        setupOverview(dMine, dOverview)
    }

    /**
     * Converts the result into beans for the tab it was requested for, replacing that tab's cache.
     * Lesson tabs 5 and 6 take orderNum as the total, so 7 orders become 7.0. Other tabs take
     * actualAmount, with 0.0 for a missing value. A null list leaves the cache empty.
     */
    override fun onPfmcStoreRank(dRanks: List<MainDataPFMCRankData>?, index: Int) {
        loadingHide()
        dataMap[index]?.clear()
        dRanks?.forEach {
            dataMap[index]?.add(
                MainDataPFMCRankBean(
                    avatar = it.avatar,
                    nickName = it.saleName,
                    storeName = it.storeName,
                    total = when (index) {
                        5, 6 -> {
                            it.orderNum?.toDouble() ?: 0.0
                        }
                        else -> {
                            it.actualAmount ?: 0.0
                        }
                    },
                    sex = it.sex,
                    usrId = it.saleId,
                    functionType = it.functionType
                )
            )
        }

        // Only rows on lesson tabs get isValid, computed by isValid4Me. The row binder and tap
        // handler read it only on those tabs.
        when (index) {
            5, 6 -> {
                dataMap[index]?.forEach {
                    it.isValid = isValid4Me(it, index)
                }
            }
        }

        // isShowEnd is the same for every row: true for the manage, owner or normal level. For any
        // other level, the value column stays blank.
        val isManager =
            CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner() || CSLocalRepo.isLevelNormal()
        dataMap[index]?.forEach {
            it.isShowEnd = isManager
        }

        // A result for a tab that is no longer selected only fills the cache, so the rows shown
        // always belong to the current tab. Example: switching from tab 1 to tab 2 before tab 1's
        // answer arrives stores tab 1's rows for later and leaves the list to tab 2.
        if (index != currentRankTabIndex) return
        datas.clear()
        datas.addAll((dataMap[index]) ?: arrayListOf())

        // One placeholder bean is added only when the tab has no rows, so the adapter gets its
        // placeholder view type instead of an empty list.
        if (datas.firstOrNull {
                it.flagEmpty == -1
            } == null && datas.isEmpty()) {
            datas.add(
                MainDataPFMCRankBean(-1)
            )
        }
        requireView().findViewById<RecyclerView>(R.id.fmdcp_rank_list).adapter?.notifyDataSetChanged()
    }


    /**
     * A failed request only hides the loading indicator. The cache and the shown rows stay as they
     * were.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
    }

    /**
     * Shows the loading indicator and sends bufferRank as it stands, so callers set type and
     * orderType first. The index travels with the request and comes back in onPfmcStoreRank to
     * route the result.
     */
    private fun loadRank(index: Int) {
        loading()
        bufferRank.pageNum = page
        presenter.pfmcStoreRank(bufferRank, index)
    }


    /**
     * The store choice goes into all three request buffers before refreshing, so the overview,
     * personal figures and ranking share one store.
     */
    override fun triggerSelectedStore(storeId: String) {
        bufferRank.storeId = (storeId)
        bufferOv.storeId = (storeId)
        bufferMine.storeId = (storeId)

        onRefresh()
    }


    /**
     * Copies the shared selected range into all three buffers as yyyy-MM-dd strings, then
     * refreshes. The null assignments just before are overwritten immediately.
     */
    override fun triggerSelectedDate() {
        bufferRank.startTime = (null)
        bufferRank.endTime = (null)
        bufferOv.startTime = (null)
        bufferOv.endTime = (null)
        bufferMine.startTime = (null)
        bufferMine.endTime = (null)

        bufferRank.startTime = (CSDateUtils.format(selectedDateStart, "yyyy-MM-dd"))
        bufferRank.endTime = (CSDateUtils.format(selectedDateEnd, "yyyy-MM-dd"))

        bufferOv.startTime = (CSDateUtils.format(selectedDateStart, "yyyy-MM-dd"))
        bufferOv.endTime = (CSDateUtils.format(selectedDateEnd, "yyyy-MM-dd"))

        bufferMine.startTime = (CSDateUtils.format(selectedDateStart, "yyyy-MM-dd"))
        bufferMine.endTime = (CSDateUtils.format(selectedDateEnd, "yyyy-MM-dd"))
        onRefresh()
    }

    /**
     * Empties each cached list but keeps the per-tab keys from initView, so onPfmcStoreRank can
     * still add to them.
     */
    private fun resetRankData() = dataMap.values.forEach { it.clear() }


    /**
     * Layout inflated for this page; it must contain every view id looked up above.
     */
    override fun layoutResId() = R.layout.fragment_main_data_child_pfmc

}
