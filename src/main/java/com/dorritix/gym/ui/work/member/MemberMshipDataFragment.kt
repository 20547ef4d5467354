/*
 * Shows a member's card records in a vertical list and summarises how many real cards the list
 * holds. setupData fills datas and historyData, adding a placeholder record with flagEmpty = -1 to
 * either list when it would otherwise be empty. It clears isLoaded and calls data() only if the
 * fragment is prepared and visible. data() runs once per setupData call: it writes the card count,
 * refreshes the adapter and, outside history mode, makes the count row open the history screen.
 * The adapter built in setupList holds the same datas list, so it only sees changes after data()
 * notifies it. A bind with no payload fills the whole row, while a bind with a payload skips that
 * work so a toggled detail panel keeps its state.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.member.MDMShipRecordBean
import com.dorritix.gym.util.CSSpanTextClick
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class MemberMshipDataFragment : BaseKtLazyWithHiddenFragment() {

    /**
     * Public, but initView overwrites it from the "isHistory" argument, so obtain is the
     * dependable way to set it.
     */
    var isHistory: Boolean = false

    /**
     * The same list object is handed to the adapter in setupList, so it must be mutated in place,
     * never reassigned.
     */
    private val datas = ArrayList<MDMShipRecordBean>()
    /**
     * Passed unchanged to the history screen when the count row is tapped; after any setupData
     * call it holds at least the placeholder.
     */
    private val historyData = ArrayList<MDMShipRecordBean>()
    /**
     * Makes data() run its body once per setupData call; setupData sets it back to false.
     */
    private var isLoaded = false
    private var memberId = ""


    companion object {
        /**
         * Stores both values under the "memberId" and "isHistory" keys that initView reads back.
         */
        fun obtain(
            memberId: String,
            isHistory: Boolean = false
        ): MemberMshipDataFragment {
            val fragment = MemberMshipDataFragment()
            fragment.arguments = Bundle().apply {
                this.putString("memberId", memberId)
                this.putBoolean("isHistory", isHistory)
            }
            return fragment
        }
    }


    /**
     * Reads the arguments before setupList so the history flag is known before any row is bound;
     * the count row's end element is hidden in history mode, where data() also attaches no click
     * listener.
     */
    override fun initView() {
        memberId = arguments?.getString("memberId") ?: ""
        isHistory = arguments?.getBoolean("isHistory") ?: false
        setupList()
        val count = requireView().findViewById<CSStandardRowBlock>(R.id.md_mshipd_count)
        count.eleEnd()?.visibility = if (this.isHistory) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * The count only includes records whose flagEmpty is 0, so the -1 placeholder is never
     * counted: two real cards plus nothing else gives "2", followed by the unit and card strings,
     * and a placeholder-only list gives "0". Skipped while datas is empty, which only happens
     * before the first setupData call.
     */
    override fun data() {
        if (!isLoaded) {
            if (datas.isNotEmpty()) {
                val count = requireView().findViewById<CSStandardRowBlock>(R.id.md_mshipd_count)
                count.eleStart()?.apply {
                    val countInt = datas.count {
                        it.flagEmpty == 0
                    }
                    val str = "${countInt}${rstr(R.string.unit_card)}"
                    val cardString = rstr(R.string.common_production_mship_card)
                    this.text = SpannableString("${str}${cardString}")
                }
                val recyList = requireView().findViewById<CSXRecyclerView>(R.id.md_mshipd_list)
                recyList.adapter?.notifyDataSetChanged()
            }
            // The listener passes historyData itself, so a tap shows whatever the list holds at
            // that moment.
            if (!isHistory) {
                requireView().findViewById<CSStandardRowBlock>(R.id.md_mshipd_count)
                    .setOnClickListener {
                        startActivity(
                            MshipcardHistoryRecordActivity.obtain(
                                requireContext(),
                                historyData
                            )
                        )
                    }
            }
            // Set even when datas was empty, so a later call does nothing until setupData resets
            // the flag.
            this.isLoaded = true
        }
    }

    private fun setupList() {
        // Pull-to-refresh is switched off because this list only changes through setupData.
        requireView().findViewById<CSXRecyclerView>(R.id.md_mshipd_list).also {
            it.setPullRefreshEnabled(false)
            it.isFocusable = false
            it.layoutManager = LinearLayoutManager(requireContext())
            // The adapter is built on datas rather than a copy, which is why setupData and data()
            // can refresh it with notifyDataSetChanged.
            it.adapter = object : UnicoRecyListEmptyAdapter<MDMShipRecordBean>(
                requireContext(),
                datas,
                R.layout.item_member_detail_mship_data
            ) {
                // An empty or null payloads list means a full bind that writes every field.
                // notifyItemChanged(position, 0) from the detail toggle sends a payload, which
                // skips both full-bind blocks and so leaves the panel visibility the toggle just
                // set.
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MDMShipRecordBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // The last row gets an 80dp bottom margin and every other row gets 10dp, so
                    // the final card ends with extra space below it.
                    holder?.itemView?.let { itemView ->
                        val layoutParams = itemView.layoutParams as? ViewGroup.MarginLayoutParams
                        if (layoutParams != null) {
                            layoutParams.bottomMargin =
                                CSSysUtil.dp2px(
                                    context,
                                    if (position == list.size - 1) {
                                        80f
                                    } else {
                                        10f
                                    }
                                )
                        }
                        itemView.layoutParams = layoutParams
                    }

                    val btmContainerLeftDot =
                        holder?.getView<View>(R.id.item_md_mship_data_btm_container_dot_left)
                    val btmContainerRightDot =
                        holder?.getView<View>(R.id.item_md_mship_data_btm_container_dot_right)
                    val bottomContainer =
                        holder?.getView<ConstraintLayout>(R.id.item_md_mship_data_btm_container)
                    val btmContent =
                        holder?.getView<CSTextView>(R.id.item_md_mship_data_btm_content)
                    val tvPurDate =
                        holder?.getView<CSTextView>(R.id.item_md_mship_data_tv_purchase_date)
                    val tvFlagRight =
                        holder?.getView<CSTextView>(R.id.item_md_mship_data_flag_right)
                    val tvCardName =
                        holder?.getView<CSTextView>(R.id.item_md_mship_data_tv_card_name)
                    val tvRemain =
                        holder?.getView<CSTextView>(R.id.item_md_mship_data_tv_remain)
                    val btnDetail =
                        holder?.getView<CSTextView>(R.id.item_md_mship_data_btn_more)
                    val info =
                        holder?.getView<CSTextView>(R.id.item_md_mship_data_tv_info)
                    // The detail text is only made clickable by a ClickableSpan-style span when
                    // LinkMovementMethod is set on its TextView.
                    btnDetail?.movementMethod = LinkMovementMethod.getInstance()

                    val cardType = item?.type ?: 0
                    if (payloads.isNullOrEmpty()) {
                        tvPurDate?.text =
                            SpannableString("${rstr(R.string.md_mship_data_card_pay_time)}: ${item?.startTime ?: ""}")
                        // Types 3 to 6 show a side badge with 8dp horizontal padding: 5 and 6 each
                        // have their own text, while 3 and 4 share one. Every other type,
                        // including a missing type read as 0, hides the badge.
                        when (cardType) {
                            3, 4, 5, 6 -> {
                                tvFlagRight?.also {
                                    it.setPadding(
                                        CSSysUtil.dp2px(context, 8f),
                                        0,
                                        CSSysUtil.dp2px(context, 8f),
                                        0
                                    )
                                }
                                tvFlagRight?.text = when (cardType) {
                                    //体验卡,赠送
                                    5 -> {
                                        rstr(R.string.md_mship_data_card_type_exp)
                                    }
                                    6 -> {
                                        rstr(R.string.md_mship_data_card_type_bw)
                                    }
                                    else -> {
                                        //次卡, 包期卡
                                        rstr(R.string.md_mship_data_card_type_group_card)
                                    }
                                }
                                tvFlagRight?.visibility = View.VISIBLE
                            }
                            else -> {
                                tvFlagRight?.visibility = View.GONE
                            }
                        }

                        tvCardName?.text = item?.cardNameMember ?: ""
                        // Falls back to "0" when the value is missing. The unit is the times
                        // string for types 1 and 3 and the day string for all others.
                        val remainder = item?.validTimesDay ?: "0"
                        tvRemain?.also {
                            val remainText = rstr(R.string.common_remainder)
                            val unit = when (cardType) {
                                1, 3 -> {
                                    rstr(R.string.unit_times)
                                }
                                else -> {
                                    rstr(R.string.unit_day1)
                                }
                            }
                            val ssb = SpannableString("$remainText$remainder${unit}")
                            // Enlarges the first occurrence of the remainder text to 24sp. For a
                            // remainder of "12", the span covers just those two characters between
                            // the label and the unit.
                            ssb.setSpan(
                                AbsoluteSizeSpan(CSSysUtil.sp2px(context, 24f)),
                                ssb.indexOf(remainder),
                                ssb.indexOf(remainder) + remainder.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            it.text = ssb
                        }
                        // History rows never show the remaining amount.
                        tvRemain?.visibility = if (this@MemberMshipDataFragment.isHistory)
                            View.GONE
                        else
                            View.VISIBLE
                    }
                    //通用的一些操作
                    val span = object : CSSpanTextClick(Color.parseColor("#76978A")) {
                        override fun onClick(widget: View) {
                            // Flips the bottom panel and both decorative dots together, then asks
                            // for a payload rebind so the full bind does not reset the panel to
                            // hidden.
                            if (bottomContainer?.visibility == View.VISIBLE) {
                                bottomContainer.visibility = View.GONE
                                btmContainerLeftDot?.visibility = View.GONE
                                btmContainerRightDot?.visibility = View.GONE
                            } else {
                                bottomContainer?.visibility = View.VISIBLE
                                btmContainerLeftDot?.visibility = View.VISIBLE
                                btmContainerRightDot?.visibility = View.VISIBLE
                            }
                            notifyItemChanged(position, 0)
                        }
                    }
                    if (payloads.isNullOrEmpty()) {
                        //自定义富文本
                        val stBuilder = SpannableStringBuilder()
                        val state = item?.state
                        // States 3 and 5 both map to the expired text. Any value without a case,
                        // including null and 0, falls to the disabled text.
                        val stText = when (state) {
                            1 -> {
                                rstr(R.string.md_mship_data_state_using)
                            }
                            2 -> {
                                rstr(R.string.md_mship_data_state_leaving)
                            }
                            4 -> {
                                rstr(R.string.md_mship_data_state_finished)
                            }
                            6 -> {
                                rstr(R.string.md_mship_data_state_invalid)
                            }
                            7 -> {
                                rstr(R.string.md_mship_data_state_hangups)
                            }
                            8 -> {
                                rstr(R.string.md_mship_data_state_makeover)
                            }
                            9 -> {
                                rstr(R.string.md_mship_data_state_upgrade)
                            }
                            3,
                            5 -> {
                                rstr(R.string.md_mship_data_state_expired)
                            }
                            else -> {
                                rstr(R.string.md_mship_data_state_disable)
                            }
                        }
                        stBuilder.append("${rstr(R.string.md_mship_data_state)}: ")
                        val stSSb = SpannableString(stText)
                        stSSb.setSpan(
                            ForegroundColorSpan(rcolor(R.color.grey_515151)),
                            0,
                            stSSb.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        stBuilder.append(stSSb)
                        // A null state passes this check, so only an explicit state of 0 drops the
                        // validity-period line.
                        if (item != null
                            && state != 0
                        ) {
                            stBuilder.append("\n")
                                .append("${rstr(R.string.md_mship_data_valid_period)}: ")
                            var actTime = item.activationTime ?: ""    //启用时间

                            // A timestamp shaped like yyyy-MM-dd HH:mm:ss is cut at its first
                            // space and its dashes become dots, giving yyyy.MM.dd. A value missing
                            // either a space or a dash is shown unchanged, and the start and end
                            // are then joined by a single dash.
                            if (actTime.contains(" ")
                                && actTime.contains("-")
                            ) {
                                actTime =
                                    actTime.substring(0, actTime.indexOf(" ")).replace("-", ".")
                            }
                            var endTime = item.endTime ?: ""   //结束时间
                            if (endTime.contains(" ")
                                && endTime.contains("-")
                            ) {
                                endTime =
                                    endTime.substring(0, endTime.indexOf(" ")).replace("-", ".")
                            }
                            val activeSSb = SpannableString("$actTime-$endTime")
                            activeSSb.setSpan(
                                ForegroundColorSpan(rcolor(R.color.grey_515151)),
                                0,
                                activeSSb.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            stBuilder.append(activeSSb)
                        }
                        // Type 5 records omit the purchase-store line.
                        if (cardType != 5) {
                            stBuilder.append("\n")
                                .append("${rstr(R.string.md_mship_data_on_pay_store)}: ")
                            val payStSSb = SpannableString(item?.storeName ?: "")
                            payStSSb.setSpan(
                                ForegroundColorSpan(rcolor(R.color.grey_515151)),
                                0,
                                payStSSb.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            stBuilder.append(payStSSb)
                        }

                        info?.text = stBuilder

                        btnDetail?.also {
                            // Three trailing spaces are added so the expand icon span can replace
                            // the last two of them, leaving one space as a gap. The colour span
                            // and the click span cover the whole text, so tapping the icon also
                            // toggles the panel.
                            val btnText = "${rstr(R.string.md_mship_data_card_detail)}   "
                            val dSSb = SpannableString(btnText)
                            dSSb.setSpan(
                                ForegroundColorSpan(Color.parseColor("#76978A")),
                                0,
                                dSSb.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            dSSb.setSpan(
                                CSImgVerticalCenterSpan(
                                    context,
                                    R.mipmap.icon_member_detail_mship_expand,
                                    CSSysUtil.dp2px(context, 1f)
                                ),
                                dSSb.length - 2,
                                dSSb.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            dSSb.setSpan(
                                span, 0, dSSb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            it.text = dSSb
                        }
                        // Every full bind starts collapsed, so a recycled row never carries over
                        // another record's open panel.
                        bottomContainer?.visibility = View.GONE
                        btmContainerLeftDot?.visibility = View.GONE
                        btmContainerRightDot?.visibility = View.GONE
                        // Types 5 and 6 get no detail button, so their bottom panel can never be
                        // opened.
                        btnDetail?.visibility =
                            if (cardType == 5
                                || cardType == 6
                            ) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        val mStBuilder = SpannableStringBuilder()
                        mStBuilder.append("${rstr(R.string.md_mship_data_card_detail_price)}: ")
                        val money = item?.actualAmount ?: 0.0
                        val moneySSb = SpannableString(
                            "\u00A5${
                                CSSysUtil.formatNum(
                                    money, isNeedBlank = true
                                )
                            }"
                        )
                        moneySSb.setSpan(
                            ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                            0,
                            moneySSb.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        mStBuilder.append(moneySSb)
                        // Stores are wrapped in 「」 and separated by 、. The trailing separator is
                        // removed, so ["A", "B"] becomes 「A」、「B」. The whole line is left out when
                        // the list is null or empty.
                        val storeList = item?.storeNameList
                        if (!storeList.isNullOrEmpty()) {
                            mStBuilder.append("\n")
                                .append("${rstr(R.string.md_mship_data_card_detail_stores)}: ")
                            val stList = StringBuilder()
                            storeList.onEach {
                                stList.append("「$it」").append("、")
                            }
                            if (stList.isNotEmpty() && stList.lastIndexOf("、") == stList.length - 1) {
                                stList.deleteCharAt(stList.length - 1)
                            }
                            val storeListSSb = SpannableString(stList)
                            storeListSSb.setSpan(
                                ForegroundColorSpan(rcolor(R.color.grey_515151)),
                                0,
                                storeListSSb.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            mStBuilder.append(storeListSSb)
                        }
                        btmContent?.text = mStBuilder
                    }
                }

                // Returns flagEmpty as the view type, so the placeholder row (-1) gets a different
                // type from real rows (0).
                override fun itemViewType(position: Int): Int {
                    return list[position].flagEmpty
                }

                override fun emptyView(c: Context): FrameLayout {
                    return CSSysUtil.attachListEmptyView(requireContext())
                }
            }


        }
        }

    /**
     * mshipCardList replaces datas only when non-null; null keeps the current list.
     * mshipCardHistoryList likewise replaces historyData only when non-null.
     */
    fun setupData(
        mshipCardList: ArrayList<MDMShipRecordBean>?,
        mshipCardHistoryList: ArrayList<MDMShipRecordBean>? = null
    ) {
        // Cleared first so the data() call below, or a later one, redraws the count and list.
        this.isLoaded = false
        mshipCardList?.let {
            if (datas.isNotEmpty()) {
                datas.clear()
            }
            datas.addAll(it)
        }
        // Adds the placeholder whenever the list is still empty, including when null was passed
        // and datas had never been filled.
        if (datas.isEmpty()) {
            this.datas.add(
                MDMShipRecordBean(
                    flagEmpty = -1
                )
            )
        }
        mshipCardHistoryList?.also {
            this.historyData.clear()
            this.historyData.addAll(it)
        }
        if (this.historyData.isEmpty()) {
            this.historyData.add(
                MDMShipRecordBean(
                    flagEmpty = -1
                )
            )
        }
        // When the fragment is not yet prepared and visible, the lists are filled but nothing is
        // redrawn here; isLoaded stays false so a later data() call can draw them.
        if (isFmPreparedAndVisible()) {
            data()
        }
    }


    /**
     * Every view id looked up in initView, data and setupList must exist in this layout, or
     * requireView().findViewById fails.
     */
    @LayoutRes
    override fun layoutResId(): Int {
        return R.layout.fragment_member_mship_data
    }

}
