/*
 * Shows a ranked list of per-user follow-up statistics in one of three modes taken from the
 * "pageMode" argument. initView reads the arguments and installs either FUCoachRankDataAdapter
 * (mode 0) or an inline adapter that draws rank badges and styled count cells. The three setup
 * methods share the datas list: each one clears it, maps its input into
 * FUOverviewClubStatisticBean rows, adds a flagEmpty = -1 placeholder when nothing was added, and
 * notifies whichever adapter initView set. datas is never reassigned, so the setup methods need
 * initView to have run and the view to exist.
 */
package com.dorritix.gym.ui.work.follow.detail

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.adapter.FUCoachRankDataAdapter
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.work.fu.FUOverviewClubStatisticBean
import com.dorritix.gym.bean.work.fu.FUTodayInviteStoreOvUsrRank
import com.dorritix.gym.bean.work.fu.FollowUpTodayOvUsrRank
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

/**
 * 跟进概览界面会籍统计
 */
class FUOverviewClubStatisticFragment: BaseKtLazyWithHiddenFragment() {

    companion object {
        /**
         * Packs the mode and lesson type into the arguments bundle under "pageMode" and "lsnType",
         * the keys initView reads back; lsnType defaults to COACH.
         */
        fun instance(mode: Int, lsnType: LsnType = LsnType.COACH): FUOverviewClubStatisticFragment {
            val f = FUOverviewClubStatisticFragment()
            val bundle = Bundle()
            bundle.putInt("pageMode", mode)
            bundle.putSerializable("lsnType", lsnType)
            f.arguments = bundle
            return f
        }
    }

    //页面模式 0: 会籍，今日待跟进 1: 今日会籍邀约 2: 今日到店
    var pageMode: Int = 0
    /**
     * Backing rows for both adapter kinds. After any setup call it holds at least one row, which
     * may be the flagEmpty = -1 placeholder.
     */
    private val datas = ArrayList<FUOverviewClubStatisticBean>()
    private var lsnType = LsnType.COACH

    override fun layoutResId(): Int {
        return R.layout.layout_fm_fu_ov_club_statistic
    }

