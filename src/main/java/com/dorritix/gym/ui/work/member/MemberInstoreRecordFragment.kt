/*
 * Shows a paged list of one member's store-visit records, filtered by a row of four selectable
 * menu entries. initView attaches the presenter and builds both lists; setupData supplies the
 * member and store ids, and data() loads once until setupData resets the isLoaded flag. onRefresh
 * and onLoadMore set the page and call reqData, which turns the selected entry's value into either
 * a type or a start/end date pair for the presenter. Results return through onInStoreRecord or
 * onFailed, which fill the same data list the content adapter displays.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.CSTriple
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.member.MDInstoreRecordListBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDateRangeSelectorDialog
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager
import kotlinx.android.synthetic.main.fragment_member_instore_record.*

/**
 * ````````````````````````````
 *   功能：会员详情-到店记录
 * ````````````````````````````
 */

class MemberInstoreRecordFragment : BaseKtLazyWithHiddenFragment(),
    IMemberInstoreRecordList,
    XRecyclerView.LoadingListener {

    companion object {
        /**
         * Creates the fragment with an empty argument bundle.
         */
        fun instance(): MemberInstoreRecordFragment {
            return MemberInstoreRecordFragment().apply {
                arguments = Bundle()
            }
        }
    }

    // Attached in initView, so any request must come after that.
    private val presenter = MemberDetailPresenter()
    // Set true only after a successful response and reset by setupData, so data() fetches again
    // only after new member info arrives.
    private var isLoaded = false
    // Each triple holds the label, the filter value sent as type, and the selected flag. "本月"
    // starts selected. Index 3 is the custom entry, whose label and value are rewritten by
    // dialogSelectTime.
    internal val menus = arrayListOf<CSTriple<String, String, Boolean>>()
    // One-based page. onLoadMore increments it before requesting, and onFailed steps it back.
    private var page = 1
    // Backing list of the content adapter. onInStoreRecord mutates it in place and then notifies
    // the adapter.
    private val data = arrayListOf<MDInstoreRecordListBean>()
    // While null, onRefresh and onLoadMore only end the refresh indicator and send no request.
    private var extraInfo: MDBasicInfo? = null

    override fun initView() {
        // Attaching first ensures the presenter has a view before onRefresh can call it.
        presenter.attach(this)
        setupMenu()
        setupContentList()
    }

    override fun data() {
        // Stops the lazy fragment from reloading every time it becomes visible.
        if (!isLoaded) {
            onRefresh()
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_member_instore_record

    private fun setupMenu() {
        // Clearing first keeps a repeated initView from duplicating the four entries.
        if (menus.isNotEmpty()) menus.clear()
        menus.add(CSTriple("全部", "", false))
        menus.add(CSTriple("本月", "1", true))
        menus.add(CSTriple("上月", "2", false))
        menus.add(CSTriple("自定义", "", false))
        fmir_header_menu.layoutManager = FlowLayoutManager()
            .setAlignment(Alignment.LEFT)
            .apply {
                setAutoMeasureEnabled(true)
            }
        fmir_header_menu.adapter = object : UnicoRecyAdapter<CSTriple<String, String, Boolean>>(
            requireContext(),
            menus,
            R.layout.item_member_instore_record_menu
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: CSTriple<String, String, Boolean>?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                holder?.getView<CSTextView>(R.id.item_member_instore_record_menu_txt)?.apply {
                    // When the layout params are not MarginLayoutParams, the safe cast yields null
                    // and the margin stays unchanged.
                    layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        rightMargin = CSSysUtil.dp2px(requireContext(), 10f)
                    }
                }
                holder?.getView<CSTextView>(R.id.item_member_instore_record_menu_txt)?.apply {
                    text = item?.first ?: ""
                    // The third field drives both the selected background state and the white or
                    // grey text color.
                    isSelected = item?.third ?: false
                    setTextColor(rcolor(if (item?.third == true) R.color.color_white else R.color.grey_515151))
                }
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: CSTriple<String, String, Boolean>?,
                position: Int
            ) {
                // For the custom entry, an empty value means no range has been chosen yet, so the
                // dialog opens. With a stored range, tapping it while selected reopens the dialog
                // to change the range. Tapping it while unselected reselects it and reloads with
                // the stored range.
                if (position == 3) {//自定义
                    if (item?.second.isNullOrEmpty()) {
                        dialogSelectTime()
                    } else {
                        item?.let {
                            if (it.third == true) {
                                dialogSelectTime()
                            } else {
                                menus.forEach { domain ->
                                    domain.third = false
                                }
                                menus[position].third = true
                                notifyDataSetChanged()
                                onRefresh()
                            }
                        }
                    }
                    return
                }
                // For the other entries, tapping the already selected one does nothing. Otherwise
                // the flags are cleared, the tapped entry is selected and the list reloads from
                // page 1.
                val select = menus.indexOfFirst { it.third == true }
                if (select == position) return
                menus.forEach {
                    it.third = false
                }
                menus[position].third = true
                notifyDataSetChanged()
                onRefresh()
            }
        }
    }

    fun setupData(b: MDBasicInfo?) {
        // Resetting isLoaded lets the next data() call fetch for the new member. If the fragment
        // is not yet visible, the load waits until data() runs.
        isLoaded = false
        extraInfo = b
        if (isFmPreparedAndVisible()) {
            data()
        }
    }

    private fun setupContentList() {
        fmir_content_list.layoutManager = LinearLayoutManager(requireContext())
        fmir_content_list.setLoadingListener(this)
        fmir_content_list.adapter = object : UnicoRecyListEmptyAdapter<MDInstoreRecordListBean>(
            requireContext(),
            data,
            R.layout.item_member_instore_record_list
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: MDInstoreRecordListBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                holder?.getView<CSStandardRowBlock>(R.id.item_member_instore_record_store).apply {
                    this?.eleStart()?.apply {
                        // Falls back to a fixed label when storeName is null.
                        text = item?.storeName ?: "门店"
                    }
                }
                holder?.getView<CSStandardRowBlock>(R.id.item_member_instore_record_row1).apply {
                    this?.eleStart()?.apply {
                        text = SpannableStringBuilder()
                            .append(rstr(R.string.member_detail_instore_record_intime))
                            .append(": ")
                            .append(item?.intime(requireContext()) ?: "")
                    }
                    this?.eleEnd()?.apply {
                        text = SpannableStringBuilder()
                            .append(rstr(R.string.member_detail_instore_record_card))
                            .append(": ")
                            .append(item?.incard(requireContext()) ?: "")
                    }
                }
                holder?.getView<CSStandardRowBlock>(R.id.item_member_instore_record_row2).apply {
                    this?.eleStart()?.apply {
                        text = SpannableStringBuilder()
                            .append(rstr(R.string.member_detail_instore_record_intype))
                            .append(": ")
                            .append(item?.intype(requireContext()) ?: "")
                    }
                    this?.eleEnd()?.apply {
                        text = SpannableStringBuilder()
                            .append(rstr(R.string.member_detail_instore_record_outime))
                            .append(": ")
                            .append(item?.outime(requireContext()) ?: "")
                    }
                }
                holder?.getView<CSTextView>(R.id.item_member_instore_record_state)?.apply {
                    // A stu value of 1 selects the out-state text and background. Any other value,
                    // including a null item, selects the in-state ones.
                    text = rstr(if (item?.stu == 1) R.string.member_detail_instore_record_state_out else R.string.member_detail_instore_record_state_in)
                }
                holder?.getView<CSTextView>(R.id.item_member_instore_record_state)?.apply {
                    setBackgroundResource(if (item?.stu == 1) R.drawable.shape_member_instore_record_state_out else R.drawable.shape_member_instore_record_state_in)
                }
                holder?.getView<CSStandardRowBlock>(R.id.item_member_instore_record_row1)?.constrainL2R()
                holder?.getView<CSStandardRowBlock>(R.id.item_member_instore_record_row1)?.constrainR2L()
                holder?.getView<CSStandardRowBlock>(R.id.item_member_instore_record_row2)?.constrainL2R()
                holder?.getView<CSStandardRowBlock>(R.id.item_member_instore_record_row2)?.constrainR2L()
            }

            override fun itemViewType(position: Int): Int {
                // The row's flagEmpty serves as the view type, which lets a placeholder row use
                // the empty view.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(requireContext())
            }
        }
    }

    override fun onInStoreRecord(b: List<MDInstoreRecordListBean>?) {
        // Hides the loading indicator and ends the refresh or load-more state before the data is
        // merged.
        loadingHide()
        actionRefreshCompleted(page, fmir_content_list)
        isLoaded = true
        // Page 1 replaces the list, while later pages append to it.
        if (page == 1) {
            if (data.isNotEmpty()) {
                data.clear()
            }
        }
        b?.let { data.addAll(it) }
        // When nothing is left to show, a single MDInstoreRecordListBean(-1) row is added so the
        // adapter has a row to draw. Otherwise the size of the returned batch goes to setNoMore.
        if (data.isEmpty()) {
            data.add(MDInstoreRecordListBean(-1))
        } else {
            fmir_content_list.setNoMore(b?.size ?: 0)
        }
        fmir_content_list.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, fmir_content_list)
        // Rolling the page back makes the next load-more request the same page again. Page 1 is
        // never decremented.
        if (page > 1) page--
    }

    override fun onRefresh() {
        if (extraInfo == null) {
            actionRefreshCompleted(page, fmir_content_list)
            return
        }
        // Only a refresh shows the loading indicator, and it restarts from page 1.
        loading()
        page = 1
        reqData()
    }

    override fun onLoadMore() {
        if (extraInfo == null) {
            actionRefreshCompleted(page, fmir_content_list)
            return
        }
        // The page advances before the request, and onFailed undoes this step.
        page++
        reqData()
    }

    private fun reqData() {
        // Reads the value of the first selected entry, or "" when none is selected. For example,
        // "本月" gives type "1" with no dates, and "全部" gives type "".
        var type: String? = menus
            .firstOrNull { it.third == true }
            ?.second
            ?: ""
        var sDate: String? = null
        var eDate: String? = null
        // A custom range is stored as "start;end"
        if (type!!.contains(";")) {
            // A custom value "A;B" becomes sDate A and eDate B, and type is set to null so only
            // the dates filter the request.
            val split = type.split(";")
            sDate = split[0]
            eDate = split[1]
            type = null
        }
        // Callers check extraInfo first, so the empty-string fallbacks are not reached through
        // onRefresh or onLoadMore.
        presenter.instoreRecord(
            extraInfo?.memberId ?: "",
            extraInfo?.storeId ?: "",
            page,
            type,
            sDate,
            eDate
        )
    }

    internal fun dialogSelectTime() {
        // Only the custom entry stores a value containing ";". When another entry is selected,
        // both prefill bounds stay 0.
        val type: String? = menus.firstOrNull { it.third == true }?.second ?: ""
        var minDate = 0L
        var maxDate = 0L
        if (type!!.contains(";")) {
            val split = type.split(";")
            // Parses the stored bounds back from the same yyyy-MM-dd format that the listener
            // writes.
            minDate = CSDateUtils.parse(split[0], "yyyy-MM-dd").time
            maxDate = CSDateUtils.parse(split[1], "yyyy-MM-dd").time
        }
        // The listener replaces a zero start or end with the current time before formatting. The
        // range is stored as yyyy-MM-dd text so that reqData can split it.
        CSDateRangeSelectorDialog
            .with()
            .prefill(minDate, maxDate)
            .rangeMax(370)
            .listen { _, sDate, eDate, _ ->
                val minDateFormatted = CSDateUtils.format(
                    if (sDate == 0L) System.currentTimeMillis() else sDate,
                    "yyyy-MM-dd"
                )
                val maxDateFormatted = CSDateUtils.format(
                    if (eDate == 0L) System.currentTimeMillis() else eDate,
                    "yyyy-MM-dd"
                )
                // Selecting a range always moves the selection to the custom entry at index 3,
                // whatever entry was selected before.
                menus.forEach {
                    it.third = false
                }
                menus[3].third = true
                menus[3].second = "$minDateFormatted;$maxDateFormatted"
                // The label shows the start as MM.dd. The end is appended only when the start and
                // end fall on different days, so a one-day range shows a single date.
                menus[3].first = StringBuilder("自定义 | ").apply {
                    append(
                        CSDateUtils.format(
                            if (sDate == 0L) System.currentTimeMillis() else sDate,
                            "MM.dd"
                        )
                    )
                    if (minDateFormatted != maxDateFormatted)
                        append("-")
                            .append(
                                CSDateUtils.format(
                                    if (eDate == 0L) System.currentTimeMillis() else eDate,
                                    "MM.dd"
                                )
                            )
                }.toString()
                // The menu is redrawn with the new label, then the list reloads from page 1 with
                // the chosen range.
                fmir_header_menu.adapter?.notifyDataSetChanged()
                onRefresh()
            }
            .show(parentFragmentManager)
    }
}
