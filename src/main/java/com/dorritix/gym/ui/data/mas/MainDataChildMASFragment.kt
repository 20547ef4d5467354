/*
 * Shows a swipe-to-refresh list of four overview cards built from a fixed bean list and filled in
 * by a remote overview response. initView attaches the presenter and copies the selected date
 * range into a reusable request; data() builds the list once and then calls onRefresh. The
 * presenter answers through onMASOverview, which writes counts into the beans and into
 * memberOvTriple before redrawing, or through onFailed. Store and date changes edit the same
 * request and fetch again, so initView must run before data() or any trigger.
 */
package com.dorritix.gym.ui.data.mas

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.CSTriple
import com.dorritix.gym.bean.data.MainDataChildMasBean
import com.dorritix.gym.bean.data.MainDataMASRemoteBean
import com.dorritix.gym.bean.req.ReqMainDataOpOverview
import com.dorritix.gym.ui.data.BaseMainDataChildFragment
import com.dorritix.gym.ui.data.MainDataPresenter
import com.dorritix.gym.ui.data.v.IMainDataMASOverview
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSSpanTypeface
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils
import kotlinx.android.synthetic.main.fragment_main_data_child_mas.*
import java.util.Locale

/** A simple [Fragment] subclass. */
class MainDataChildMASFragment : BaseMainDataChildFragment(), IMainDataMASOverview,
    SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Creates the fragment with no arguments of its own; the shared empty Bundle is attached
         * as its arguments.
         */
        fun instance(): MainDataChildMASFragment {
            val fragment = MainDataChildMASFragment()
            val args = Bundle.EMPTY
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The adapter holds this same list, so edits made in place appear after notifyDataSetChanged.
     * onMASOverview writes indices 0 to 3, so the list from Constants needs at least four entries.
     */
    private val datas = ArrayList<MainDataChildMasBean>()

    /**
     * Holds extra figures that only the first card shows: first is the update time shown in its
     * tip, second the effective member count, third the history member count.
     */
    internal val memberOvTriple = CSTriple<String?, Int?, Int?>()

    override fun layoutResId(): Int {
        return R.layout.fragment_main_data_child_mas
    }

    private val presenter = MainDataPresenter()

    /**
     * Seeds the request with the date range the base class holds, as yyyy-MM-dd, so the first
     * fetch from data() uses the current range.
     */
    override fun initView() {
        presenter.attach(this)
        buffer.startTime = CSDateUtils.format(selectedDateStart, "yyyy-MM-dd")
        buffer.endTime = CSDateUtils.format(selectedDateEnd, "yyyy-MM-dd")
        CSLogger.e("[${javaClass.simpleName}] initView")
        fmdcm_data_refresh.setOnRefreshListener(this)
    }

    private var isLoaded: Boolean = false

    /**
     * After one response has arrived, this returns at once. Otherwise it builds the list and the
     * calendar/store menu only while the list has no adapter, then fetches.
     */
    override fun data() {
        CSLogger.e("[${javaClass.simpleName}] data")
        if (isLoaded) return
        if (fmdcm_data_list.adapter == null) {
            setupListAndData()
            setupCalendarAndStores(fmdh_menu_container)
        }
        onRefresh()
    }

    override fun onInvisible() {
        CSLogger.e("[${javaClass.simpleName}] onInvisible")
    }

    /**
     * One request object is reused by every fetch. Store and date fields persist between
     * refreshes, so choosing a store keeps the chosen dates and the other way round.
     */
    private val buffer = ReqMainDataOpOverview()

    private fun setupListAndData() {
        // The header is stamped with the device clock when the list is built, not when a response
        // arrives, and later refreshes do not update it.
        fmdcp_header_data?.text = SpannableString(
            "数据最后更新时间：${
                CSDateUtils.format(System.currentTimeMillis(), "yyyy.MM.dd HH:mm")
            }"
        )
        // Clearing before adding keeps entries from doubling if setup runs again.
        datas.clear()
        datas.addAll(Constants.dataMainDataChildMas(requireContext()))

        // Until a response sets second and third they stay null after the reset, and the first
        // card shows them as 0.
        memberOvTriple.reset()
        memberOvTriple.first = CSDateUtils.now("yyyy.MM.dd HH:mm")

        fmdcm_data_list.layoutManager = LinearLayoutManager(context)
        fmdcm_data_list.adapter =
            object :
                UnicoRecyAdapter<MainDataChildMasBean>(
                    context,
                    datas,
                    R.layout.item_fragment_main_data_child_mas
                ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MainDataChildMasBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // The last row gets a 55dp bottom margin and every other row 15dp. With four
                    // rows, position 3 gets 55dp and positions 0 to 2 get 15dp.
                    holder?.itemView?.let {
                        val lp = holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams
                        lp?.bottomMargin = CSSysUtil.dp2px(
                            context,
                            if (position == list.size - 1) 55f else 15f
                        )
                        it.layoutParams = lp
                    }
                    val tv0 = holder?.getView<CSTextView>(R.id.item_fmdcm_title)
                    val tv1 = holder?.getView<CSTextView>(R.id.item_fmdcm_cont0)
                    val tv2 = holder?.getView<CSTextView>(R.id.item_fmdcm_cont1)
                    val tv3 = holder?.getView<CSTextView>(R.id.item_fmdcm_cont2)

                    tv0?.text = item?.title ?: ""

                    tv0?.compoundDrawablePadding = CSSysUtil.dp2px(context, 5f)

                    // setCompoundDrawables draws nothing unless the drawable has bounds, so the
                    // bounds are set to the drawable's intrinsic size first.
                    tv0?.let {
                        val drawable =
                            ResourcesCompat.getDrawable(resources, item!!.titleResId, null)
                        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        it.setCompoundDrawables(drawable, null, null, null)
                    }

                    // Each card has three columns, each with a number over a caption, styled by
                    // styleContent.
                    tv1?.text =
                        styleContent(item?.contentValue ?: 0, item?.contentDesc ?: "")

                    tv2?.text =
                        styleContent(item?.contentValue1 ?: 0, item?.contentDesc1 ?: "")

                    tv3?.text =
                        styleContent(item?.contentValue2 ?: 0, item?.contentDesc2 ?: "")

                    val info = holder?.getView<ConstraintLayout>(R.id.item_fmdcm_container_area)
                    // Only the first card shows the member block. Other rows hide it explicitly
                    // because recycled holders could otherwise keep it visible from an earlier
                    // bind at position 0.
                    if (position == 0) {
                        info?.visibility = View.VISIBLE
                        val tip = holder?.getView<CSTextView>(R.id.item_fmdcm_0tip)
                        val cnt0 = holder?.getView<CSTextView>(R.id.item_fmdcm_count_available)
                        val cnt1 = holder?.getView<CSTextView>(R.id.item_fmdcm_count_history)

                        // Fills the update time from memberOvTriple.first into the localized tip
                        // template, or an empty string if it is unset.
                        tip?.text = String.format(
                            Locale.getDefault(),
                            rstr(R.string.main_data_home_tab_mals_title_mberov_0tip),
                            memberOvTriple.first ?: ""
                        )

                        val s0 = "${memberOvTriple.second ?: 0}"
                        val s1 = "${memberOvTriple.third ?: 0}"

                        // Color, 28sp size and the DIN font cover only the number. For a count of
                        // 120, s0 is "120" and the spans cover 0 to 3, so the space and
                        // description keep the view's own style.
                        cnt0?.let {
                            val ss = SpannableString("$s0 ${rstr(R.string.main_data_home_tab_mals_title_mberov_desc0)}")
                            ss.setSpan(
                                ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                                0,
                                s0.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            ss.setSpan(
                                AbsoluteSizeSpan(
                                    CSSysUtil.sp2px(
                                        requireContext(),
                                        28f
                                    )
                                ),
                                0,
                                s0.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            ss.setSpan(
                                CSSpanTypeface(
                                    "",
                                    ResourcesCompat.getFont(
                                        context,
                                        R.font.font_din_medium
                                    )
                                ),
                                0,
                                s0.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            it.text = ss
                        }

                        // The history count passes the font, 28sp size and primary color to a
                        // single CSSpanTypeface instead of stacking three spans.
                        cnt1?.let {
                            val ss =
                                SpannableString("$s1 ${rstr(R.string.main_data_home_tab_mals_title_mberov_desc3)}")
                            ss.setSpan(
                                CSSpanTypeface(
                                    "",
                                    ResourcesCompat.getFont(
                                        context,
                                        R.font.font_din_medium
                                    ), CSSysUtil.sp2px(requireContext(), 28f),
                                    rcolor(R.color.colorPrimary)
                                ),
                                0,
                                s1.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            it.text = ss
                        }

                    } else {
                        info?.visibility = View.GONE
                    }
                }

                // Builds "value\ncaption" and splits its style at the newline. The newline is
                // always part of the built string, so indexOf never returns -1. For value 0 and
                // caption "new", the text is "0\nnew": span 0 to 1 is grey at 24sp in DIN, and
                // span 1 to 5 is grey at 13sp. A positive value turns the number black.
                private fun styleContent(value: Int, s: String): SpannableString {
                    val contStr = "$value\n$s"
                    val ss = SpannableString(contStr)
                    ss.setSpan(
                        ForegroundColorSpan(
                            rcolor(
                                if (value > 0) R.color.color_black else R.color.grey_8d8b93
                            )
                        ),
                        0,
                        ss.indexOf("\n"),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    ss.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(context, 24f)),
                        0,
                        ss.indexOf("\n"),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    ss.setSpan(
                        CSSpanTypeface(
                            "",
                            ResourcesCompat.getFont(context, R.font.font_din_medium)
                        ),
                        0,
                        ss.indexOf("\n"),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    ss.setSpan(
                        ForegroundColorSpan(
                            rcolor(R.color.grey_8d8b93)
                        ),
                        ss.indexOf("\n"),
                        ss.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    ss.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(context, 13f)),
                        ss.indexOf("\n"),
                        ss.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    return ss
                }
            }

    }

    /**
     * Sends the current request. Swipe-to-refresh, data() and both triggers all come through here,
     * and the answer arrives in onMASOverview or onFailed.
     */
    override fun onRefresh() {
        presenter.overviewMAS(buffer)
    }

    override fun onMASOverview(b: MainDataMASRemoteBean?) {
        loadingHide()
        // isLoaded is set only here, not in onFailed, so data() keeps running its fetch until one
        // response has arrived. Its setup runs only once, while the list has no adapter yet.
        isLoaded = true
        // The spinner stops even when the response is null and nothing changes.
        fmdcm_data_refresh.isRefreshing = false

        // A null body or an unbuilt list leaves every shown value as it was.
        if (b != null && datas.isNotEmpty()) {
            memberOvTriple.second = b.effectiveMember
            memberOvTriple.third = b.historyMember

            // Each card gets three fields: card 0 member funnel, card 1 coach members and class
            // hours, card 2 swimming members and hours, card 3 experience, track and approach
            // counts.
            datas[0].contentValue = b.potentialMember
            datas[0].contentValue1 = b.formalMember
            datas[0].contentValue2 = b.repeatBuyMember

            datas[1].contentValue = b.coachMember
            datas[1].contentValue1 = b.buyClasshour
            datas[1].contentValue2 = b.repeatBuyClasshour

            datas[2].contentValue = b.swimmingMember
            datas[2].contentValue1 = b.buySwimmingHour
            datas[2].contentValue2 = b.repeatBuySwimmingHour

            datas[3].contentValue = b.experienceMember
            datas[3].contentValue1 = b.trackNum
            datas[3].contentValue2 = b.approachNum

            // A full rebind is needed because row 0 also reads memberOvTriple, which changed
            // outside the beans.
            fmdcm_data_list.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A failure leaves the data and isLoaded untouched, so the next data() call fetches again.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        fmdcm_data_refresh.isRefreshing = false
    }

    /**
     * Only the store changes; the dates already in the request carry over to the new fetch.
     */
    override fun triggerSelectedStore(storeId: String) {
        buffer.storeId = storeId
        onRefresh()
    }

    /**
     * The end state is the same as assigning directly: both dates are formatted again from the
     * base class's current selection, and then a fetch starts.
     */
    override fun triggerSelectedDate() {
        buffer.startTime = null
        buffer.endTime = null
        buffer.startTime = CSDateUtils.format(selectedDateStart, "yyyy-MM-dd")
        buffer.endTime = CSDateUtils.format(selectedDateEnd, "yyyy-MM-dd")
        onRefresh()
    }

}