    override fun initView() {
        // getInt yields 0 for a missing key, and the elvis covers null arguments, so mode 0 is the
        // fallback in both cases.
        pageMode = arguments?.getInt("pageMode") ?: 0
        // The safe cast falls back to COACH when the argument is absent or is not a LsnType.
        lsnType = arguments?.getSerializable("lsnType") as? LsnType ?: LsnType.COACH
        val rv = requireView().findViewById<RecyclerView>(R.id.template_pure_list_view)
        rv.layoutManager = LinearLayoutManager(context)
        // Mode 0 alone gets 15dp side margins on the list and the coach rank adapter, which also
        // receives lsnType.
        if (pageMode == 0) {
            requireView().findViewById<RecyclerView>(R.id.template_pure_list_view).apply {
                val lp = layoutParams as ViewGroup.MarginLayoutParams
                lp.leftMargin = CSSysUtil.dp2px(requireContext(), 15F)
                lp.rightMargin = CSSysUtil.dp2px(requireContext(), 15F)
                layoutParams = lp
            }
            rv.adapter = FUCoachRankDataAdapter(requireContext(), datas, lsnType)
        } else {
            rv.adapter = object : UnicoRecyListEmptyAdapter<FUOverviewClubStatisticBean>(context, datas, R.layout.item_fmfu_overview_club_statistic) {
                override fun convert(holder: UnicoViewsHolder?, item: FUOverviewClubStatisticBean?,
                                     position: Int, payloads: MutableList<Any>?) {
                    holder?.itemView?.let { itemView ->
                        val lp = itemView.layoutParams as? ViewGroup.MarginLayoutParams
                        // The first row gets a 20dp top gap and every later row 5dp, e.g. position
                        // 0 is 20dp and position 1 is 5dp.
                        lp?.topMargin = CSSysUtil.dp2px(context, if (position == 0) {20F} else {5F})
                        itemView.layoutParams = lp
                    }
                    val sellerv = holder?.getView<CSTextView>(R.id.item_fmfu_ocs_mber_seller)
                    val cont0v = holder?.getView<CSTextView>(R.id.item_fmfu_ocs_content0)
                    val cont1v = holder?.getView<CSTextView>(R.id.item_fmfu_ocs_content1)
                    val cont2v = holder?.getView<CSTextView>(R.id.item_fmfu_ocs_content2)
                    val cont2Splitv = holder?.getView<View>(R.id.item_fmfu_ocs_in_content1_2)
                    val rankTop = holder?.getView<CSImageView>(R.id.item_fmfu_ocs_rank_top)
                    // Positions 0 to 2 show a medal image and hide the index text, and later
                    // positions do the reverse. Position 3 therefore shows the text "4".
                    rankTop?.visibility = if (position <= 2) {View.VISIBLE} else {View.GONE}
                    val rankIndex = holder?.getView<CSTextView>(R.id.item_fmfu_ocs_rank_index)
                    rankIndex?.visibility = if (position <= 2) {View.GONE} else {View.VISIBLE}
                    if (position <= 2) {
                        when(position) {
                            0 -> {rankTop?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank1)}
                            1 -> {rankTop?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank2)}
                            2 -> {rankTop?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank3)}
                        }
                    }
                    // The 1-based rank is set even when the text is hidden.
                    rankIndex?.setText(SpannableString((position + 1).toString()))
                    cont2Splitv?.visibility = if (pageMode == 2)  {View.GONE} else {View.VISIBLE}
                    cont2v?.visibility = if (pageMode == 2)  {View.GONE} else {View.VISIBLE}
                    val prefixStr = rstr(R.string.prefix_today)
                    // Mode 2 has only two counts, so the third cell and its divider are hidden.
                    // Other modes show the item's cont2Val under a follow-up label.
                    if(pageMode == 2) {
                        cont2Splitv?.visibility = View.GONE
                        cont2v?.visibility = View.GONE
                    } else {
                        cont2Splitv?.visibility = View.VISIBLE
                        cont2v?.visibility = View.VISIBLE
                        // Each label reads today prefix + caption + "(" + person unit + ")" and is
                        // placed under the number by styleContent.
                        val cont2Desc = prefixStr + rstr(R.string.followup_description) + "(" + rstr(R.string.unit_person) + ")"
                        cont2v?.setText(styleContent(item?.cont2Val ?: 0, cont2Desc))
                    }
                    // Chooses captions for cont0 and cont1 by mode: 0 uses the two coach tab
                    // captions, 1 uses invite-success and invite, and 2 uses actual and expected
                    // store arrivals. A missing item shows 0.
                    if (pageMode == 0) {
                        val cont0Desc = prefixStr + rstr(R.string.follopup_detail_coach_mber_tab0) + "(" + rstr(R.string.unit_person) + ")"
                        cont0v?.setText(styleContent(item?.cont0Val ?: 0, cont0Desc))
                        val cont1Desc = prefixStr + rstr(R.string.follopup_detail_coach_mber_tab1) + "(" + rstr(R.string.unit_person) + ")"
                        cont1v?.setText(styleContent(item?.cont1Val ?: 0, cont1Desc))
                    } else if (pageMode == 1) {
                        val cont0Desc = prefixStr + rstr(R.string.followup_overview_today_invite_success) + "(" + rstr(R.string.unit_person) + ")"
                        cont0v?.setText(styleContent(item?.cont0Val ?: 0, cont0Desc))

                        val cont1Desc = prefixStr + rstr(R.string.followup_overview_today_invite) + "(" + rstr(R.string.unit_person) + ")"
                        cont1v?.setText(styleContent(item?.cont1Val ?: 0, cont1Desc))
                    } else if (pageMode == 2) {
                        val cont0Desc = prefixStr + rstr(R.string.followup_overview_today_invite_instore_infact) + "(" + rstr(R.string.unit_person) + ")"
                        cont0v?.setText(styleContent(item?.cont0Val ?: 0, cont0Desc))

                        val cont1Desc = prefixStr + rstr(R.string.followup_overview_today_invite_instore_rated) + "(" + rstr(R.string.unit_person) + ")"
                        cont1v?.setText(styleContent(item?.cont1Val ?: 0, cont1Desc))
                    }

                    // Prefixes the seller name with the seller-role caption.
                    sellerv?.setText(SpannableString(rstr(R.string.work_identity_mship_seller) + ": " + item?.seller))
                }

                // Builds "value\ndescription" and styles only the value part, from index 0 up to
                // the first newline, as grey, 20sp and bold. For cval 12 the span covers "12",
                // i.e. [0, 2), and the description keeps the default style. The inserted newline
                // always comes after the number, so the range is never empty.
                private fun styleContent(cval: Int, cdesc: String): SpannableString {
                    val desc = "$cval\n$cdesc"
                    val spanOrg = SpannableString(desc)
                    //set color
                    spanOrg.setSpan(ForegroundColorSpan(rcolor(R.color.grey_515151)), 0, desc.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    //set font size
                    spanOrg.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 20F)), 0, desc.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanOrg.setSpan(StyleSpan(Typeface.BOLD), 0, desc.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    return spanOrg
                }

                override fun emptyView(c: Context?): FrameLayout? {
                    // Supplies the shared list empty view, built from the fragment's context.
                    return CSSysUtil.attachListEmptyView(requireContext())
                }
                // Uses the row's flagEmpty as its view type. The placeholder row added by the
                // setup methods carries -1.
                override fun itemViewType(position: Int): Int {
                    return list.get(position).flagEmpty
                }
            }
        }
    }

    /**
     * The lazy-load hook only re-notifies rows already in datas and does nothing while the list is
     * empty.
     */
    override fun data() {
        if (datas.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.template_pure_list_view)?.adapter?.notifyDataSetChanged()
        }
    }

    //会籍今日待跟进
    fun setupMshipFollowUpStatisticData(data: List<FollowUpTodayOvUsrRank>?) {
        // Clears the previous result, so repeated calls replace the rows rather than append to
        // them.
        if (datas.isNotEmpty()) {
            datas.clear()
        }
        data?.forEach() {
            // Null entries are skipped. inviteSuNum, inviteFaNum and finishNum map to cont0, cont1
            // and cont2.
            if (null != it) {
                datas.add(FUOverviewClubStatisticBean(seller = it.userName, sellerId = it.userId,
                    cont0Val = it.inviteSuNum, cont1Val = it.inviteFaNum, cont2Val = it.finishNum))
            }
        }
        // Keeps the list non-empty, so the adapter gets a single -1 row when the input is null,
        // empty or all nulls.
        if (datas.isEmpty()) {datas.add(FUOverviewClubStatisticBean(flagEmpty = -1))}
        // requireView throws IllegalStateException if this runs before the view is created or
        // after it is destroyed.
        requireView().findViewById<RecyclerView>(R.id.template_pure_list_view)?.adapter?.notifyDataSetChanged()
    }

    //会籍邀约到店
    fun setupMshipInviteStoreStatisticData(data: List<FUTodayInviteStoreOvUsrRank>?) {
        if (datas.isNotEmpty()) {
            datas.clear()
        }
        // Elements are non-null by type, so nothing is filtered here. Actual and expected store
        // arrivals fill cont0 and cont1, and cont2 stays unset, which matches mode 2 hiding the
        // third cell.
        data?.forEach() {
            datas.add(FUOverviewClubStatisticBean(seller = it.userName,sellerId = it.userId,
                cont0Val = it.toStoreRealNum, cont1Val = it.toStoreShouldNum))
        }
        if (datas.isEmpty()) {datas.add(FUOverviewClubStatisticBean(flagEmpty = -1))}
        requireView().findViewById<RecyclerView>(R.id.template_pure_list_view)?.adapter?.notifyDataSetChanged()
    }
    //教练今日待跟进
    @SuppressLint("NotifyDataSetChanged")
    fun setupCoachFollowUpStatisticData(data: List<FollowUpTodayOvUsrRank?>?,
                                        startTime: String?, endTime: String?) {
        if (datas.isNotEmpty()) {
            datas.clear()
        }
        data?.forEach() {
            // Coach rows carry avatar and sex for the rank adapter, and only finishNum as a count.
            if (null != it) {
                datas.add(FUOverviewClubStatisticBean(
                    seller = it.userName,
                    sellerId = it.userId,
                    sellerAvatar = it.avatar,
                    sellerSex = it.sex,
                    cont0Val = it.finishNum
                ))
            }
        }
        if (datas.isEmpty()) {datas.add(FUOverviewClubStatisticBean(flagEmpty = -1))}
        requireView().findViewById<RecyclerView>(R.id.template_pure_list_view)?.adapter?.notifyDataSetChanged()
        // The period reaches the adapter only when it is FUCoachRankDataAdapter, which initView
        // installs for mode 0. With the inline adapter, startTime and endTime are ignored.
        val adapter = requireView().findViewById<RecyclerView>(R.id.template_pure_list_view)?.adapter
        if (adapter is FUCoachRankDataAdapter) {
            adapter.datePeriod(startTime, endTime)
        }
    }
}
